/*
 * Tells whether a full moon is still ahead, judging only by the earth-sun angle.
 */
package com.brinotro.simpleastronomy;

public class FullMoonFinder implements MoonFinder {

	private static final double ROTATE_ANGLE = 180 - .1;
	private static final double FULL_MOON_HALF_ANGLE = 180;
	private static final int _360 = 360;

	@Override
	public boolean isMoonBefore(double earthSunDiff, double moonSunDiff) {
		// For example, 0 gives 179.9, so true; 0.2 gives 180.1, so false.
		double usefulAngle = (earthSunDiff + ROTATE_ANGLE) % _360;
		return (FULL_MOON_HALF_ANGLE > usefulAngle);
	}

}
