/*
 * Serializable alert record tying a named set of layer conditions to a position, an optional saved
 * place and per-time-slice match flags. The user's position is stored on the alert itself, so
 * distance and ordering need no outside context. getNearestTimeSlice picks an upcoming matching
 * slice, getDistanceFromUserLocation measures from the stored user position, and compareTo sorts
 * first by that slice and then by that distance. Being Serializable lets lists of alerts go into a
 * ForecastGeo Bundle.
 */
package it.jalmenia.tessa.scm.service.bean;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Alert implements Serializable, Comparable<Alert> {

	private static final long serialVersionUID = -2376413753749107141L;

	private String id;

	private String name;

	private Map<Long, String> layerConditions;

	/**
	 * Per time slice, whether the alert's conditions match; only entries flagged TRUE count in
	 * getNearestTimeSlice.
	 */
	private Map<Date, Boolean> timesliceMatch;

	private String myPlaceId;

	private String myPlaceName;

	private double latitude;

	private double longitude;

	private Date productionDate;

	/**
	 * Boxed so null means the user position is unknown; both coordinates must be set before any
	 * distance is computed.
	 */
	private Double userLocationLat;

	private Double userLocationLng;

	private Calendar lastNotification;

	/**
	 * Returns the first entry, in the map's own iteration order, whose date lies after now and
	 * whose flag is TRUE; with a map kept sorted by date that is the earliest upcoming match. A
	 * null map or no qualifying entry gives null.
	 */
	public Date getNearestTimeSlice() {

		if (this.timesliceMatch != null) {
			// Taken fresh on each call, so the result shifts as time passes, and a slice exactly
			// equal to now does not qualify because before is strict.
			Date dtToMatch = new Date();
			Date dtMin = null;
			Iterator<Map.Entry<Date, Boolean>> it = this.timesliceMatch
					.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<Date, Boolean> mp = it.next();

				if (dtToMatch.before(mp.getKey())&& mp.getValue() == Boolean.TRUE) {
					if (dtMin == null || mp.getKey().before(dtMin)) {
						return mp.getKey();
					}
				}
			}

		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<Long, String> getLayerConditions() {
		return layerConditions;
	}

	public void setLayerConditions(Map<Long, String> layerConditions) {
		this.layerConditions = layerConditions;
	}

	public Map<Date, Boolean> getTimesliceMatch() {
		return timesliceMatch;
	}

	public void setTimesliceMatch(Map<Date, Boolean> timesliceMatch) {
		this.timesliceMatch = timesliceMatch;
	}

	public String getMyPlaceId() {
		return myPlaceId;
	}

	public void setMyPlaceId(String myPlaceId) {
		this.myPlaceId = myPlaceId;
	}

	public String getMyPlaceName() {
		return myPlaceName;
	}

	public void setMyPlaceName(String myPlaceName) {
		this.myPlaceName = myPlaceName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public LatLng getPosition() {
		return new LatLng(latitude, longitude);
	}

	/**
	 * Returns metres from Location.distanceTo between the alert and the stored user position.
	 */
	public Float getDistanceFromUserLocation() {

		// Sentinel for a missing user position, large enough that such alerts sort after any
		// located one when compareTo compares distances.
		Float distance = 100000000000000000000f;

		if (userLocationLat != null && userLocationLng != null) {

			Location alertLocation = new Location("a");
			alertLocation.setLatitude(latitude);
			alertLocation.setLongitude(longitude);

			Location userLocation = new Location("userLocation");
			userLocation.setLatitude(userLocationLat);
			userLocation.setLongitude(userLocationLng);

			distance = alertLocation.distanceTo(userLocation);
		}

		return distance;
	}

	/**
	 * Orders by upcoming matching slice, breaking ties by distance. If either alert has no such
	 * slice the result is 0, so both count as equal. Example: same slice, distances 500 m and 1200
	 * m give a negative result, placing this alert first.
	 */
	@Override
	public int compareTo(Alert o) {

		int result = 0;
		Date alert1Time = getNearestTimeSlice();

		if (alert1Time != null && o != null && o.getNearestTimeSlice() != null) {

			Date alert2Time = o.getNearestTimeSlice();

			result = alert1Time.compareTo(alert2Time);

			Location userLocation = null;

			// Only this alert's user coordinates decide whether distance breaks the tie; the other
			// alert's may be missing and then yields the sentinel.
			if (userLocationLat != null && userLocationLng != null) {
				userLocation = new Location("userLocation");
				userLocation.setLatitude(userLocationLat);
				userLocation.setLongitude(userLocationLng);
			}

			if (result == 0 && userLocation != null) {
				result = this.getDistanceFromUserLocation().compareTo(
						o.getDistanceFromUserLocation());
			}
		}

		return result;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getUserLocationLat() {
		return userLocationLat;
	}

	public void setUserLocationLat(Double userLocationLat) {
		this.userLocationLat = userLocationLat;
	}

	public Double getUserLocationLng() {
		return userLocationLng;
	}

	public void setUserLocationLng(Double userLocationLng) {
		this.userLocationLng = userLocationLng;
	}

	public Calendar getLastNotification() {
		return lastNotification;
	}

	public void setLastNotification(Calendar lastNotification) {
		this.lastNotification = lastNotification;
	}

}
