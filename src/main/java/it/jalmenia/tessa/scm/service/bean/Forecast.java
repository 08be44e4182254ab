/*
 * Serializable snapshot of a forecast: when it was synced, its production date, and
 * ForecastMapLayer lists grouped under Long keys. The setters store the given references as they
 * are, with no checks or copying, so callers share the same map and dates.
 */
package it.jalmenia.tessa.scm.service.bean;

import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Forecast implements Serializable {

	private static final long serialVersionUID = -2940309004417951605L;
	private Date syncDate;
	private Map<Long, List<ForecastMapLayer>> forecastMapLayers;
	private Date productionDate;

	public Date getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}

	public Map<Long, List<ForecastMapLayer>> getForecastMapLayers() {
		return forecastMapLayers;
	}

	public void setForecastMapLayers(
			Map<Long, List<ForecastMapLayer>> forecastMapLayers) {
		this.forecastMapLayers = forecastMapLayers;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

}
