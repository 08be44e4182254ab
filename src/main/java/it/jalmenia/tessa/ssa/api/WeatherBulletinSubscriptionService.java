/*
 * Declares subscription operations driven by a portal user: look up one subscription, get or
 * create the user's subscriber record, save that record, and delete a subscription from it.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.api.portal.PortalUser;

public interface WeatherBulletinSubscriptionService {

	BulletinSubscription getSubscriptionById(PortalUser user, String subscriptionId);

	SubscriberInfo getOrCreateSubscriberInfo(PortalUser user);

	void saveSubscriberInfo(SubscriberInfo subscriberInfo);

	void deleteSubscription(SubscriberInfo subscriberInfo, String subscriptionId);

}
