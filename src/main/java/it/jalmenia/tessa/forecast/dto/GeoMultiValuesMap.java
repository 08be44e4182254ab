/*
 * Groups per-layer series for one point, keyed by layer id, together with the production date and
 * the from and to dates. putValues fills the map. getValue looks up a layer and then a forecast
 * date inside it, returning ApiConstants.FILL_VALUE when either is absent. getTimeSlices takes the
 * dates of whichever layer the map iterates first.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import it.jalmenia.tessa.ApiConstants;

public class GeoMultiValuesMap implements Serializable {

	private static final long serialVersionUID = 7284370683051420342L;

	/**
	 * A put for an existing layer id replaces the earlier series.
	 */
	private final Map<Long, GeoMultiValues> valueMap = new HashMap<Long, GeoMultiValues>();

	private final float latitude;
	private final float longitude;

	private final Date toDate;
	private final Date fromDate;
	private final Date productionDate;

	public GeoMultiValuesMap() {
		this.latitude = 0;
		this.longitude = 0;
		this.toDate = null;
		this.fromDate = null;
		this.productionDate = null;
	}

	public GeoMultiValuesMap(float longitude, float latitude, Date productionDate, Date fromDate, Date toDate) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.productionDate = productionDate;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	/**
	 * Returns the live map, so changes made through it show in this object.
	 */
	public Map<Long, GeoMultiValues> getValueMap() {
		return valueMap;
	}

	@JsonIgnore
	public GeoMultiValues getValuesByLayerId(Long layerId) {
		return valueMap.get(layerId);
	}

	public void putValues(Long layerId, GeoMultiValues values) {
		valueMap.put(layerId, values);
	}

	@JsonIgnore
	public float getValue(Date forecastDate, Long layerId) {

		GeoMultiValues values = getValuesByLayerId(layerId);

		return values != null ? values.getValueByDate(forecastDate) : ApiConstants.FILL_VALUE;
	}

	@JsonIgnore
	public boolean isEmpty() {
		return valueMap == null || valueMap.isEmpty();
	}

	/**
	 * HashMap iteration order decides which layer supplies the dates, so the result matches the
	 * other layers only when they all share the same dates. An empty map yields an empty array,
	 * and a first layer whose dates are null yields null.
	 */
	public Date[] getTimeSlices() {
		Date[] timeSlices = new Date[0];
		Set<Map.Entry<Long, GeoMultiValues>> entrySet = valueMap.entrySet();
		Iterator<Map.Entry<Long, GeoMultiValues>> iterator = entrySet.iterator();
		if (iterator.hasNext()) {
			Map.Entry<Long, GeoMultiValues> item = iterator.next();
			GeoMultiValues value = item.getValue();
			timeSlices = value.getDates();
		}

		return timeSlices;
	}

}
