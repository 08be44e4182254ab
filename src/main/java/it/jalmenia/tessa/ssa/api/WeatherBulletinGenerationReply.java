package it.jalmenia.tessa.ssa.api;

/**
 * Outcome of a bulletin generation, for one user's subscription or for all subscribed users.
 */
public class WeatherBulletinGenerationReply {

	public WeatherBulletinGenerationReply() {
	}
}
