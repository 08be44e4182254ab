/*
 * Contract for managing a user's subscriptions per place, using AnswerSubscription for single
 * items; every method except the user-only listing declares both checked exceptions.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.api.portal.StorePreferenceException;
import it.jalmenia.tessa.api.portal.UserNotFoundException;

public interface AnswerSubscriptionService {
	
	public void removeById(String userId, String placeId, String bulletinSubscriptionId) throws UserNotFoundException, StorePreferenceException;

	public AnswerSubscription getById(String userId, String placeId, String bulletinSubscriptionId) throws UserNotFoundException, StorePreferenceException;
	
	public AnswerSubscription addSubscription(String userId, String placeId, AnswerSubscription bulletinSubscription) throws UserNotFoundException, StorePreferenceException;
	
	public AnswerSubscription updateMySubscription(String userId, String placeId, String bulletinId, AnswerSubscription bulletinSubscription) throws UserNotFoundException, StorePreferenceException;

	/**
	 * The listings return BulletinSubscriptionList, while the single-item methods work with
	 * AnswerSubscription.
	 */
	public BulletinSubscriptionList getSubscriptions(String userId, String myPlaceId) throws UserNotFoundException, StorePreferenceException;

	public BulletinSubscriptionList getSubscriptions(String userId);

	void removeAllSubscriptions(String userId, String myPlaceId) throws UserNotFoundException, StorePreferenceException;
}
