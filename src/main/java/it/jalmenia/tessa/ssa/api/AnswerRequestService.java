/*
 * Read-only lookup of answer subscriptions, either one by user, place and id, or all of a user's
 * subscriptions grouped by place.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.api.portal.UserNotFoundException;

public interface AnswerRequestService {

	public AnswerSubscription getById(String userId, String placeId,
			String answerSubscriptionId) throws UserNotFoundException;

	public AnswerForAllPlaces getForAllPlaces(String userId)
			throws UserNotFoundException;

}
