/*
 * Extends MyPlace with a check of whether any of its subscriptions currently reports a matched
 * forecast time slice. Only subscriptions whose cached response has an OK result are counted.
 * Their per-slice match flags are merged by forecast date, and only dates still ahead of the
 * current time decide the answer.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.answer.dto.AnswerResultStatus;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse.TimeSliceConditionEvaluations;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.ssa.api.MyPlace;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestMyPlace extends MyPlace {
	private static final long serialVersionUID = -309015207224349639L;

	/**
	 * Returns false when the subscription list is null or empty; otherwise it builds the merged
	 * date-to-match map and scans it against the current clock.
	 */
	public boolean hasAlerts() {
		List<AnswerSubscription> answerSubscriptions = this.getAnswerSubscriptions();
		if (answerSubscriptions == null || answerSubscriptions.isEmpty()) {
			return false;
		}
		// The map is keyed by forecast date, so when subscriptions share a date a matched value
		// is kept over any unmatched one.
		Map<Date, Boolean> timesliceMatch = new TreeMap<Date, Boolean>();
		for (AnswerSubscription answer : answerSubscriptions) {
			SimpleMatchingResponse cachedResponse = answer.getCachedResponse();
			// Subscriptions with no cached response, or whose result is anything other than OK,
			// add no dates to the map.
			if (cachedResponse == null || cachedResponse.getResult().equals(AnswerResultStatus.OK) == false) {
				continue;
			}
			List<TimeSliceConditionEvaluations> resultsForEachTimeSlice = cachedResponse.getResultsForEachTimeSlice();

			for (TimeSliceConditionEvaluations timesliceCondition : resultsForEachTimeSlice) {
				if (timesliceMatch.get(timesliceCondition.getForecastDate()) != Boolean.TRUE) {
					timesliceMatch.put(timesliceCondition.getForecastDate(), timesliceCondition.isMatched());
				}
			}

		}
		Date now = new Date();
		for (Entry<Date, Boolean> item : timesliceMatch.entrySet()) {
			// Only slices strictly after now count: with now at 13:00, a matched slice at 12:00 is
			// ignored, while a matched slice at 15:00 returns true.
			if (now.before(item.getKey()) && item.getValue() == Boolean.TRUE) {
				return true;
			}
		}
		return false;
	}

}
