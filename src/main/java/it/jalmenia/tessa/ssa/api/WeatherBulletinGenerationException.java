/*
 * Unchecked base exception for bulletin generation failures. Its constructors are protected, so
 * only subclasses or code in this package can create it directly.
 */
package it.jalmenia.tessa.ssa.api;

public class WeatherBulletinGenerationException extends RuntimeException {

	private static final long serialVersionUID = 8331287063297350872L;

	protected WeatherBulletinGenerationException() {
		super();
	}

	protected WeatherBulletinGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	protected WeatherBulletinGenerationException(String message) {
		super(message);
	}

	protected WeatherBulletinGenerationException(Throwable cause) {
		super(cause);
	}

}
