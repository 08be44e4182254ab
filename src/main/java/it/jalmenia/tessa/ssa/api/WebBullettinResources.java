/*
 * Bundles what a web bulletin needs: the aggregated forecast layers, the request that asked for
 * them, and an optional multi-value map set after construction. The scalar and direction layer
 * getters read the request's first simple layer and look up matching layers in the aggregate.
 */
package it.jalmenia.tessa.ssa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayerAggregate;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesMap;

import java.util.Date;
import java.util.List;

public class WebBullettinResources {
	
	private ForecastMapLayerAggregate forecasts;
	private BulletinRequest bulletinRequest;
	private GeoMultiValuesMap multiValueMap;
	
	public WebBullettinResources(ForecastMapLayerAggregate forecasts, BulletinRequest bulletinRequest) {
		super();
		this.forecasts = forecasts;
		this.bulletinRequest = bulletinRequest;
	}

	/**
	 * Leaves forecasts and the request null, so the derived getters throw NullPointerException
	 * until both are supplied.
	 */
	public WebBullettinResources() {
		super();
	}
	
	public ForecastMapLayerAggregate getForecasts() {
		return forecasts;
	}
	
	/**
	 * Delegates to the aggregate by layer id and fails with NullPointerException when forecasts is
	 * null.
	 */
	public List<ForecastMapLayer> getForecasts(long layerId) {
		return forecasts.getForecastMapLayers(layerId);
	}
	
	/**
	 * Excluded from JSON because it is derived from the request and the aggregate rather than
	 * stored.
	 */
	@JsonIgnore
	public List<ForecastMapLayer> getScalarMapLayers() {
		// Uses only the first simple layer of the request and passes its type code as the layer
		// id.
		return getForecasts(getBulletinRequest().getBulletinSimpleLayer().get(0).getType().getCode());
	}
	
	@JsonIgnore
	public List<ForecastMapLayer> getDirectionMapLayers() {
		// Looks up layers by the first simple layer's direction layer id rather than by its type
		// code.
		return getForecasts(getBulletinRequest().getBulletinSimpleLayer().get(0).getDirectionLayerId());
	}
	
	@JsonIgnore
	public Date getProductionDate() {
		return getBulletinRequest().getProductionDate();
	}

	
	public BulletinRequest getBulletinRequest() {
		return bulletinRequest;
	}

	/**
	 * Null unless setMultiValueMap was called, since no constructor sets it.
	 */
	public GeoMultiValuesMap getMultiValueMap() {
		return multiValueMap;
	}

	public void setMultiValueMap(GeoMultiValuesMap multiValueMap) {
		this.multiValueMap = multiValueMap;
	}

	
}
