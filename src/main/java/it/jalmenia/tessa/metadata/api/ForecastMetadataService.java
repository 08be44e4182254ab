/*
 * Declares the lookups for forecast metadata: map layers, whole or by id, and the ids of forecast
 * map layers; application map layers resolved for a locale; model grids and regions; and units of
 * measure, either all, localized, or those of one map layer.
 */
package it.jalmenia.tessa.metadata.api;

import it.jalmenia.tessa.EntityNotFoundException;
import it.jalmenia.tessa.metadata.dto.ApplicationMapLayer;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.metadata.dto.ModelGrid;
import it.jalmenia.tessa.metadata.dto.ModelRegion;
import it.jalmenia.tessa.metadata.dto.UnitOfMeasure;
import it.jalmenia.tessa.metadata.dto.UnitOfMeasureI18n;

import java.util.List;

public interface ForecastMetadataService {
	/**
	 * The throws clause names an unchecked exception, so callers are not forced to catch it.
	 */
	List<ApplicationMapLayer> getAllApplicationMapLayers(String locale) throws ForecastMetadataServiceException;

	List<Long> getAllForecastMapLayerIds();

	List<LayerType> getAllMapLayers() throws ForecastMetadataServiceException;

	List<ModelGrid> getAllModelGrids();

	List<ModelRegion> getAllModelRegions();

	List<UnitOfMeasure> getAllUnitsOfMeasure();

	List<UnitOfMeasureI18n> getAllUnitsOfMeasureI18n(String locale);

	ApplicationMapLayer getApplicationMapLayer(Long id, String locale) throws EntityNotFoundException;

	LayerType getMapLayer(Long id) throws EntityNotFoundException;

	List<UnitOfMeasure> getUnitsOfMeasureForMapLayer(Long id);
}
