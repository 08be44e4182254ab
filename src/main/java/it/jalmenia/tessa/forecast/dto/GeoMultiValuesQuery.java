/*
 * Immutable request for time series at one point over one or more layers, with optional
 * production, start and end dates. sliceForSingleLayer derives a one-layer query that keeps the
 * point and date range, which lets a multi-layer request be split per layer.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class GeoMultiValuesQuery implements Serializable {

	private static final long serialVersionUID = 4356967823211172425L;

	private final float longitude;
	private final float latitude;
	private final Date productionDate;
	private final Date startDate;
	private final Date endDate;

	private final Long[] layerIds;

	public GeoMultiValuesQuery() {
		// The cast to Long[] passes null as the whole varargs array rather than as a single null
		// element, so layerIds itself is null.
		this(0, 0, null, null, null, (Long[]) null);
	}

	public GeoMultiValuesQuery(float longitude, float latitude, Long layer) {
		// The single layer becomes a one-element array, and all dates are null.
		this(longitude, latitude, null, null, null, layer);
	}

	/**
	 * The varargs array is stored as passed, so an array the caller built shares its storage with
	 * this query.
	 */
	public GeoMultiValuesQuery(float longitude, float latitude, Date productionDate, Date startDate, Date endDate,
			Long... layerIds) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		this.productionDate = productionDate;
		this.startDate = startDate;
		this.endDate = endDate;
		this.layerIds = layerIds;
	}

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Returns the first layer id, or null for a null or empty array.
	 */
	@JsonIgnore
	public Long getLayer() {
		return layerIds != null && layerIds.length > 0 ? layerIds[0] : null;
	}

	public Long[] getLayerIds() {
		return this.layerIds;
	}

	/**
	 * The result has exactly one layer id, the given one, and keeps this query's production date;
	 * for example, a query for layers 4 and 7 sliced with 7 gives layerIds [7].
	 */
	public GeoMultiValuesQuery sliceForSingleLayer(Long layerId) {
		return new GeoMultiValuesQuery(this.longitude, this.latitude, this.productionDate, this.startDate, this.endDate,
				layerId);
	}

	/**
	 * Works like the one-argument slice but replaces the production date with the argument, which
	 * may be null.
	 */
	public GeoMultiValuesQuery sliceForSingleLayer(Long layerId, Date productionDate) {
		return new GeoMultiValuesQuery(this.longitude, this.latitude, productionDate, this.startDate, this.endDate,
				layerId);
	}

	/**
	 * The production date is left out of this text.
	 */
	@Override
	public String toString() {
		return "GeoVectorValuesQuery [layer=" + Arrays.toString(layerIds) + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", startDate=" + startDate + ", endDate=" + endDate + "]";
	}

}
