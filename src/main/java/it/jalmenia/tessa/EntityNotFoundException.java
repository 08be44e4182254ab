package it.jalmenia.tessa;

/**
 * Unchecked: thrown by a lookup by id when no entity has that id.
 */
public class EntityNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 5020465985021834207L;

}
