/*
 * Answer subscription that also carries a geographic position, stored as a MongoDB document.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.GeoPoint;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class GeoLocalizedAnswerSubscription extends AnswerSubscription {
	private static final long serialVersionUID = -2301973995162120268L;

	private GeoPoint position;

	/**
	 * Copies the subscription's id, alert horizon and name into a new instance and takes the
	 * position from the place's location. The GeoPoint is shared with the place rather than
	 * copied.
	 */
	public static GeoLocalizedAnswerSubscription make(AnswerSubscription subscription, MyPlace place) {
		
		GeoLocalizedAnswerSubscription gls = new GeoLocalizedAnswerSubscription();
		
		gls.setId(subscription.getId());
		gls.setAlertHorizon(subscription.getAlertHorizon());
		gls.setName(subscription.getName());
		
		gls.setPosition(place.getLocation());
	      
	    return gls; 
	}
	
	public GeoPoint getPosition() {
		return position;
	}

	public void setPosition(GeoPoint position) {
		this.position = position;
	}

}
