package it.jalmenia.tessa.util;

/**
 * Small helpers for strings and numbers.
 */
public class MiscUtils {

	/**
	 * True when the string holds at least one non-whitespace character; null, "" and " " give false.
	 */
	public static boolean hasText(String s) {
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * True when a and b differ by at most epsilon. NaN equals nothing.
	 */
	public static boolean equals(double a, double b, double epsilon) {
		return Math.abs(a - b) <= epsilon;
	}
}
