/*
 * Declares operations on the bulletin subscriptions that sit under a user's saved place. They
 * list, fetch, add, update and remove one or all, addressed by user id, place id and subscription
 * id.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.api.portal.StorePreferenceException;
import it.jalmenia.tessa.api.portal.UserNotFoundException;

public interface SubscriptionService {

	BulletinSubscriptionList getSubscriptions(String userId, String myPlaceId) throws UserNotFoundException, StorePreferenceException;
	/**
	 * This userId-only overload takes no place id and, unlike its siblings, declares no checked
	 * exceptions.
	 */
	BulletinSubscriptionList getSubscriptions(String userId);
	BulletinSubscription getById(String userId, String myPlaceId, String subscriptionId) throws UserNotFoundException, StorePreferenceException;
	BulletinSubscription addSubscription(String userId, String myPlaceId, BulletinSubscription subscription) throws UserNotFoundException, StorePreferenceException;
	BulletinSubscription updateMySubscription(String userId, String myPlaceId, String subscriptionId, BulletinSubscription subscription) throws UserNotFoundException, StorePreferenceException;
	void removeById(String userId, String myPlaceId, String subscriptionId) throws UserNotFoundException, StorePreferenceException;
	void removeAllSubscriptions(String userId, String myPlaceId) throws UserNotFoundException, StorePreferenceException;
	
}
