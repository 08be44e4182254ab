package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.ForecastMetadata;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Forecast data, metadata, units of measure and per-point values.
 */
public interface IForecastService {
	public ForecastMetadata getForecastMetadata(boolean onDemand) throws ServiceException;

	public Forecast getForecast(boolean onDemand) throws ServiceException;

	public List<UnitOfMeasure> getUnitOfMeasure() throws ServiceException;

	/**
	 * Unlike the loading calls, this call and the two below declare no checked exception.
	 */
	public Date getForecastProductionDate();

	public Forecast getLastForecast();

	public boolean isOverSea(double lat, double lng);

	/**
	 * dateFrom and dateTo are longs. The two load flags say whether subscriptions and alerts are
	 * filled in.
	 */
	public ForecastGeo getForecastGeo(boolean myPlaces, Forecast forecast,
			double lat, double lng, String address, long dateFrom, long dateTo,
			boolean loadSubscription, boolean loadAlerts)
			throws ServiceException;

	/**
	 * Point forecast for the "around me" position, with an optional address.
	 */
	public ForecastGeo getForecastAroundme(boolean loadSubscription,
			Forecast forecast, double lat, double lng, String address)
			throws ServiceException;

}
