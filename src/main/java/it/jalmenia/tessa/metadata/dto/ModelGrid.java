package it.jalmenia.tessa.metadata.dto;

import it.jalmenia.tessa.EntityDTO;

/**
 * Grid of a forecast model, known by its id.
 */
public class ModelGrid extends EntityDTO {

	private static final long serialVersionUID = -4907064316938811734L;

	public ModelGrid() {
	}
}
