/*
 * Bulletin subscription that also carries a geographic position, stored as a MongoDB document.
 * Equality still rests on id and exact class, as inherited.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.GeoPoint;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class GeoLocalizedBulletinSubscription extends BulletinSubscription {
	private static final long serialVersionUID = -2301973995162120268L;

	private GeoPoint position;

	/**
	 * Copies the id, layers, frequency, both must-flags, name and language from the given
	 * subscription, and the position from the place's location. The layer list and GeoPoint are
	 * shared with their sources rather than copied, so later edits to one show in the other.
	 */
	public static GeoLocalizedBulletinSubscription make(BulletinSubscription subscription, MyPlace place) {
		
		GeoLocalizedBulletinSubscription gls = new GeoLocalizedBulletinSubscription();
		
		gls.setId(subscription.getId());
		gls.setBulletinSimpleLayer(subscription.getBulletinSimpleLayer());
		gls.setFrequency(subscription.getFrequency());
		gls.setMustIncludeDetailMaps(subscription.isMustIncludeDetailMaps());
		gls.setMustSendMail(subscription.isMustSendMail());
		gls.setName(subscription.getName());
		gls.setPrefLanguageBulletinValue(subscription.getPrefLanguageBulletinValue());
		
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
