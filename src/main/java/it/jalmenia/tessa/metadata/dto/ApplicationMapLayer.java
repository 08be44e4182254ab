/*
 * Serializable holder for an application map layer: an id, a description and a list of map layers.
 * Equality and hash code depend only on the id, so two instances with the same id are equal
 * whatever their layers or description, and two with null ids are equal too.
 */
package it.jalmenia.tessa.metadata.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationMapLayer implements Serializable {
	private static final long serialVersionUID = 8633075935432218774L;
	private String description;
	private Long idApplicationMapLayerId;
	private ArrayList<LayerType> idApplicationMapLayerMapLayers;

	public ApplicationMapLayer() {
	}

	public void setId(Long id) {
		this.idApplicationMapLayerId = id;
	}

	public Long getId() {
		return idApplicationMapLayerId;
	}

	/**
	 * Stores a copy, so later edits to the caller's list do not reach this object; a null list
	 * throws NullPointerException.
	 */
	public void setMapLayers(List<LayerType> mapLayers) {
		this.idApplicationMapLayerMapLayers = new ArrayList<>(mapLayers);
	}

	/**
	 * Returns the stored list itself, and null until setMapLayers has run.
	 */
	public List<LayerType> getMapLayers() {
		return idApplicationMapLayerMapLayers;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31, since 31 * 1 + 0 = 31.
		result = prime * result + ((idApplicationMapLayerId == null) ? 0 : idApplicationMapLayerId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApplicationMapLayer other = (ApplicationMapLayer) obj;
		if (idApplicationMapLayerId == null) {
			if (other.idApplicationMapLayerId != null)
				return false;
		} else if (!idApplicationMapLayerId.equals(other.idApplicationMapLayerId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ApplicationMapLayer [idApplicationMapLayerId=" + idApplicationMapLayerId + ", description="
			+ description + "]";
	}

}
