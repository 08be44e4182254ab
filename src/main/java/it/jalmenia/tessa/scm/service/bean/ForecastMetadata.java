/*
 * Serializable holder for a list of LayerType entries, stored and returned by reference without
 * copying.
 */
package it.jalmenia.tessa.scm.service.bean;

import it.jalmenia.tessa.metadata.dto.LayerType;

import java.io.Serializable;
import java.util.List;

public class ForecastMetadata implements Serializable {

	private static final long serialVersionUID = 869272211083651783L;

	private List<LayerType> layers;

	public List<LayerType> getLayers() {
		return layers;
	}

	public void setLayers(List<LayerType> layers) {
		this.layers = layers;
	}

}
