/*
 * An unchecked exception with only the implicit no-argument constructor, so it carries no message.
 */
package it.jalmenia.tessa;

public class NotSupportedOperationException extends RuntimeException {

	private static final long serialVersionUID = -2399584901666833184L;

}
