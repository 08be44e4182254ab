/*
 * Unchecked exception with only the default constructor, carrying no message.
 */
package it.jalmenia.tessa.api.portal;

public class UserNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = -2399584901666833184L;

}
