/*
 * Groups forecast layers into lists keyed by layer id, each list kept in the order its entries
 * were added. The add methods append without checking for duplicates. The read methods build
 * sorted id lists, flattened lists, date slices and date subsets from that one shared map.
 * getFirst and getLast follow insertion order, so date-based views such as getForecastDates rely
 * on callers adding entries in date order.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of ForecastMapLayer grouped by layerId
 *
 */
public class ForecastMapLayerAggregate implements Serializable {

	private static final long serialVersionUID = 956312571062486212L;

	/**
	 * Keyed by layerId. addForecastMapLayer creates each key together with its first entry, so a
	 * key added that way never maps to an empty list.
	 */
	private final Map<Long, List<ForecastMapLayer>> forecastMapLayers = new HashMap<>();
	
	public ForecastMapLayerAggregate() {
	}

	public ForecastMapLayerAggregate addForecastMapLayer(ForecastMapLayer fml) {
		List<ForecastMapLayer> mapLayers = forecastMapLayers.get(fml.getLayerId());
		if (mapLayers == null) {
			mapLayers = new ArrayList<>();
			forecastMapLayers.put(fml.getLayerId(), mapLayers);
		}
		
		mapLayers.add(fml);
		return this;
	}
	
	public ForecastMapLayerAggregate addForecastMapLayers(ForecastMapLayerAggregate fmla) {
		// Copies references, not objects, so the same layer instances end up in both aggregates.
		for (List<ForecastMapLayer> list : fmla.getForecastMapLayers().values())
			for (ForecastMapLayer fml : list)
				addForecastMapLayer(fml);
		return this;
	}
	
	public ForecastMapLayerAggregate addForecastMapLayers(List<ForecastMapLayer> layerForecastMaps) {
		for (ForecastMapLayer fml : layerForecastMaps)
			addForecastMapLayer(fml);
		return this;
	}
	
	@JsonIgnore
	public List<ForecastMapLayer> getAllForecastMapLayers() {
		// Ordered by ascending layer id, then by insertion order within each layer; the list is
		// presized with the total entry count.
		List<ForecastMapLayer> forecasts = new ArrayList<>(forecastMapLayerSize());
		for (Long layerId : getMapLayerIds()) {
			List<ForecastMapLayer> list = forecastMapLayers.get(layerId);
			forecasts.addAll(list);
		}
		return forecasts;
	}
	
	public List<ForecastMapLayer> getForecastMapLayers(Long layerId) {
		// Returns the live internal list, or null for an unknown id; changes to it alter this
		// aggregate.
		return forecastMapLayers.get(layerId);
	}
	
	public Map<Long, List<ForecastMapLayer>> getForecastMapLayers() {
		// Exposes the internal map itself, so edits made through it change this aggregate.
		return forecastMapLayers;
	}

	/**
	 * Return the first forecast for a specific layerId
	 * If none found, return null
	 * @param layerId
	 * @return the first forecast for a specific layerId
	 */
	@JsonIgnore
	public ForecastMapLayer getFirst(Long layerId) {
		List<ForecastMapLayer> forecasts = forecastMapLayers.get(layerId);
		return forecasts != null && forecasts.size() > 0 ? forecasts.get(0) : null;
	}

	/**
	 * Return the last forecast for a specific layerId
	 * If none found, return null
	 * @param layerId
	 * @return the last forecast for a spefic layerId
	 */
	@JsonIgnore
	public ForecastMapLayer getLast(Long layerId) {
		List<ForecastMapLayer> forecasts = forecastMapLayers.get(layerId);
		return forecasts != null && forecasts.size() > 0 ? forecasts.get(forecasts.size()-1) : null;
	}
	
	public List<Long> getMapLayerIds() {
		// Returns a sorted copy of the keys, because HashMap key order is unspecified.
		List<Long> idsList = new ArrayList<>(forecastMapLayers.keySet());
		Collections.sort(idsList);
		return idsList;
	}

	public int layerSize() {
		return forecastMapLayers.size();
	}
	
	public int forecastMapLayerSize() {
		int total = 0;
		for (Long layerId : getMapLayerIds()) {
			List<ForecastMapLayer> list = forecastMapLayers.get(layerId);
			total += list.size();
		}
		return total;
	}
	
	@JsonIgnore
	public boolean isEmpty() {
		// True only when no layer id is present, whatever the list contents.
		return layerSize() <= 0;
	}
	
	/**
	 * Get forecasted values for the specified layers at the specified forecast date 
	 * @param forecastDate
	 * @param layerIds
	 * @return the values at the selected date
	 */
	@JsonIgnore
	public Map<Long, ForecastMapLayer> sliceByDate(Date forecastDate, Long ... layerIds) {
		Map<Long, ForecastMapLayer> mapLayers = new HashMap<>();
		// Each id must be present, because its list is iterated directly. The first entry whose
		// forecast date equals the given instant wins, and ids with no match are left out. For
		// example, asking for layers 3 and 7 at 12:00 when only layer 3 has 12:00 yields {3}.
		for (Long layerId : layerIds) {
			List<ForecastMapLayer> layers = getForecastMapLayers(layerId);
			for (ForecastMapLayer fml : layers) {
				if (forecastDate.equals(fml.getForecastDate())) {
					mapLayers.put(layerId, fml);
					break;
				}
			}
		}
		return mapLayers;
	}
	
	@JsonIgnore
	public List<Date> subsetDates(Long layerId, DateRange dateRange) {
		List<Date> dates = new ArrayList<>();
		List<ForecastMapLayer> mapLayers = getForecastMapLayers(layerId);
		for (ForecastMapLayer fml : mapLayers) {
			Date fd = fml.getForecastDate();
			// Both ends are inclusive, through DateRange.contains; the layer id must be present.
			if (dateRange.contains(fd))
				dates.add(fd);
		}
		return dates;
	}
	
	public void removeLayer(Long layerId) {
		forecastMapLayers.remove(layerId);
	}
	
	@JsonIgnore
	public List<Date> getForecastDates() {
		final List<Long> layerIds = getMapLayerIds();
		if(layerIds.isEmpty()) {
			return Collections.emptyList();
		} else {
			// Only the lowest layer id is used: with layers 2 and 5, the dates come from layer 2
			// alone.
			final Long layerId =  layerIds.get(0);
			// The range spans the first to the last added entry, so when entries were added in
			// date order, every date of that layer is returned.
			final DateRange dateRange = new DateRange(getFirst(layerId).getForecastDate(), getLast(layerId).getForecastDate());
			return this.subsetDates(layerId, dateRange);
		}
	}
}
