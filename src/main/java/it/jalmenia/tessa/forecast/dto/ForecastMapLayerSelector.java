/*
 * Query parameters for picking forecast layers by production date, forecast date window and layer
 * ids. The static factories fill all four fields in one call. hasLayerIdSpecified tells whether
 * the id filter is set.
 */
package it.jalmenia.tessa.forecast.dto;

import it.jalmenia.tessa.util.ApiDateUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * Query a set of forecasts.
 * Get all the ForecastMapLayers of the specified production date within a specified forecast start and end dates, having a specific layerId. Each parameter is optional.
 * Null argument will match everything.
 *
 */
public class ForecastMapLayerSelector implements Serializable {

	private static final long serialVersionUID = 1334226696605886163L;
	
	private Date productionDate;
	private Date startDate;
	private Date endDate;
	private Long[] mapLayerIds;

	/**
	 * Sets start and end to the same instant, so the window covers one forecast time.
	 */
	public static ForecastMapLayerSelector singleDate(Date productionDate, Date dateTime, Long ... layerIds) {
		ForecastMapLayerSelector query = new ForecastMapLayerSelector();
		query.setProductionDate(productionDate);
		query.setMapLayerIds(layerIds);
		query.setStartDate(dateTime);
		query.setEndDate(dateTime);
		return query;
	}

	public static ForecastMapLayerSelector dateRange(Date productionDate, Date startDate, Date endDate, Long ... layerIds) {
		ForecastMapLayerSelector query = new ForecastMapLayerSelector();
		query.setProductionDate(productionDate);
		query.setMapLayerIds(layerIds);
		query.setStartDate(startDate);
		query.setEndDate(endDate);
		return query;
	}

	public static ForecastMapLayerSelector dateRangeUnbounded(Date productionDate, Long ... layerIds) {
		// Leaves both window ends null, so only the production date and layer ids narrow the
		// selection.
		return dateRange(productionDate, null, null, layerIds);
	}

	public ForecastMapLayerSelector() {
	}

	/**
	 * The ids array is stored as given; a varargs call with no ids yields an empty array, not
	 * null.
	 */
	public ForecastMapLayerSelector(Date productionDate, Date startDate, Date endDate, Long ... mapLayerIds) {
		this.productionDate = productionDate;
		this.startDate = startDate;
		this.endDate = endDate;
		this.mapLayerIds = mapLayerIds;
	}

	public Long[] getMapLayerIds() {
		return mapLayerIds;
	}

	public void setMapLayerIds(Long[] mapLayerIds) {
		this.mapLayerIds = mapLayerIds;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}
	
	public Date getProductionDate() {
		return productionDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public boolean hasLayerIdSpecified() {
		// A null array and an empty array both count as "not specified", so calling a factory with
		// no ids behaves the same here as passing null.
		return getMapLayerIds() != null && getMapLayerIds().length > 0;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ForecastMapLayerSelector [mapLayerIds=");
		builder.append(Arrays.toString(mapLayerIds));
		builder.append(", startDate=");
		// Null dates print as empty text; productionDate is not printed at all.
		builder.append(startDate == null ? "" : ApiDateUtils.toDateTimeString(startDate));
		builder.append(", endDate=");
		builder.append(endDate == null ? "" : ApiDateUtils.toDateTimeString(endDate));
		builder.append("]");
		return builder.toString();
	}

}
