/*
 * Supplies map layer configurations, one by map layer id or all of them keyed by id.
 */
package it.jalmenia.tessa.metadata.api;

import it.jalmenia.tessa.metadata.dto.LayerType;

import java.util.Map;

public interface LayerConfigurationRepository {
	LayerType getMapLayerConfiguration(Long mapLayerId);

	Map<Long, LayerType> getMapLayerConfigurations();
}
