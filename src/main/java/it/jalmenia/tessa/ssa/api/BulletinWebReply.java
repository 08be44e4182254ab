package it.jalmenia.tessa.ssa.api;

/**
 * Web form of a generated bulletin, answered to a BulletinWebRequest.
 */
public class BulletinWebReply {

	public BulletinWebReply() {
	}
}
