/*
 * Immutable set of values across depths at one point, stored beside a depth-level array; size and
 * isEmpty count only the values array.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;

public class GeoDepthValues implements Serializable {

	private static final long serialVersionUID = 5641506832376263091L;

	private final float latitude;
	private final float longitude;

	private final float[] values;
	private final float[] depthLevels;

	/**
	 * Leaves both arrays null, so size returns 0 and isEmpty is true.
	 */
	public GeoDepthValues() {
		this.latitude = 0;
		this.longitude = 0;
		this.values = null;
		this.depthLevels = null;
	}

	public GeoDepthValues(float longitude, float latitude, float[] values, float[] depthLevels) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.values = values;
		this.depthLevels = depthLevels;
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

	public float[] getDepthLevels() {
		return depthLevels;
	}

	/**
	 * A null values array counts as 0, and depthLevels plays no part.
	 */
	public int size() {
		return values != null ? values.length : 0;
	}

	@JsonIgnore
	public boolean isEmpty() {
		return size() <= 0;
	}

	/**
	 * Prints the values array but not the depth levels.
	 */
	@Override
	public String toString() {
		return "GeoDepthValues [longitude=" + longitude + ", latitude=" + latitude + ", values="
				+ Arrays.toString(values) + "]";
	}

}
