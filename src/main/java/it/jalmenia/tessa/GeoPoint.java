package it.jalmenia.tessa;

import java.io.Serializable;

/**
 * A WGS84 point. Longitude comes first, in the constructor as in the stored order.
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = -4352907317154938650L;

	private double longitude;
	private double latitude;

	/**
	 * The point (0, 0), filled later through the setters.
	 */
	public GeoPoint() {
	}

	public GeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		return "GeoPoint [longitude=" + longitude + ", latitude=" + latitude + "]";
	}
}
