/*
 * Serializable snapshot of moon data: visible percentage, angle, phase, the next full and new moon
 * dates and a time value, each exposed through a plain getter and setter pair.
 */
package it.jalmenia.tessa.api.portal;

import java.io.Serializable;
import java.util.Date;

public class MoonInfo implements Serializable {

	
	private static final long serialVersionUID = -2796254420163906470L;
	
	public double getVisiblePercent() {
		return visiblePercent;
	}
	public void setVisiblePercent(double visiblePercent) {
		this.visiblePercent = visiblePercent;
	}
	public double getAngle() {
		return angle;
	}
	public void setAngle(double angle) {
		this.angle = angle;
	}
	public EMoonPhase getPhaseId() {
		return phaseId;
	}
	public void setPhaseId(EMoonPhase phaseId) {
		this.phaseId = phaseId;
	}
	public Date getNextFullMoon() {
		return nextFullMoon;
	}
	public void setNextFullMoon(Date nextFullMoon) {
		this.nextFullMoon = nextFullMoon;
	}
	public Date getNextNewMoon() {
		return nextNewMoon;
	}
	public void setNextNewMoon(Date nextNewMoon) {
		this.nextNewMoon = nextNewMoon;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	/**
	 * Package-private, so classes in this package can read and write these without the setters.
	 */
	double visiblePercent;
	double angle;
	EMoonPhase phaseId;
	Date nextFullMoon;
	Date nextNewMoon;
	long time;
	
	/**
	 * Each constant's phaseId equals its declaration position, 0 for NEW through 7 for
	 * WANINGCRESCENT, with UNAVAILABLE as 8; reordering the constants keeps these ids but changes
	 * ordinal().
	 */
	public enum EMoonPhase {NEW(0), WAXINGCRESCENT(1), FIRSTQUARTER(2), WAXINGGIBBOUS(3), FULL(4), WANINGGIBBOUS(5), LASTQUARTER(6), WANINGCRESCENT(7), UNAVAILABLE(8);
		int phaseId;
		private EMoonPhase(int id) {
			phaseId = id;
		}
		public int getPhaseId() {
			return phaseId;
		}
	};
}
