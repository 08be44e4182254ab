/*
 * Unchecked failure of the forecast metadata service; each constructor only hands its message and
 * cause to RuntimeException, and the no-argument one leaves both null.
 */
package it.jalmenia.tessa.metadata.api;

public class ForecastMetadataServiceException extends RuntimeException {

	private static final long serialVersionUID = 186645331888944442L;

	public ForecastMetadataServiceException() {
	}

	public ForecastMetadataServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ForecastMetadataServiceException(String message) {
		super(message);
	}

	public ForecastMetadataServiceException(Throwable cause) {
		super(cause);
	}
}
