/*
 * Unchecked base exception for forecast service errors, with an optional cause or message;
 * UnknownMapLayerException extends it.
 */
package it.jalmenia.tessa.forecast.api;

public class ForecastServiceException extends RuntimeException {

	private static final long serialVersionUID = 758340109693516161L;

	public ForecastServiceException() {
		super();
	}

	public ForecastServiceException(Exception e) {
		super(e);
	}
	
	public ForecastServiceException(String message) {
		super(message);
	}
	
}
