package it.jalmenia.tessa.answer.dto;

import it.jalmenia.tessa.metadata.dto.ModelRegion;

/**
 * Model di richiesta per la ricerca di corrispondenze
 * per un'area di interesse.
 *
 */
public class AreaMatchingRequest extends AbstractAnswerMatchingRequest {

	private static final long serialVersionUID = 6545297787168874815L;

	/**
	 * A region whose points are all evaluated, in place of the single point of
	 * SimpleMatchingRequest.
	 */
	private ModelRegion areaOfInterest;

	public ModelRegion getAreaOfInterest() {
		return areaOfInterest;
	}

	public void setAreaOfInterest(ModelRegion areaOfInterest) {
		this.areaOfInterest = areaOfInterest;
	}

}
