/*
 * Collects the outcome of an area matching query: an overall status, which stays FAIL until a
 * caller sets it, and an ordered list of entries pairing each forecast date with its match matrix.
 */
package it.jalmenia.tessa.answer.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Modello delle informazioni restituite da una ricerca di corrispondenze per
 * aree.
 *
 *
 */
public class AreaMatchingResponse implements Serializable {

	private static final long serialVersionUID = 6545297787168874815L;

	private AnswerResultStatus result = AnswerResultStatus.FAIL;

	private final List<AreaMatchingResponseEntry> areaResults = new ArrayList<>();

	/**
	 * Entries are appended in call order, and nothing checks for repeated dates.
	 */
	public void addEntry(Date forecastDate, GeoDataMatrix dataMatrix) {
		AreaMatchingResponseEntry entry = new AreaMatchingResponseEntry(
				forecastDate, dataMatrix);
		this.areaResults.add(entry);
	}


	public AnswerResultStatus getResult() {
		return result;
	}

	public void setResult(AnswerResultStatus result) {
		this.result = result;
	}

	public List<AreaMatchingResponseEntry> getAreaResults() {
		return areaResults;
	}

}
