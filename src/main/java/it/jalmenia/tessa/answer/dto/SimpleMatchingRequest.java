package it.jalmenia.tessa.answer.dto;

import it.jalmenia.tessa.GeoPoint;

/**
 * Modello di una richiesta per la ricerca di corrispondenze in
 * base a parametri/condizioni su layer.
 * 
 */
public class SimpleMatchingRequest extends AbstractAnswerMatchingRequest {

	private static final long serialVersionUID = 6545297787168874815L;

	/**
	 * The single location whose values are checked against the inherited layer conditions.
	 */
	private GeoPoint pointOfInterest;

	public GeoPoint getPointOfInterest() {
		return pointOfInterest;
	}

	public void setPointOfInterest(GeoPoint pointOfInterest) {
		this.pointOfInterest = pointOfInterest;
	}

}
