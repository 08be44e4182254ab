/*
 * Immutable record of one condition evaluation: the value read for the layer and whether it fell
 * within the condition's range.
 */
package it.jalmenia.tessa.answer.dto;

import java.io.Serializable;

/**
 * Modello di informazioni con il risultato di una
 * valutazione di una condizione su un livello.
 * 
 * 
 */
public class LayerConditionEvaluationResult implements Serializable {

	private static final long serialVersionUID = 2616386005615299773L;

	private final float actualValue;
	private final Boolean matched;

	/**
	 * The no-argument form stands for a non-match with value 0.
	 */
	public LayerConditionEvaluationResult() {
		this(0f, false);
	}
	
	public LayerConditionEvaluationResult(float actualValue, Boolean matched) {
		super();
		this.actualValue = actualValue;
		this.matched = matched;
	}

	public Boolean getMatched() {
		return matched;
	}

	public float getActualValue() {
		return actualValue;
	}

	@Override
	public String toString() {
		return "LayerConditionEvaluationResult [matched=" + matched
				+ ", actualValue=" + actualValue + "]";
	}

}
