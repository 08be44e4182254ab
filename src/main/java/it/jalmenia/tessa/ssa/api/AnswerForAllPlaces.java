/*
 * Groups answer subscriptions into one serializable map keyed by place id, creating each place's
 * list the first time that place is seen.
 */
package it.jalmenia.tessa.ssa.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AnswerForAllPlaces implements Serializable {

	private static final long serialVersionUID = 7543377130487248858L;
	
	private Map<String, AnswerSubscriptionList> answersByPlace = new HashMap<String, AnswerSubscriptionList>();

	/**
	 * @return the answersByPlace
	 */
	public Map<String, AnswerSubscriptionList> getAnswersByPlace() {
		return answersByPlace;
	}

	/**
	 * @param answersByPlace the answersByPlace to set
	 */
	public void setAnswersByPlace(Map<String, AnswerSubscriptionList> answersByPlace) {
		this.answersByPlace = answersByPlace;
	}
	
	/**
	 * Looks up the list by place id and creates it with the place's id and name on first use.
	 * Later calls only append, so the name from the first call is kept, and the same answer added
	 * twice appears twice.
	 */
	public void addPlace(MyPlace place, AnswerSubscription answer) {
	    AnswerSubscriptionList list = answersByPlace.get(place.getId());
	    if(list == null) {
	        list = new AnswerSubscriptionList();
	        list.setPlaceId(place.getId());
	        list.setPlaceName(place.getName());
	        answersByPlace.put(place.getId(), list);
	    }
	    
	    list.add(answer);
	}
}
