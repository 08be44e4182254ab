/*
 * Unchecked exception that captureMapScreen declares; it wraps a cause or carries a plain message.
 */
package it.jalmenia.tessa.forecast.api;

public class CartographyException extends RuntimeException {
	
	private static final long serialVersionUID = 2506531782441459346L;

	public CartographyException(Exception e) {
		super(e);
	}
	
	public CartographyException(String message) {
		super(message);
	}
	
}
