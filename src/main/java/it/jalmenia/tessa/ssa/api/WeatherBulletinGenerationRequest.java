package it.jalmenia.tessa.ssa.api;

/**
 * Request of the generation of the bulletins of the subscribed users.
 */
public class WeatherBulletinGenerationRequest {

	public WeatherBulletinGenerationRequest() {
	}
}
