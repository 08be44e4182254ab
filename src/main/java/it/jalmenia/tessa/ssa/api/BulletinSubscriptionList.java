/*
 * Serializable holder of a subscription list, exposed to Jackson through its annotated field.
 */
package it.jalmenia.tessa.ssa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BulletinSubscriptionList implements Serializable {
	private static final long serialVersionUID = -4399571123047885308L;

	@JsonProperty
	private List<BulletinSubscription> subscriptions = new ArrayList<BulletinSubscription>();;
	
	/**
	 * Builds its result from the given place rather than the stored field. It is a new list
	 * holding the place's subscription objects, so adding to or removing from it leaves the
	 * place's list unchanged, though the elements are shared. A null place throws
	 * NullPointerException.
	 */
	public List<BulletinSubscription> getSubscriptions(MyPlace myPlace){
		ArrayList<BulletinSubscription> subscriptions = new ArrayList<BulletinSubscription>();
		subscriptions.addAll(myPlace.getSubscriptions());
		return subscriptions;
	};

	public void setSubscriptions(List<BulletinSubscription> subscriptions) {
		this.subscriptions = subscriptions;
	}
}
