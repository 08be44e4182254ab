/*
 * Immutable request for a single value at one point, layer, production date and forecast date; the
 * no-argument constructor leaves the coordinates at 0 and every reference null.
 */
package it.jalmenia.tessa.forecast.dto;

import java.io.Serializable;
import java.util.Date;

public class GeoValueQuery implements Serializable {

	private static final long serialVersionUID = -3003587599768127872L;

	private final float longitude;
	private final float latitude;

	private final Date forecastDate;

	private final Date productionDate;

	private final Long layer;

	public GeoValueQuery() {
		this.longitude = 0;
		this.latitude = 0;
		this.forecastDate = null;
		this.productionDate = null;
		this.layer = null;
	}

	/**
	 * The production date comes before the forecast date in the argument list, and since both are
	 * Date, swapping them still compiles.
	 */
	public GeoValueQuery(float longitude, float latitude, Date productionDate, Date forecastDate, Long layer) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.forecastDate = forecastDate;
		this.productionDate = productionDate;
		this.layer = layer;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public Date getForecastDate() {
		return forecastDate;
	}

	public Long getLayer() {
		return layer;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	/**
	 * Unlike the other query types in this package, this text includes the production date.
	 */
	@Override
	public String toString() {
		return "GeoValueQuery [layer=" + layer + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", forecastDate=" + forecastDate + ", productionDate=" + productionDate + "]";
	}

}
