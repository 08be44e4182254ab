/*
 * Serializable, localized view of a unit of measure; only description has a setter, so id and
 * name, never assigned in this class, stay null on a default-constructed instance.
 */
package it.jalmenia.tessa.metadata.dto;

import java.io.Serializable;

public class UnitOfMeasureI18n implements Serializable {
	private static final long serialVersionUID = -5466252070851040621L;
	private String description;
	private Long idUnitOfMeasureId;
	private String idUnitOfMeasureName;

	public Long getId() {
		return idUnitOfMeasureId;
	}

	public String getName() {
		return idUnitOfMeasureName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
