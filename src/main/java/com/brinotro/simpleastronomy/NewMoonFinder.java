/*
 * New-moon variant of the check, using only the earth-sun angle.
 */
package com.brinotro.simpleastronomy;

public class NewMoonFinder implements MoonFinder {

	private static final double _180 = 180;
	private static final int _360 = 360;

	@Override
	public boolean isMoonBefore(double earthSunDiff, double moonSunDiff) {
		// For example, 10 gives 190, so true; 190 gives 10, so false.
		double usefulAngle = (earthSunDiff + _180) % _360;
		return (usefulAngle >= _180);
	}

}
