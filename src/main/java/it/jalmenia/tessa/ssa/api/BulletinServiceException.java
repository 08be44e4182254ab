/*
 * Checked exception wrapping a cause; it prints the cause's stack trace when built.
 */
package it.jalmenia.tessa.ssa.api;

public class BulletinServiceException extends Exception {
	private static final long serialVersionUID = -7265729407129265049L;

	public BulletinServiceException(Exception e) {
		super(e);
		e.printStackTrace();
	}
	
}
