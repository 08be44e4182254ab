/*
 * Public subtype of the generation exception that adds no state. Its four public constructors
 * mirror the base ones, so any package can throw it, and catch blocks for the base type also catch
 * it.
 */
package it.jalmenia.tessa.ssa.api;

public class WeatherBulletinGenerationNotImplementedException extends WeatherBulletinGenerationException {

	private static final long serialVersionUID = 6053645172071622693L;

	public WeatherBulletinGenerationNotImplementedException() {
		super();
	}

	public WeatherBulletinGenerationNotImplementedException(String message, Throwable cause) {
		super(message, cause);
	}

	public WeatherBulletinGenerationNotImplementedException(String message) {
		super(message);
	}

	public WeatherBulletinGenerationNotImplementedException(Throwable cause) {
		super(cause);
	}

}
