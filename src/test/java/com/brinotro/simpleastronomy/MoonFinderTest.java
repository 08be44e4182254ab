package com.brinotro.simpleastronomy;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The finders tell whether the phase lies before an instant from the Moon-Sun elongation.
 * Bisecting with them over one synodic month must find the phase; the elongation comes from the
 * mean lunation, counted from the new moon of 2000-01-06 18:14 UTC.
 */
public class MoonFinderTest {

	private static final double SYNODIC_DAYS = 29.530588853;
	private static final long NEW_MOON_2000 = 947182440000L; // 2000-01-06 18:14 UTC
	private static final long DAY = TimeUnit.DAYS.toMillis(1);

	private static double elongation(long t) {
		double lunations = (t - NEW_MOON_2000) / (SYNODIC_DAYS * DAY);
		return 360 * (lunations - Math.floor(lunations));
	}

	/** The last phase before t, bisecting over the month ending at t. */
	private static long phaseBefore(MoonFinder finder, long t) {
		long lo = t - (long) (SYNODIC_DAYS * DAY) + 1, hi = t;
		while (hi - lo > 60000) {
			long mid = (lo + hi) / 2;
			if (finder.isMoonBefore(elongation(mid), 0))
				hi = mid;
			else
				lo = mid;
		}
		return lo;
	}

	@Test
	public void findsKnownPhases() {
		long april15 = 1713139200000L; // 2024-04-15 00:00 UTC
		long april30 = 1714435200000L; // 2024-04-30 00:00 UTC
		// New moon 2024-04-08 18:21 UTC, full moon 2024-04-23 23:49 UTC; the mean lunation is off
		// by a few hours.
		assertEquals(1712600460000L, phaseBefore(new NewMoonFinder(), april15), 12 * 3600000);
		assertEquals(1713916140000L, phaseBefore(new FullMoonFinder(), april30), 12 * 3600000);
	}
}
