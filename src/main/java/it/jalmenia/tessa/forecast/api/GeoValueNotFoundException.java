/*
 * Checked exception declared by the point, multi-point and depth value queries, carrying a message
 * or a cause.
 */
package it.jalmenia.tessa.forecast.api;

public class GeoValueNotFoundException extends Exception {

	private static final long serialVersionUID = -3001402945174172594L;

	public GeoValueNotFoundException(String message) {
		super(message);
	}
	
	public GeoValueNotFoundException(Exception e) {
		super(e);
	}
	
}
