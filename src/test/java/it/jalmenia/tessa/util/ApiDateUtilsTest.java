/*
 * Checks ApiDateUtils conversions between Date and its string layouts against fixed epoch
 * milliseconds. It also checks that malformed, reordered, empty, short or null input throws rather
 * than yielding a date.
 */
package it.jalmenia.tessa.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class ApiDateUtilsTest {

	// 2016-03-01 12:30 UTC
	private static final Date D = new Date(1456835400000L);

	@Test
	public void roundTripsInUtc() {
		assertEquals(D, ApiDateUtils.toDateTime("2016-03-01 12:30"));
		assertEquals("2016-03-01 12:30", ApiDateUtils.toDateTimeString(D));
		// 1456790400000 ms is 2016-03-01 00:00 UTC, so the test expects a date-only string to
		// parse to midnight at zero UTC offset.
		assertEquals(new Date(1456790400000L), ApiDateUtils.toDate("2016-03-01"));
		assertEquals("20160301", ApiDateUtils.toDateStringCompact(ApiDateUtils.toDateCompact("20160301")));
		assertEquals(D, ApiDateUtils.toDateTimeCompact("201603011230"));
		assertEquals(D, ApiDateUtils.StringCompact_toDate("20160301", "1230"));
		assertEquals("201603011230", ApiDateUtils.toDateStringExtended(D));
		assertEquals("1230", ApiDateUtils.getTimeSliceForDate(D));
		assertEquals("2016-03-01", ApiDateUtils.toDateString(D, Locale.ENGLISH));
		// With Italian and the short flag, the expected text is day before month, with no year.
		assertEquals("01/03", ApiDateUtils.toDateString(D, Locale.ITALIAN, true));
	}

	@Test
	public void badInputRejected() {
		String[] bad = { "not a date", "12:30 2016-03-01", "" };
		for (String s : bad) {
			try {
				ApiDateUtils.toDateTime(s);
				// This is reached only if the input parsed, and the failure message names that
				// input.
				org.junit.Assert.fail(s);
			} catch (DateFormatException expected) {
			}
		}
		try {
			ApiDateUtils.toDateCompact("march");
			org.junit.Assert.fail();
		} catch (DateFormatException expected) {
		}
		try {
			// The split date and time form is expected to throw IllegalArgumentException for a
			// date lacking month and day or a non-numeric time.
			ApiDateUtils.StringCompact_toDate("2016", "xx");
			org.junit.Assert.fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			ApiDateUtils.toDate(null);
			org.junit.Assert.fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
