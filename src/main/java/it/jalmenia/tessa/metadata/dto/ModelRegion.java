/*
 * Box between corner 1 (longitude1, latitude1) and corner 2 (longitude2, latitude2), with an
 * optional description. contains tests a point, or a tile through its center, against the box, and
 * toString prints both corners.
 */
package it.jalmenia.tessa.metadata.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import it.jalmenia.tessa.EntityDTO;
import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.Region;
import it.jalmenia.tessa.tile.Tile;
import it.jalmenia.tessa.util.MiscUtils;

/**
 * Geographical area covered by a model
 */
public class ModelRegion extends EntityDTO implements Region {

	private static final long serialVersionUID = -2022429571110774883L;

	/**
	 * Shorthand for the four-argument constructor, same order: longitude before latitude at each
	 * corner.
	 */
	public static ModelRegion region(double longitude1, double latitude1, double longitude2, double latitude2) {
		return new ModelRegion(longitude1, latitude1, longitude2, latitude2);
	}

	private String description;
	private double longitude1;
	private double latitude1;
	private double longitude2;
	private double latitude2;

	public ModelRegion() {
	}

	public ModelRegion(double longitude1, double latitude1, double longitude2, double latitude2) {
		this.longitude1 = longitude1;
		this.latitude1 = latitude1;
		this.longitude2 = longitude2;
		this.latitude2 = latitude2;
	}

	@Override
	public double getLatitude1() {
		return latitude1;
	}

	public void setLatitude1(double latitude1) {
		this.latitude1 = latitude1;
	}

	@Override
	public double getLongitude1() {
		return longitude1;
	}

	public void setLongitude1(double longitude1) {
		this.longitude1 = longitude1;
	}

	@Override
	public double getLatitude2() {
		return latitude2;
	}

	public void setLatitude2(double latitude2) {
		this.latitude2 = latitude2;
	}

	@Override
	public double getLongitude2() {
		return longitude2;
	}

	public void setLongitude2(double longitude2) {
		this.longitude2 = longitude2;
	}

	@JsonIgnore
	@Override
	public double[] getBoundingBox() {
		// Order is longitude1, latitude1, longitude2, latitude2; JsonIgnore keeps it out of JSON
		// while the four coordinates still appear through their own getters.
		return new double[] { longitude1, latitude1, longitude2, latitude2 };
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Bounds are inclusive and corner 1 must hold the smaller values: with corners (10, 40) and
	 * (20, 50), latitude 40 longitude 20 is inside, but with the corners swapped no point passes.
	 */
	public boolean contains(GeoPoint point) {
		double latitude = point.getLatitude();
		double longitude = point.getLongitude();
		return latitude >= getLatitude1() && latitude <= getLatitude2() && longitude >= getLongitude1()
			&& longitude <= getLongitude2();
	}

	/**
	 * A tile counts as inside when its center does, even if its edges reach outside.
	 */
	public boolean contains(Tile tile) {
		return contains(tile.getCenter());
	}

	@Override
	public String toString() {
		// The description prefix appears only when MiscUtils.hasText accepts it; W and N are
		// printed whatever the sign, so region(12.5, 44.0, 13.0, 45.5) gives [(12.5 W, 44.0 N),
		// (13.0 W, 45.5 N)].
		StringBuilder sb = new StringBuilder();
		if (MiscUtils.hasText(description)) {
			sb.append(getDescription());
			sb.append(" ");
		}
		sb.append("[");
		sb.append("(");
		sb.append(getLongitude1());
		sb.append(" W, ");
		sb.append(getLatitude1());
		sb.append(" N), ");
		sb.append("(");
		sb.append(getLongitude2());
		sb.append(" W, ");
		sb.append(getLatitude2());
		sb.append(" N)");
		sb.append("]");
		return sb.toString();
	}
}
