/*
 * Immutable series for one point and production date, where values[i] goes with dates[i] by shared
 * index. getValueByDate finds a value by scanning the dates for an equal one and falls back to
 * ApiConstants.FILL_VALUE.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import it.jalmenia.tessa.ApiConstants;

public class GeoMultiValues implements Serializable {

	private static final long serialVersionUID = -3003587599768127872L;

	private final float latitude;
	private final float longitude;

	private final float[] values;
	private final Date[] dates;

	private final Date productionDate;

	public GeoMultiValues() {
		this.latitude = 0;
		this.longitude = 0;
		this.values = null;
		this.dates = null;
		this.productionDate = null;
	}

	public GeoMultiValues(Date productionDate, float longitude, float latitude, float[] values, Date[] dates) {
		this.productionDate = productionDate;
		this.longitude = longitude;
		this.latitude = latitude;
		this.values = values;
		this.dates = dates;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public float[] getValues() {
		return values;
	}

	public Date[] getDates() {
		return dates;
	}

	@JsonIgnore
	public float getValueByDate(Date date) {
		int index = -1;
		for (int i = 0; i < dates.length; i++) {
			Date d = dates[i];
			if (d.equals(date)) {
				index = i;
				break;
			}
		}
		return index > -1 ? values[index] : ApiConstants.FILL_VALUE;
	}

	@JsonIgnore
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Counts values only, with null giving 0; the length of dates is not checked.
	 */
	public int size() {
		return values != null ? values.length : 0;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	@Override
	public String toString() {
		return "GeoQueryResponse [longitude=" + longitude + ", latitude=" + latitude + ", values="
				+ Arrays.toString(values) + "]";
	}


}
