package it.jalmenia.tessa.forecast.dto;

import java.io.Serializable;

/**
 * The value of one layer at one point and time, as answered to a GeoValueQuery.
 */
public class GeoValue implements Serializable {

	private static final long serialVersionUID = 2231609513887406615L;

}
