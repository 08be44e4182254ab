package it.jalmenia.tessa.metadata.dto;

import it.jalmenia.tessa.EntityDTO;

/**
 * A unit of measure of layer values, e.g. "kts". Served under /forecast-metadata/uom as id and name.
 */
public class UnitOfMeasure extends EntityDTO {

	private static final long serialVersionUID = 6093212367436717425L;

	private String name;

	public UnitOfMeasure() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "UnitOfMeasure [id=" + getId() + ", name=" + name + "]";
	}
}
