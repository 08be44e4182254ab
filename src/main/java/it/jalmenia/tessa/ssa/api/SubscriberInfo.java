/*
 * A user's subscription record, stored as a MongoDB document keyed by user id, holding a name, an
 * email and a list of places. Each place owns its bulletin and answer subscriptions. Lookups scan
 * the places in list order and hand per-place searches to MyPlace. The mutating methods change
 * only this in-memory object, so nothing here writes to the store.
 */
package it.jalmenia.tessa.ssa.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class SubscriberInfo implements Serializable {
	
	private static final long serialVersionUID = -2759935883988802735L;
	
	/**
	 * The user id is the document's primary key, so saving a record with an existing user id
	 * replaces that record.
	 */
	@Id
	private String userId;
	
	private String fullName;
	private String email;

	/**
	 * Starts as an empty list, so every lookup on a fresh instance returns null or false rather
	 * than failing.
	 */
	private List<MyPlace> myPlaces = new ArrayList<MyPlace>();
	
	public SubscriberInfo() {
		super();
	}

	public SubscriberInfo(String userId, String fullName, String email) {
		super();
		this.userId = userId;
		this.fullName = fullName;
		this.email = email;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<MyPlace> getMyPlaces() {
		return myPlaces;
	}
	
	public void setMyPlaces(List<MyPlace> myPlaces) {
		this.myPlaces = myPlaces;
	}

	/**
	 * Returns this so calls can be chained. It throws IllegalArgumentException when no place has
	 * the id, instead of silently dropping the subscription.
	 */
	public SubscriberInfo addSubscriptionForPlace(String placeId, BulletinSubscription subscription) {
		MyPlace myPlace = findMyPlaceById(placeId);
		if (myPlace == null) {
			throw new IllegalArgumentException(String.format("No place found with id \"%s\"!", placeId));
		}
		myPlace.addSubscription(subscription);
		return this;
	}
	
	/**
	 * Works like addSubscriptionForPlace but adds to the place's answer subscriptions. An unknown
	 * place id also throws IllegalArgumentException.
	 */
	public SubscriberInfo addAnswerSubscriptionForPlace(String placeId, AnswerSubscription subscription) {
		MyPlace myPlace = findMyPlaceById(placeId);
		if (myPlace == null) {
			throw new IllegalArgumentException(String.format("No place found with id \"%s\"!", placeId));
		}
		myPlace.addAnswerSubscription(subscription);
		return this;
	}
	
	/**
	 * Calls equals on placeId, so a null id throws NullPointerException. If ids repeat, the first
	 * place in list order wins.
	 */
	public MyPlace findMyPlaceById(String placeId) {
		for (MyPlace place : myPlaces) {
			if (placeId.equals(place.getId())) {
				return place;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first place whose subscriptions contain the id, or null when no place contains
	 * it.
	 */
	public MyPlace findMyPlaceForSubscription(String subscriptionId) {
		for (MyPlace place : myPlaces) {
			if (place.containsSubscription(subscriptionId)) {
				return place;
			}
		}
		return null;
	}
	
	public MyPlace findMyPlaceForAnswerSubscription(String subscriptionId) {
		for (MyPlace place : myPlaces) {
			if (place.containsAnswerSubscription(subscriptionId)) {
				return place;
			}
		}
		return null;
	}
	
	/**
	 * Asks each place in turn and returns the first non-null match, so duplicate subscription ids
	 * resolve to the earliest place.
	 */
	public BulletinSubscription findSubscriptionById(String subscriptionId) {
		for (MyPlace mp: myPlaces) {
			BulletinSubscription s = mp.findSubscriptionById(subscriptionId);
			if (s != null) {
				return s;
			}
		}
		return null;
	}
	
	public AnswerSubscription findAnswerSubscriptionById(String subscriptionId) {
		for (MyPlace mp: myPlaces) {
			AnswerSubscription s = mp.findAnswerSubscriptionById(subscriptionId);
			if (s != null) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * An unknown subscription id is ignored without error, unlike the add methods.
	 */
	public void removeSubscriptionById(String subscriptionId) {
		MyPlace p = findMyPlaceForSubscription(subscriptionId);
		if (p != null) {
			p.removeSubscription(subscriptionId);
		}
	}
	
	/**
	 * Uses the iterator's remove so the list can shrink during the loop without a
	 * ConcurrentModificationException. It removes only the first matching place and reports
	 * whether one was found.
	 */
	public boolean removeMyPlaceById(String placeId) {
		for (Iterator<MyPlace> iterator = myPlaces.iterator(); iterator.hasNext();) {
			MyPlace p = iterator.next();
			if (placeId.equals(p.getId())) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies only name and location from the argument. The stored place keeps its id and
	 * subscriptions, so a partial MyPlace cannot wipe them.
	 */
	public boolean updateMyPlaceById(String myPlaceId, MyPlace myPlace) {
		for (Iterator<MyPlace> iterator = myPlaces.iterator(); iterator.hasNext();) {
			MyPlace p = iterator.next();
			if (myPlaceId.equals(p.getId())) {
				p.setName(myPlace.getName());
				p.setLocation(myPlace.getLocation());
				return true;
			}
		}
		return false;
	}

}
