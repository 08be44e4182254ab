package it.jalmenia.tessa.ssa.api;

/**
 * Request of a bulletin in its web form.
 */
public class BulletinWebRequest {

	public BulletinWebRequest() {
	}
}
