/*
 * Point forecast result for one position, carrying time slices, a value map, sun times, altitude
 * and a sea flag, plus an optional saved-place id, bulletin subscriptions and alerts. Jackson
 * binding skips unknown JSON properties. For passing between Android components it is parcelled as
 * a single Bundle: writeToParcel stores each field under a string key and the private Parcel
 * constructor, reached through CREATOR, reads the same keys back. hasAlerts, isMyPlace and
 * isSubscribed derive flags from whether those optional parts are present and non-empty.
 */
package it.jalmenia.tessa.scm.service.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true) 
public class ForecastGeo implements Parcelable {

	private String title;
	private String address;

	private boolean aroundMe;
	private Date[] timeSlice;
	private HashMap<Long, GeoMultiValues> valueMap;
	private double lat;
	private double lng;
	private String myPlaceId;
	private Date sunrise;
	private Date sunset;
	private double altitude;
	private boolean overSea;
	private List<BulletinSubscription> bullettinSubscriptions;
	private List<Alert> alerts;

	
	/**
	 * Public no-argument constructor for Jackson and plain code; the private Parcel constructor
	 * serves only CREATOR.
	 */
	public ForecastGeo() {}
	
	public LatLng getPosition() {
		return new LatLng(lat, lng);
	}

	public boolean hasAlerts() {
		return this.alerts != null && !this.alerts.isEmpty();
	}
	/**
	 * A saved place is recognised only by a non-empty myPlaceId; null and the empty string both
	 * count as not saved.
	 */
	public boolean isMyPlace() {
		return this.myPlaceId != null && !this.myPlaceId.isEmpty();
	}
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date[] getTimeSlice() {
		return timeSlice;
	}

	public void setTimeSlice(Date[] timeSlice) {
		this.timeSlice = timeSlice;
	}

	public HashMap<Long, GeoMultiValues> getValueMap() {
		return valueMap;
	}

	public void setValueMap(HashMap<Long, GeoMultiValues> valueMap) {
		this.valueMap = valueMap;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMyPlaceId() {
		return myPlaceId;
	}

	public void setMyPlaceId(String myPlaceId) {
		this.myPlaceId = myPlaceId;
	}

	public Date getSunrise() {
		return sunrise;
	}

	public void setSunrise(Date sunrise) {
		this.sunrise = sunrise;
	}

	public Date getSunset() {
		return sunset;
	}

	public void setSunset(Date sunset) {
		this.sunset = sunset;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/**
	 * Zero declares that the parcelled content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isAroundMe() {
		return aroundMe;
	}

	public void setAroundMe(boolean aroundMe) {
		this.aroundMe = aroundMe;
	}

	public boolean isSubscribed() {
		return this.getBullettinSubscriptions() != null
				&& !this.getBullettinSubscriptions().isEmpty();
	}

	public boolean isOverSea() {
		return overSea;
	}

	public void setOverSea(boolean overSea) {
		this.overSea = overSea;
	}

	public List<BulletinSubscription> getBullettinSubscriptions() {
		return bullettinSubscriptions;
	}

	public void setBullettinSubscriptions(
			List<BulletinSubscription> bullettinSubscriptions) {
		this.bullettinSubscriptions = bullettinSubscriptions;
	}

	public List<Alert> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<Alert> alerts) {
		this.alerts = alerts;
	}

	/**
	 * Reads exactly the keys written by writeToParcel, so a key added or renamed there must change
	 * here too. Missing doubles and booleans come back as 0.0 and false.
	 */
	private ForecastGeo(Parcel in) {

		Bundle b = in.readBundle(ForecastGeo.class.getClassLoader());
		// The class loader is set so getSerializable can resolve the app's own classes, such as
		// Alert inside the alerts list.
		b.setClassLoader(ForecastGeo.class.getClassLoader());

		this.title = b.getString("title");
		this.address = b.getString("address");
		this.lat = b.getDouble("lat");
		this.lng = b.getDouble("lng");
		this.valueMap = (HashMap) b.getSerializable("valueMap");
		this.aroundMe = b.getBoolean("aroundMe");
		this.myPlaceId = b.getString("myPlaceId");
		this.sunrise = (Date) b.getSerializable("sunrise");
		this.sunset = (Date) b.getSerializable("sunset");
		this.altitude = b.getDouble("altitude");
		this.overSea = b.getBoolean("overSea");

		// Time slices travel as epoch milliseconds; a missing array leaves timeSlice null,
		// matching the writer, which skips a null array.
		long[] tslices = b.getLongArray("timeSlice");

		if (tslices != null) {
			this.timeSlice = new Date[tslices.length];
			int i = 0;
			for (long t : tslices) {
				this.timeSlice[i] = new Date(t);
				i++;
			}
		}

		// Raw casts: the lists come back as the ArrayList instances that were serialized, or null.
		this.bullettinSubscriptions = (ArrayList) b
				.getSerializable("bullettinSubscriptions");
		this.alerts = (ArrayList) b.getSerializable("alerts");
	}

	public static final Parcelable.Creator<ForecastGeo> CREATOR = new Parcelable.Creator<ForecastGeo>() {

		@Override
		public ForecastGeo createFromParcel(Parcel source) {
			return new ForecastGeo(source);
		}

		@Override
		public ForecastGeo[] newArray(int size) {
			return new ForecastGeo[size];

		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		Bundle b = new Bundle(ForecastGeo.class.getClassLoader());
		b.putString("title", title);
		b.putString("address", address);
		b.putDouble("lat", lat);
		b.putDouble("lng", lng);
		b.putSerializable("valueMap", this.valueMap);
		b.putBoolean("aroundMe", this.aroundMe);
		b.putString("myPlaceId", this.myPlaceId);
		b.putSerializable("sunrise", this.sunrise);
		b.putSerializable("sunset", this.sunset);
		b.putDouble("altitude", this.altitude);
		b.putBoolean("overSea", this.overSea);

		// Example: slices at t1 and t2 are written as long[]{t1, t2} and rebuilt as new Date
		// objects; every element must be non-null because getTime is called on each.
		if (timeSlice != null) {
			long[] tSliceArray = new long[this.timeSlice.length];

			int i = 0;
			for (Date item : this.timeSlice) {
				tSliceArray[i] = item.getTime();
				i++;
			}

			b.putLongArray("timeSlice", tSliceArray);
		}

		// Both lists are cast to ArrayList for putSerializable, so each must be an ArrayList or
		// null, otherwise the cast throws ClassCastException.
		b.putSerializable("bullettinSubscriptions",
				(ArrayList) this.bullettinSubscriptions);
		b.putSerializable("alerts", (ArrayList) this.alerts);

		dest.writeBundle(b);
	}

}
