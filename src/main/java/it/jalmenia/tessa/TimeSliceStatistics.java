package it.jalmenia.tessa;

import java.io.Serializable;

/**
 * Statistics of one layer over one time slice, as answered to a TimeSliceStatisticsQuery.
 */
public class TimeSliceStatistics implements Serializable {

	private static final long serialVersionUID = -1029448013468532291L;

}
