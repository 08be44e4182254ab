/*
 * Base unchecked exception for Nautibox errors; each constructor passes its message and cause
 * straight on to RuntimeException.
 */
package it.jalmenia.tessa.nautibox.api;

public class NautiboxException extends RuntimeException {

	private static final long serialVersionUID = -9089189023831506375L;

	public NautiboxException() {
		super();
	}

	public NautiboxException(String message, Throwable cause) {
		super(message, cause);
	}

	public NautiboxException(String message) {
		super(message);
	}

	public NautiboxException(Throwable cause) {
		super(cause);
	}

}
