package it.jalmenia.tessa.forecast.dto;

import java.io.Serializable;

/**
 * Answer to the over-sea check of a coordinate: result is true when the point lies over the sea.
 */
public class IsOverSeaResponse implements Serializable {

	private static final long serialVersionUID = -6124019907640393213L;

	private boolean result;

	public IsOverSeaResponse() {
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
