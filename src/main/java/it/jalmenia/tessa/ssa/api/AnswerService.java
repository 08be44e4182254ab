/*
 * Contract for managing a user's answer subscriptions per place: add, update, fetch one, list, and
 * remove one or all. Every method except the user-only listing declares UserNotFoundException and
 * StorePreferenceException.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.api.portal.StorePreferenceException;
import it.jalmenia.tessa.api.portal.UserNotFoundException;

public interface AnswerService {

	public void removeById(String userId, String placeId,
			String answerSubscriptionId) throws UserNotFoundException,
			StorePreferenceException;

	public AnswerSubscription getById(String userId, String placeId,
			String answerSubscriptionId) throws UserNotFoundException,
			StorePreferenceException;

	public AnswerSubscription addSubscription(String userId, String placeId,
			AnswerSubscription bulletinSubscription)
			throws UserNotFoundException, StorePreferenceException;

	public AnswerSubscription updateMySubscription(String userId,
			String placeId, String answerId,
			AnswerSubscription bulletinSubscription)
			throws UserNotFoundException, StorePreferenceException;

	public AnswerSubscriptionList getSubscriptions(String userId,
			String placeId) throws UserNotFoundException,
			StorePreferenceException;

	/**
	 * Overload keyed only by user, with no place id; unlike the other methods it declares no
	 * checked exceptions.
	 */
	public AnswerSubscriptionList getSubscriptions(String userId);

	public void removeAllSubscriptions(String userId, String placeId)
			 throws UserNotFoundException,
			 StorePreferenceException;

}
