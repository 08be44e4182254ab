package it.jalmenia.tessa.answer.dto;

import java.util.Date;

/**
 * Singola entry in una risposta di una query di ricerca di corrispondenze per
 * aree.
 *
 *
 */
public class AreaMatchingResponseEntry {

	private final Date forecastDate;

	private final GeoDataMatrix geoDataMatrix;

	/**
	 * The Date and matrix are stored as given, so later changes to those objects show through
	 * here.
	 */
	public AreaMatchingResponseEntry(Date forecastDate, GeoDataMatrix geoDataMatrix) {
		super();
		this.forecastDate = forecastDate;
		this.geoDataMatrix = geoDataMatrix;
	}

	public Date getForecastDate() {
		return forecastDate;
	}

	public GeoDataMatrix getGeoDataMatrix() {
		return geoDataMatrix;
	}

}
