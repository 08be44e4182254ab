/*
 * A shared check that lets callers swap the full-moon and new-moon tests.
 */
package com.brinotro.simpleastronomy;

public interface MoonFinder {

	boolean isMoonBefore(double earthSunDiff, double moonSunDiff);
}
