/*
 * Converts between Date values and fixed-pattern strings. Every SimpleDateFormat is built per call
 * through the private dateFormat helpers, which pin it to UTC, so text round-trips the same
 * whatever the JVM default zone. Most methods reject a null argument with
 * IllegalArgumentException. Parse failures become the unchecked DateFormatException, except in
 * StringCompact_toDate, which throws IllegalArgumentException. toCalendar and normalizeDate use a
 * default-zone Calendar instead of UTC.
 */
package it.jalmenia.tessa.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities for date manipulation
 */
public class ApiDateUtils {

	/**
	 * Shared zone that both dateFormat helpers apply to each new formatter.
	 */
	public final static TimeZone UTC = TimeZone.getTimeZone("UTC");
	
	// utility class: no ctor
	private ApiDateUtils() {
	}

	public final static Date toDateTime(String ds) throws DateFormatException {
		if (ds == null)
			throw new IllegalArgumentException();

		try {
			// A new formatter on each call keeps SimpleDateFormat's mutable parse state out of
			// reach of other threads.
			SimpleDateFormat sdf = dateFormat("yyyy-MM-dd HH:mm");
			// parse(String) reads from the start of the text and may ignore trailing characters.
			// The default lenient mode rolls an out-of-range field such as month 13 into the next
			// year instead of failing.
			return sdf.parse(ds);
		} catch (ParseException e) {
			// convert to a RuntimeException, bail out
			throw new DateFormatException(e);
		}
	}
	
