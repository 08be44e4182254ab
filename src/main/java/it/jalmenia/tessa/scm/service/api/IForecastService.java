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
	 * dateFrom and dateTo are longs. The two last flags say whether the address and the elevation
	 * are looked up.
	 */
	public ForecastGeo getForecastGeo(boolean cache, Forecast forecast,
			double lat, double lng, String layerIds, long dateFrom, long dateTo,
			boolean geocode, boolean elevation)
			throws ServiceException;

	/**
	 * Point forecast for the "around me" position, on the given layers.
	 */
	public ForecastGeo getForecastAroundme(boolean cache,
			Forecast forecast, double lat, double lng, String layerIds)
			throws ServiceException;

}
