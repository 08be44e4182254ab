package it.jalmenia.tessa.metadata.dto;

import java.io.Serializable;

/**
 * A variable of the model output that a layer reads, by name.
 */
public class FieldVariable implements Serializable {

	private static final long serialVersionUID = -3590434412207011861L;

	private String name;

	public FieldVariable() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "FieldVariable [name=" + name + "]";
	}
}
