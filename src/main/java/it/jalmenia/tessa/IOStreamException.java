/*
 * An unchecked wrapper that carries a message and the causing exception.
 */
package it.jalmenia.tessa;

public class IOStreamException extends RuntimeException {
	
	private static final long serialVersionUID = -1700702559931919106L;
	
	public IOStreamException(String message, Exception e) {
		super(message, e);
	}

}
