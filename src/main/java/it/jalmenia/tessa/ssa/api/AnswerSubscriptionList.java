/*
 * Serializable list of answer subscriptions tagged with one place's id and name; it serves as the
 * per-place bucket in grouped results.
 */
package it.jalmenia.tessa.ssa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerSubscriptionList implements Serializable {
	
	private static final long serialVersionUID = -4399571123047885308L;
	
	/**
	 * Marked for Jackson so the private list is read and written as JSON.
	 */
	@JsonProperty
	private List<AnswerSubscription> subscriptions = new ArrayList<AnswerSubscription>();
	
	private String placeId;
	private String placeName;

	public List<AnswerSubscription> getSubscriptions() {
		return subscriptions;
	}
	
	/**
	 * Returns a new list copied from the given place's subscriptions. This object's own list is
	 * neither read nor changed.
	 */
	public List<AnswerSubscription> getSubscriptions(MyPlace myPlace) {
	    List<AnswerSubscription> placeSubscriptions = new ArrayList<AnswerSubscription>();
		placeSubscriptions.addAll(myPlace.getAnswerSubscriptions());
		return placeSubscriptions;
	}

	public void setSubscriptions(List<AnswerSubscription> subscriptions) {
		this.subscriptions = subscriptions;
	}
	
	/**
	 * Appends without checking for duplicates.
	 */
	public void add(AnswerSubscription answer) {
		subscriptions.add(answer);
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
}
