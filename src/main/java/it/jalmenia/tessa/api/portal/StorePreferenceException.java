/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package it.jalmenia.tessa.api.portal;

public class StorePreferenceException extends RuntimeException  {
	public StorePreferenceException(String string) {
		super(string);
	}
	public StorePreferenceException(Throwable th) {
		super(th);
	}

	private static final long serialVersionUID = -6659112950682941066L;

}
