/*
 * A checked exception with only the implicit no-argument constructor and no state of its own.
 */
package it.jalmenia.tessa.scm.service.exception;

public class AuthenticationRequiredException extends Exception {
	
	private static final long serialVersionUID = 1L;


}
