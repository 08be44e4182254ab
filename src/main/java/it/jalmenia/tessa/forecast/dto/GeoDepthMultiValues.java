/*
 * Holds, for one layer and one point at one production date, an array of depth values for each
 * forecast date, plus a separate depth-level array set through setDepthLevels. Callers fill it
 * through putValues, one array per forecast date. They read it back either by exact Date or,
 * through the no-argument getDepthValuesByForecastDate, as a fresh map keyed by epoch
 * milliseconds. getForecastDates returns the keys in ascending order, since the backing HashMap
 * keeps no order.
 */
package it.jalmenia.tessa.forecast.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoDepthMultiValues implements Serializable {

	private static final long serialVersionUID = 7284370683051420342L;

    /**
     * Orders dates oldest first by Date.compareTo; a null date throws NullPointerException.
     */
    public static final Comparator<Date> DATE_COMPARATOR_ASC = new Comparator<Date>()
    {

		@Override
		public int compare(Date o1, Date o2) {
			return o1.compareTo(o2);
		}
    	
    };
    
    /**
     * Keyed by Date, so equal timestamps share one entry, and a second put for the same date
     * replaces the earlier array.
     */
    private final Map<Date, float[]> depthValuesByForecastDate = new HashMap<Date, float[]>();
    
	private final Long layerId;
	private final float latitude;
	private final float longitude;
	private final Date productionDate;
	
	private float[] depthLevels;
    
	/**
	 * Leaves layerId at 0, both coordinates at 0, and the production date and depth levels null;
	 * the map starts empty.
	 */
	public GeoDepthMultiValues() {
		this.layerId = 0L;
		this.latitude = 0;
		this.longitude = 0;
		this.productionDate = null;
		this.depthLevels = null;
	}

	/**
	 * The argument order is longitude before latitude, and depthLevels stays null until
	 * setDepthLevels is called.
	 */
	public GeoDepthMultiValues(Long layerId, float longitude, float latitude, Date productionDate) {
		this.layerId = layerId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.productionDate = productionDate;
	}


	public Long getLayerId() {
		return layerId;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public Date getProductionDate() {
		return productionDate;
	}	
	
	public void setDepthLevels(float[] depthLevels) {
		this.depthLevels = depthLevels;
	}

	public float[] getDepthLevels() {
		return this.depthLevels;
	}
	
	/**
	 * Builds a new map on each call, turning each Date key into its getTime milliseconds while
	 * keeping the stored float arrays themselves; for example, a key one hour after the epoch
	 * becomes 3600000L.
	 */
	public Map<Long, float[]> getDepthValuesByForecastDate() {
		Map<Long, float[]> mapped = new HashMap<Long, float[]>(depthValuesByForecastDate.size());
		for (Date fd : depthValuesByForecastDate.keySet()) {
			mapped.put(fd.getTime(), depthValuesByForecastDate.get(fd));
		}
		return mapped;
	}
    
    /**
     * Copies the keys into a list and sorts them by natural Date order, so the result is ascending
     * whatever the HashMap order; an empty map gives an empty array.
     */
    public Date[] getForecastDates() {
        List<Date> dates = new ArrayList<Date>(this.depthValuesByForecastDate.keySet());
        Collections.sort(dates);
        return dates.toArray(new Date[0]);
    }
    
    @JsonIgnore
    public boolean isEmpty() {
    	return depthValuesByForecastDate.isEmpty();
    }

    @JsonIgnore
	public float[] getDepthValuesByForecastDate(Date forecastDate) {
		return depthValuesByForecastDate.get(forecastDate);
	}

	public void putValues(Date forecastDate, float[] depthValues) {
		depthValuesByForecastDate.put(forecastDate, depthValues);
	}

}
