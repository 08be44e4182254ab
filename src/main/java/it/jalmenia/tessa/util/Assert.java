/*
 * Runtime argument checks throw AssertionFailedException, carrying the given message, when a
 * condition is false or an object is null.
 */
package it.jalmenia.tessa.util;

/**
 * Checks for arguments
 * 
 */
public class Assert {

	public static void isTrue(Boolean condition, String message) {
		// A null Boolean is unboxed here and throws NullPointerException.
		if (!condition)
			throw new AssertionFailedException(message);
	}

	public static void notNull(Object object, String message) {
		if (object == null)
			throw new AssertionFailedException(message);
	}

	public static class AssertionFailedException extends RuntimeException {
		
		private static final long serialVersionUID = 4423512106936380950L;

		public AssertionFailedException(String message) {
			super(message);
		}
		
	}
}
