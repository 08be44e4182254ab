package it.jalmenia.tessa.forecast.api;

import it.jalmenia.tessa.EntityReadOnlyApi;
import it.jalmenia.tessa.TimeSliceStatistics;
import it.jalmenia.tessa.forecast.dto.CaptureMapScreenReply;
import it.jalmenia.tessa.forecast.dto.CaptureMapScreenRequest;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayerAggregate;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayerSelector;
import it.jalmenia.tessa.forecast.dto.GeoDepthMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoDepthMultiValuesQuery;
import it.jalmenia.tessa.forecast.dto.GeoDepthValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesMap;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesQuery;
import it.jalmenia.tessa.forecast.dto.GeoValue;
import it.jalmenia.tessa.forecast.dto.GeoValueQuery;
import it.jalmenia.tessa.forecast.dto.TimeSliceStatisticsQuery;

import java.util.Date;
import java.util.List;

/**
 * Interface for read-only access to forecast information.
 *
 */
public interface ForecastReadOnlyService extends EntityReadOnlyApi<ForecastMapLayer, Long>{
	
	/**
	 * Return all the ForecastMapLayers. Production and forecast dates are merged: ForecastMapLayer will be unique per layerId and forecast date.
	 * 
	 * @return Return all the ForecastMapLayers.
	 */
	public ForecastMapLayerAggregate getForecastMapLayers();
	
	/**
	 * Returns the layers matched by the selector. Per ForecastMapLayerSelector, any field left
	 * null matches everything. hasLayerIdSpecified also reports an empty layer id array as
	 * unspecified, the same as null.
	 */
	public  ForecastMapLayerAggregate getForecastMapLayers(ForecastMapLayerSelector selector);
	
	/**
	 * Return all the available production dates.
	 * 
	 * @return all the available production dates.
	 */
	public List<Date> getAllProductionDates();
	
	/**
	 * Return all the ForecastMapLayers, filtered by production date and forecast date range
	 * 
	 * @return ForecastMapLayers, filtered by production date and forecast date range
	 */
	public ForecastMapLayerAggregate getForecastMapLayers(Date productionDate, Date startDate, Date endDate);
	
	/**
	 * Return the ForecastMapLayers of the latest production ID, filtered by forecast date range
	 * 
	 * @return ForecastMapLayers filtered by forecast date range
	 */
	public ForecastMapLayerAggregate getMostRecentForecastMapLayers(Date startDate, Date endDate);
	
	/**
	 * Return the ForecastMapLayers of the selected layer, the specified production ID, filtered by forecast date range
	 * The forecast date range can be null: in this case any forecast date will match.
	 * 
	 * @return ForecastMapLayers of the selected layer, the specified production ID, filtered by forecast date range
	 */
	public List<ForecastMapLayer> getForecastMapLayers(Long layerId, Date productionDate, Date startDate, Date endDate);
	
	/**
	 * Return the ForecastMapLayer of the selected layer and the specified production and forecast date 
	 * 
	 * @return ForecastMapLayer of the selected layer and the specified production and forecast date
	 */
	public ForecastMapLayer getForecastMapLayer(Long layerId, Date productionDate, Date forecastDate) throws ForecastMapLayerNotFoundException;
	
	/**
	 * Return the latest production date available.
	 * 
	 * @return the latest production date available.
	 */
	public Date getMostRecentProductionDate() throws ForecastMapLayerNotFoundException;
	
	/**
	 * Return the latest production date available for a layer.
	 * 
	 * @param mapLayerId  The layer to query the production date for
	 * @return the latest production date available.
	 */
	public Date getMostRecentProductionDateForLayer(Long mapLayerId) throws ForecastMapLayerNotFoundException;
	
	/**
	 * Return the value for the specified layer, time and coordinate.
	 *  
	 * @param geoValueQuery Asked value
	 * @return  the value for the specified layer, time and coordinate.
	 */
	public GeoValue getValueAt(GeoValueQuery geoValueQuery) throws GeoValueNotFoundException;
	
	/**
	 * Return the value at the specific geo-coordinates for the selected time and layers.
	 * 
	 * @param geoMultiValuesQuery
	 * @return the value at the specific geo-coordinates for the selected time and layers.
	 */
	public GeoMultiValues getValuesAt(GeoMultiValuesQuery geoMultiValuesQuery) throws GeoValueNotFoundException;
	
	/**
	 * Return a single point geoserie for a range of times and layers on a specific geo-coordinates.
	 * 
	 * @param multiValuesQuery 
	 * @return a single point geoserie for a range of times and layers on a specific geo-coordinates.
	 */
	public GeoMultiValuesMap getMultiValueMap(GeoMultiValuesQuery multiValuesQuery) throws GeoValueNotFoundException;
	
	/**
	 * Check if the coordinates are over sea or land.
	 * 
	 * @param lat
	 * @param lon
	 * @return true if the coordinate are over sea
	 * @throws GeoValueNotFoundException
	 */
	public boolean isOverSea(float lat, float lon) throws GeoValueNotFoundException;
	
	/**
	 * Return depth and values for the specified layer and a specific geo-coordinate
	 *
	 * @param geoValueQuery Asked value
	 * @return the depth values for the specified layer and a specific geo-coordinate
	 * @throws GeoValueNotFoundException
	 */
	public GeoDepthValues getDepthValues(GeoValueQuery geoValueQuery) throws GeoValueNotFoundException;

	/**
	 * Return depth and values for multiple layers at a specific geo-coordinate.
	 */
	public GeoDepthMultiValues getDepthMultiValues(GeoDepthMultiValuesQuery geoMultiValuesQuery) throws GeoValueNotFoundException;

	/**
	 * Get statical information on a specific layer and time
	 * 
	 * @param query Asked statistical info
	 * @return statical information on a specific layer and time
	 */
	public TimeSliceStatistics getStatistics(TimeSliceStatisticsQuery query);
	
	/**
	 * Capture screen of map.
	 * 
	 * @return the captured map screen
	 */
	public CaptureMapScreenReply captureMapScreen(CaptureMapScreenRequest captureMapScreenRequest) throws CartographyException;
	
}
