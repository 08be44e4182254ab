/*
 * Unchecked exception for report failures, so callers need not declare it. Its constructors take a
 * message, a cause, or both.
 */
package it.jalmenia.tessa.ssa.api;

public class ReportServiceException extends RuntimeException {

	private static final long serialVersionUID = -7849473038406760662L;

	public ReportServiceException(String message, Exception cause) {
		super(message, cause);
	}

	public ReportServiceException(Exception cause) {
		super(cause);
	}

	public ReportServiceException(String message) {
		super(message);
	}
	
}
