/*
 * Mutable request for statistics over a time slice: a layer, a production date, a forecast date, a
 * slice length in hours and a region. Fields can be set through the constructor or one setter
 * each, and nothing validates them. A default-built instance holds null references and zero hours
 * until its setters are called.
 */
package it.jalmenia.tessa.forecast.dto;

import it.jalmenia.tessa.Region;

import java.io.Serializable;
import java.util.Date;

public class TimeSliceStatisticsQuery implements Serializable {

	private static final long serialVersionUID = -6328715818920007861L;

	private Long layerId;
	private Date productionDate;
	private Date forecastDate;
	/**
	 * Slice length in whole hours; no range check is made, so zero or negative values are kept as
	 * given.
	 */
	private int hoursForTimeSlice;
	private Region region;

	/**
	 * Leaves every reference null and hoursForTimeSlice at 0.
	 */
	public TimeSliceStatisticsQuery() {

	}

	public TimeSliceStatisticsQuery(Long layerId, Date productionDate, Date forecastDate, int hoursForTimeSlice,
			Region region) {
		this.layerId = layerId;
		this.productionDate = productionDate;
		this.forecastDate = forecastDate;
		this.hoursForTimeSlice = hoursForTimeSlice;
		this.region = region;
	}

	public Long getLayerId() {
		return layerId;
	}

	public void setLayerId(Long layerId) {
		this.layerId = layerId;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public Date getForecastDate() {
		return forecastDate;
	}

	public void setForecastDate(Date forecastDate) {
		this.forecastDate = forecastDate;
	}

	public int getHoursForTimeSlice() {
		return hoursForTimeSlice;
	}

	public void setHoursForTimeSlice(int hoursForTimeSlice) {
		this.hoursForTimeSlice = hoursForTimeSlice;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

}
