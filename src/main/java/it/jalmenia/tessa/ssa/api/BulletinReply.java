/*
 * Holds a bulletin reply: the URL string of a PDF file and an optional web reply, which stays null
 * until set.
 */
package it.jalmenia.tessa.ssa.api;

public class BulletinReply {

	private String urlFilePDF;
	private BulletinWebReply bulletinWebReply = null;
	
	public String getUrlFilePDF() {
		return urlFilePDF;
	}

	public void setUrlFilePDF(String urlFilePDF) {
		this.urlFilePDF = urlFilePDF;
	}

	public BulletinWebReply getBulletinWebReply() {
		return bulletinWebReply;
	}

	public void setBulletinWebReply(BulletinWebReply bulletinWebReply) {
		this.bulletinWebReply = bulletinWebReply;
	}
}
