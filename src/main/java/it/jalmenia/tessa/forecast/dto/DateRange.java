/*
 * Pair of start and end dates with an inclusive containment test. withinRange checks its
 * arguments; the constructors and setters accept anything, including nulls.
 */
package it.jalmenia.tessa.forecast.dto;

import it.jalmenia.tessa.util.Assert;

import java.io.Serializable;
import java.util.Date;

/**
 * A range of times.
 *
 */
public class DateRange implements Serializable {
	
	private static final long serialVersionUID = 2827205664005048369L;
	
	private Date fromDate;
	private Date toDate;
	
	/**
	 * Rejects null ends and a start after the end. Equal dates are allowed and give a range of a
	 * single instant.
	 */
	public static DateRange withinRange(Date from, Date to) {
		Assert.notNull(from, "Start date must not be null!");
		Assert.notNull(to, "End date must not be null!");
		Assert.isTrue(from.compareTo(to) <= 0, "Upper value must be lesser or equal that bottom value!");
		
		return new DateRange(from, to);
	}
	
	public DateRange() {
		this.fromDate = null;
		this.toDate = null;
	}
	
	public DateRange(Date fromDate, Date toDate) {
		this.fromDate = fromDate;
		this.toDate = toDate;
	}
	
	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public boolean contains(Date date) {
		// Both ends are inclusive: for a range from 00:00 to 06:00, exactly 06:00 is contained.
		// The argument and both ends must be non-null, because Date.compareTo needs a real date.
		return date.compareTo(fromDate) >= 0 && date.compareTo(toDate) <= 0;
	}
	
}
