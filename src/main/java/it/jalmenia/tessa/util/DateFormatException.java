package it.jalmenia.tessa.util;

/**
 * Error converting or transforming a Date
 *
 */
public class DateFormatException extends RuntimeException {
	private static final long serialVersionUID = 8380007201428165972L;

	/**
	 * The cause is kept. Being unchecked, it needs no catch at call sites.
	 */
	public DateFormatException(Exception e) {
		super(e);
	}
}
