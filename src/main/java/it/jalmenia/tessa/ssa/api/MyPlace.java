/*
 * Stored user place: a MongoDB document keyed by id, with an indexed location, that owns two
 * subscription lists, one of bulletin subscriptions and one of answer subscriptions. The add,
 * find, contains and remove helpers for each list match by subscription id with a linear scan, and
 * contains is find compared against null. As with subscriptions, identity rests only on id.
 */
package it.jalmenia.tessa.ssa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import it.jalmenia.tessa.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class MyPlace implements Serializable {
	private static final long serialVersionUID = 7425728122606331555L;
	
	@Id
	private String id;
	@Indexed
	private GeoPoint location = new GeoPoint();
	
	private List<BulletinSubscription> subscriptions = new ArrayList<>();
	private List<AnswerSubscription> answerSubscriptions = new ArrayList<>();
	private String name;
	
	public MyPlace () {
		super();
	}
	
	public MyPlace (String name, GeoPoint location) {
		super();
		this.name = name;
		this.location = location;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public GeoPoint getLocation() {
		return location;
	}
	
	public void setLocation(GeoPoint location) {
		this.location = location;
	}
	
	public List<BulletinSubscription> getSubscriptions() {
		return subscriptions;
	}
	
	public void setSubscriptions(List<BulletinSubscription> subscriptions) {
		this.subscriptions = subscriptions;
	}
	
	public List<AnswerSubscription> getAnswerSubscriptions() {
		return answerSubscriptions;
	}
	
	public void setAnswerSubscriptions(List<AnswerSubscription> subscriptions) {
		this.answerSubscriptions = subscriptions;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	/**
	 * Equality is by id only, and two null ids count as equal, so places not yet given an id all
	 * compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyPlace other = (MyPlace) obj;
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MyPlace [id=" + id + ", name=" + name + ", location=" + location + "]";
	}

	public void addSubscription(BulletinSubscription subscription) {
		getSubscriptions().add(subscription);
	}
	
	/**
	 * Removes only the first entry whose id matches; breaking right after the removal also avoids
	 * skipping the element that shifts into index i. subscriptionId must not be null, since equals
	 * is called on it, and entries with null ids never match.
	 */
	public void removeSubscription(String subscriptionId) {
		for (int i=0; i < subscriptions.size(); i++) {
			BulletinSubscription bs = subscriptions.get(i);
			
			if (subscriptionId.equals(bs.getId())) {
				subscriptions.remove(i);
				break;
			}	
		}
	}
	
	/**
	 * Returns the first match, or null when nothing matches; an empty list also gives null.
	 */
	public BulletinSubscription findSubscriptionById(String subscriptionId) {
		
		for (BulletinSubscription subscription : subscriptions) {
			if (subscriptionId.equals(subscription.getId())) {
				return subscription;
			}
		}
		
		return null;
	}
	
	public boolean containsSubscription(String subscriptionId) {
		return (findSubscriptionById(subscriptionId) != null);
	}
	
	public void addAnswerSubscription(AnswerSubscription subscription) {
		getAnswerSubscriptions().add(subscription);
	}
	
	/**
	 * Same first-match removal as for bulletin subscriptions, with the same requirement that the
	 * id is not null.
	 */
	public void removeAnswerSubscription(String subscriptionId) {
		for (int i=0; i < answerSubscriptions.size(); i++) {
			AnswerSubscription bs = answerSubscriptions.get(i);
			
			if (subscriptionId.equals(bs.getId())) {
				answerSubscriptions.remove(i);
				break;
			}	
		}
	}
	
	public AnswerSubscription findAnswerSubscriptionById(String subscriptionId) {
		
		for (AnswerSubscription subscription : answerSubscriptions) {
			if (subscriptionId.equals(subscription.getId())) {
				return subscription;
			}
		}
		
		return null;
	}
	
	public boolean containsAnswerSubscription(String subscriptionId) {
		return (findAnswerSubscriptionById(subscriptionId) != null);
	}
	
	/**
	 * Excluded from Jackson output. A place counts as new when its id is null or empty.
	 */
	@JsonIgnore
	public boolean isNew () {
		return (getId() == null || "".equals(getId()));
	}
}
