/*
 * Unchecked exception for a forecast layer lookup that found nothing. It can hold a production
 * date and a forecast date. When a forecast date is set, getMessage builds its text from both
 * dates instead of using the stored message.
 */
package it.jalmenia.tessa.forecast.api;

import it.jalmenia.tessa.util.ApiDateUtils;

import java.util.Date;

/**
 * Exception thrown when a ForecastMapLayer could not be found.
 *
 */
public class ForecastMapLayerNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -3467271581937851382L;

	private final Date forecastDate;
	private final Date productionDate;
	
	public ForecastMapLayerNotFoundException() {
		super("No forecast found");
		this.forecastDate = null;
		this.productionDate = null;
	}
	
	public ForecastMapLayerNotFoundException(Exception e) {
		super(e);
		this.forecastDate = null;
		this.productionDate = null;
	}
	
	/**
	 * Passes no message to the parent, so the text comes only from getMessage formatting these two
	 * dates.
	 */
	public ForecastMapLayerNotFoundException(Date productionDate, Date forecastDate) {
		this.productionDate = productionDate;
		this.forecastDate = forecastDate;
	}
	
	@Override
	public String getMessage() {
		// Only the forecast date picks the branch. The other two constructors leave it null, so
		// they return "No forecast found" or the wrapped cause's description.
		return forecastDate == null ? super.getMessage() : String.format("ForecastMapLayer for %s (%s) not found.", ApiDateUtils.toDateTimeString(forecastDate), ApiDateUtils.toDateTimeString(productionDate));
	}
}
