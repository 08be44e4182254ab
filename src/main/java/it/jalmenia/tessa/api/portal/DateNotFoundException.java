/*
 * Unchecked exception built from either a message or a wrapped cause; callers need not declare it.
 */
package it.jalmenia.tessa.api.portal;

public class DateNotFoundException extends RuntimeException  {
	public DateNotFoundException(String string) {
		super(string);
	}
	public DateNotFoundException(Throwable th) {
		super(th);
	}

	private static final long serialVersionUID = -6659112950682941066L;

}
