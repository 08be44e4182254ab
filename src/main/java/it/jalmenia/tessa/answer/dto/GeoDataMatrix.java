package it.jalmenia.tessa.answer.dto;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.util.MiscUtils;

import java.io.Serializable;

/**
 * Model, lat lon included, of data stored in a GEO 2D matrix
 * 
 * 
 */
public class GeoDataMatrix implements Serializable {

	private static final float MATCH_VALUE = 1f;
	private static final float NO_MATCH_VALUE = 0f;

	private static final long serialVersionUID = 6931624249385697649L;

	/**
	 * Row-major, width = longitudes.length and height = latitudes.length; with width 4, get(2, 1)
	 * reads index 9.
	 */
	private final float[] data;
	private final float[] latitudes;
	private final float[] longitudes;

	/**
	 * Empty map
	 */
	public GeoDataMatrix() {
		this.data = null;
		this.latitudes = null;
		this.longitudes = null;
	}

	/**
	 * @param dataset
	 *            matrix of values
	 * @param latitudes
	 *            array of latitudes
	 * @param longitudes
	 *            array of longitudes
	 */
	public GeoDataMatrix(double[] dataset, double[] latitudes,
			double[] longitudes) {
		super();
		this.data = toFloatArray(dataset);
		this.latitudes = toFloatArray(latitudes);
		this.longitudes = toFloatArray(longitudes);
		// Makes the matrix binary: anything other than exactly 1 becomes 0, e.g. 0.99, 2 and NaN
		// all become 0.
		for(int i=0;i<this.data.length;i++) {
			if(this.data[i]!=MATCH_VALUE) {
				this.data[i]=NO_MATCH_VALUE;
			}
		}
		// Runs after binarizing so border cells end at 0; a 4x3 grid keeps only a 2x1 interior
		// that can match.
		pad();
	}

	/**
	 * Get the value at the specified position
	 * 
	 * @param i
	 * @param j
	 * @return
	 */
	public double get(int i, int j) {
		return data[getWidth() * i + j];
	}

	/**
	 * Get lat-lon at specified coordinates
	 * 
	 * @param i
	 * @param j
	 */
	public GeoPoint getLatLon(int i, int j) {
		// Here i indexes longitudes and j latitudes; only upper bounds are checked, so a negative
		// index fails in the array access.
		if (i >= longitudes.length) {
			throw new IllegalArgumentException(
					"Longitude index is out of limits!");
		}
		if (j >= latitudes.length) {
			throw new IllegalArgumentException(
					"Latitude index is out of limits!");
		}
		float lon = longitudes[i];
		float lat = latitudes[j];
		return new GeoPoint(lon, lat);
	}

	/**
	 * This matrix as an array of float values.
	 * 
	 * @return
	 */
	public float[] getAsFloatArray() {
		// Returns the internal array, so writes to it change this matrix.
		return this.data;
	}

	/**
	 * @return the matrix X-axis length
	 */
	public int getWidth() {
		return longitudes.length;
	}
	
	/**
	 * @return the matrix Y-axis length
	 */
	public int getHeight() {
		return latitudes.length;
	}

	/**
	 * Checks if this matrix is empty (all values = 0)
	 * @return
	 */
	public boolean isEmpty() {
		boolean empty = true;
		for(int i=0;data!=null && i<data.length;i++) {
			// Values within 0.00001 of zero count as zero.
			if(!zero(data[i])) {
				empty = false;
				break;
			}
		}
		return empty;
	}
	
	/**
	 * Dumps this matrix as a string.
	 * @return
	 */
	public String dumpToString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Data Matrix %dx%d", getWidth(), getHeight()));
		for(int i=0;i<data.length;i++) {
			// Each row starts on a new line; "*" marks values above 0, so a 3-wide row reads "- *
			// -".
			if (i % getWidth() == 0) {
				sb.append("\n");
			} else {
				sb.append(" ");
			}
			if (data[i] > NO_MATCH_VALUE) {
				sb.append("*");
			} else {
				sb.append("-");
			}
		}
		return sb.toString();
	}

	/**
	 * Sets the edge cells to 0 such that a match is computed only on "internal
	 * cells".
	 */
	public void pad() {

		// Pad first and last col
		for (int row = 0; row < getHeight(); row++) {
			// Corners are written twice; the order of the four loops does not matter. With height
			// 1 the first and last rows are the same row.
			data[(getWidth() * row + 0)] = 0l;
		}

		int lastCol = getWidth() - 1;
		for (int row = 0; row < getHeight(); row++) {
			data[getWidth() * row + lastCol] = 0l;
		}

		// Pad first and last row
		int lastRow = (getHeight() - 1) * getWidth();
		for (int col = 0; col < getWidth(); col++) {
			data[lastRow + col] = 0l;
		}

		int firstRow = (0) * getWidth();
		for (int col = 0; col < getWidth(); col++) {
			data[firstRow + col] = 0l;
		}
	}
	
	private static boolean zero(double d) {
		return MiscUtils.equals(d, 0.0, 0.00001d);
	}
	
	private static float[] toFloatArray(double[] source) {
		float[] destination = new float[source.length];
		for(int i=0;i<destination.length;i++) {
			// Narrowing to float loses precision, but 1.0 converts exactly, so the match test in
			// the constructor is unaffected.
			destination[i] = (float)source[i];
		}
		return destination;
	}
	
}
