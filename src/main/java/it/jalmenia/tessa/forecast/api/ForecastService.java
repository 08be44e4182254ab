package it.jalmenia.tessa.forecast.api;

import it.jalmenia.tessa.EntityCrudApi;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayerAggregate;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayerSelector;

import java.util.Date;

/**
 * Write side of ForecastReadOnlyService. A client given only the read-only interface cannot reach
 * these save and delete methods.
 */
public interface ForecastService extends EntityCrudApi<ForecastMapLayer, Long>, ForecastReadOnlyService {

	/**
	 * Save a single forecast.
	 * Production and forecast dates are merged: ForecastMapLayer will be unique per layerId and forecast date.
	 * 
	 * @param forecastMapLayer
	 * @return the saved value
	 */
	public ForecastMapLayer saveForecastMapLayer(ForecastMapLayer forecastMapLayer);

	/**
	 * Save multiple forecasts.
	 * Production and forecast dates are merged: ForecastMapLayer will be unique per layerId and forecast date.
	 * 
	 * @param forecastMapLayers
	 */
	public void saveForecastMapLayers(ForecastMapLayerAggregate forecastMapLayers);
	
	/**
	 * Delete the forecast map layers matched by the selector
	 * @param forecastMapLayerSelector
	 */
	public void deleteForecastMapLayers(ForecastMapLayerSelector forecastMapLayerSelector);
	
	/**
	 * Delete any forecast map layers older than the given production date
	 * @param productionDate
	 */
	public void deleteForecastsOlderThanGivenProductionDate(final Date productionDate);
	
}
