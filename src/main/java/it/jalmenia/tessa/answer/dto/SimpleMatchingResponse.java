/*
 * Collects the outcome of a single-point matching query: an overall status, which stays FAIL until
 * a caller sets it, and one entry per forecast date holding the results of evaluating each
 * condition at that date. Entries keep the order in which addEvaluationResultsForDate is called,
 * and that method returns the new entry so the caller can inspect it at once.
 * TimeSliceConditionEvaluations.isMatched reports whether every condition held at that date.
 */
package it.jalmenia.tessa.answer.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Informazioni restituite da una ricerca di corrispondenze per un determinato
 * punto di interesse.
 *
 *
 */
public class SimpleMatchingResponse implements Serializable {

	private static final long serialVersionUID = 6545297787168874815L;

	private AnswerResultStatus result = AnswerResultStatus.FAIL;

	private final List<TimeSliceConditionEvaluations> resultsForEachTimeSlice = new ArrayList<>();
	

	/**
	 * The results list is stored as passed, without a copy, so later changes the caller makes to
	 * it show up in the entry.
	 */
	public TimeSliceConditionEvaluations addEvaluationResultsForDate(Date forecastDate,
			List<LayerConditionEvaluationResult> evaluationResults) {
		TimeSliceConditionEvaluations entry = new TimeSliceConditionEvaluations(
				forecastDate, evaluationResults);
		this.resultsForEachTimeSlice.add(entry);
		return entry;
	}


	public void setResult(AnswerResultStatus result) {
		this.result = result;
	}

	public AnswerResultStatus getResult() {
		return result;
	}

	public int size() {
		return resultsForEachTimeSlice.size();
	}

	public List<TimeSliceConditionEvaluations> getResultsForEachTimeSlice() {
		return resultsForEachTimeSlice;
	}
	
	/**
	 * Classe con le informazioni riguardanti l'esito delle valutazioni delle condizioni
	 * per una data di riferimento.
	 * 
	 *
	 */
	public static class TimeSliceConditionEvaluations implements Serializable {
		
		private final Date forecastDate;
		
		private final List<LayerConditionEvaluationResult> evaluationResults;

		/**
		 * The no-argument form has no date and an empty list, for which isMatched returns false.
		 */
		public TimeSliceConditionEvaluations() {
			this.forecastDate = null;
			this.evaluationResults = Collections.emptyList();
		}
		
		public TimeSliceConditionEvaluations(Date forecastDate,
				List<LayerConditionEvaluationResult> evaluationResults) {
			super();
			this.forecastDate = forecastDate;
			this.evaluationResults = evaluationResults;
		}

		public Date getForecastDate() {
			return forecastDate;
		}

		public List<LayerConditionEvaluationResult> getEvaluationResults() {
			return evaluationResults;
		}

		/**
		 * Returns true if there are results and all of them evaluated to TRUE.
		 * @return
		 */
		public boolean isMatched() {
			// An empty list gives false rather than true; with results [true, false] the loop
			// stops at the second one and returns false.
			boolean allMatched = false;
			if(!evaluationResults.isEmpty()) {
				allMatched=true;
				for(LayerConditionEvaluationResult evalResult:this.evaluationResults) {
					if(!evalResult.getMatched()) {
						allMatched = false;
						break;
					}
				}
			}
			return allMatched;
		}

	}
}