	public final static String toDateTimeString(Date date) {
		if (date == null)
			throw new IllegalArgumentException();
		SimpleDateFormat sdf = dateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);

	}

	public final static Date toDate(String ds) throws DateFormatException {
		if (ds == null)
			throw new IllegalArgumentException();

		try {
			SimpleDateFormat sdf = dateFormat("yyyy-MM-dd");
			return sdf.parse(ds);
		} catch (ParseException e) {
			// convert to a RuntimeException, bail out
			throw new DateFormatException(e);
		}
	}

	public final static Date toDateCompact(String ds) throws DateFormatException {
		if (ds == null)
			throw new IllegalArgumentException();

		try {
			SimpleDateFormat sdf = dateFormat("yyyyMMdd");
			return sdf.parse(ds);
		} catch (ParseException e) {
			// convert to a RuntimeException, bail out
			throw new DateFormatException(e);
		}
	}
	
	public static Date toDateTimeCompact(String ds) throws DateFormatException {
		if (ds == null) {
			throw new IllegalArgumentException();
		}

		try {
			// Twelve digits are expected: date "yyyyMMdd" followed by time "HHmm", read as UTC.
			SimpleDateFormat sdf = dateFormat("yyyyMMddHHmm");
			return sdf.parse(ds);
		} catch (ParseException e) {
			// convert to a RuntimeException, bail out
			throw new DateFormatException(e);
		}
	}

	public final static String toDateString(Date date) {
		if (date == null)
			throw new IllegalArgumentException();
		SimpleDateFormat sdf = dateFormat("yyyy-MM-dd");
		return sdf.format(date);

	}

	public final static String toDateString(Date date, Locale locale) {
		if (date == null)
			throw new IllegalArgumentException();
		
		SimpleDateFormat sdf;
		// The language code is uppercased and searched for "EN". For example, "en" gives ISO order
		// "yyyy-MM-dd", while "it" gives day-first "dd/MM/yyyy". A null locale throws
		// NullPointerException here.
		if (locale.getLanguage().toUpperCase().contains("EN")) 
			sdf = dateFormat("yyyy-MM-dd", locale);
		else 
			sdf = dateFormat("dd/MM/yyyy", locale);
		
		return sdf.format(date);
	}

	public final static String toDateString(Date date, Locale locale, boolean hideYear) {
		if (date == null)
			throw new IllegalArgumentException();

		String formatPattern;
		// Two flags choose one of four patterns. For example, language "fr" with hideYear true
		// takes the non-English branch and formats as "dd/MM".
		if (locale.getLanguage().toUpperCase().contains("EN")) 
			if(hideYear)
				formatPattern = "MM-dd";
			else
				formatPattern = "yyyy-MM-dd";
		else
			if(hideYear)
				formatPattern = "dd/MM";
			else
				formatPattern = "dd/MM/yyyy";
		
		return dateFormat(formatPattern, locale).format(date);
	}
	
	public final static String toDateStringCompact(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Date cannot be null!");
		SimpleDateFormat sdf = dateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	public final static Date StringCompact_toDate(final String strDate, final String strTime) {
		
		if (strDate == null || strTime == null) {
			throw new IllegalArgumentException("String cannot be null!");
		}
				
		SimpleDateFormat sdf = dateFormat("yyyyMMddHHmm");
		sdf.setTimeZone(UTC);
		
		// The two parts are joined before parsing, so an eight-digit date and a four-digit time
		// fill the twelve-digit pattern. A split in any other place still parses if the joined
		// text matches.
		String strDateTime = strDate + strTime;
		try {
			return sdf.parse(strDateTime);
		} catch (ParseException e) {
			// The message carries the joined text, and the ParseException cause is dropped.
			throw new IllegalArgumentException(String.format("Invalid date format (\"%s\")!", strDateTime));
		}
	}
	
	public final static String toTimeStringCompact(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Date cannot be null!");
		SimpleDateFormat sdf = dateFormat("HHmm");
		return sdf.format(date);
	}

	public final static String toTimeString(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Date cannot be null!");
		SimpleDateFormat sdf = dateFormat("HH:mm");
		return sdf.format(date);
	}
	
	public final static String toDateStringCompactShort(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Date cannot be null!");
		SimpleDateFormat sdf = dateFormat("yyMMdd");
		return sdf.format(date);

	}

	public final static String toDateStringExtended(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Date cannot be null!");
		SimpleDateFormat sdf = dateFormat("yyyyMMddHHmm");
		return sdf.format(date);
	}

	public static Calendar toCalendar(Date d) {
		// The default zone applies here, so field values read from this Calendar can differ from
		// the UTC strings produced above.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}
	
    /**
     * A UTC time of 09:30 gives "0930".
     */
    public static String getTimeSliceForDate(final Date date) {
    	// The timeslice is the time part only.
        return toTimeStringCompact(date);
    }
    
	/**
	 * Normalize a date
	 *
	 * The date fed to this method is normalized to its date, ignoring its time
	 * (i.e. set to midnight in the default time zone).
	 *
	 * @param someDate
	 * @return the normalized date
	 */
	public static Date normalizeDate(Date someDate) {
		// Midnight is computed in the default zone, so formatting the result with the UTC helpers
		// can show a nonzero time or the previous day.
		Calendar c = Calendar.getInstance();
		c.setTime(someDate);

		 c.set(Calendar.HOUR, 0);
		 // Calendar resolves the hour from the field set most recently, so this HOUR_OF_DAY
		 // setting decides the hour.
		 c.set(Calendar.HOUR_OF_DAY, 0);
		 c.set(Calendar.MINUTE, 0);
		 c.set(Calendar.SECOND, 0);
		 c.set(Calendar.MILLISECOND, 0);

		return c.getTime();
	}

	public static Date toDateOrNull(Long millis) {
		// A null input yields null instead of an exception, and 0L gives the epoch.
		Date date = null;
		if (millis != null) {
			date = new Date(millis);
		}
		return date;
	}
	
	/**
	 * Used by every method that formats or parses, so all of them share the UTC zone.
	 */
	private static SimpleDateFormat dateFormat(String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(UTC);
		return sdf;				
	}

	private static SimpleDateFormat dateFormat(String dateFormat, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
		sdf.setTimeZone(UTC);
		return sdf;				
	}

}
