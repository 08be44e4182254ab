/*
 * Immutable request for depth values at one layer and one point, optionally bounded by a
 * production date and a start and end date. The shorter constructors and the copy constructor all
 * delegate to the six-argument one, and any date they omit is left null.
 */
package it.jalmenia.tessa.forecast.dto;

import java.io.Serializable;
import java.util.Date;

public class GeoDepthMultiValuesQuery implements Serializable {

	private static final long serialVersionUID = 4356967823211172425L;

	private final Long layerId;
	private final float longitude;
	private final float latitude;
	private final Date productionDate;
	private final Date startDate;
	private final Date endDate;

	/**
	 * Gives layer 0, coordinates 0 and all three dates null.
	 */
	public GeoDepthMultiValuesQuery() {
		this(0L, 0, 0, null, null, null);
	}
	
	public GeoDepthMultiValuesQuery(Long layerId, float longitude, float latitude) {
		this(layerId, longitude, latitude, null, null, null);
	}

	public GeoDepthMultiValuesQuery(Long layerId, float longitude, float latitude, Date productionDate, Date startDate,
			Date endDate) {
		super();
		this.layerId = layerId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.productionDate = productionDate;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Copies the field references, so both queries share the same Date objects.
	 */
	public GeoDepthMultiValuesQuery(GeoDepthMultiValuesQuery other) {
		this(other.layerId, other.longitude, other.latitude, other.productionDate, other.startDate, other.endDate);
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

	public Long getLayerId() {
		return layerId;
	}

	/**
	 * The production date is not included in this text.
	 */
	@Override
	public String toString() {
		return "GeoDepthMultiValuesQuery [layer=" + layerId + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", startDate=" + startDate + ", endDate=" + endDate + "]";
	}

}
