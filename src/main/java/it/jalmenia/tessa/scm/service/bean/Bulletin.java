/*
 * Serializable pair of a saved place's name and a BulletinSubscription, with plain accessors.
 */
package it.jalmenia.tessa.scm.service.bean;

import it.jalmenia.tessa.ssa.api.BulletinSubscription;

import java.io.Serializable;

public class Bulletin implements Serializable {

	private static final long serialVersionUID = -2095956110687402015L;
	/**
	 * Fields have package access, so classes in this package can read and write them without the
	 * accessors.
	 */
	String myPlaceName;
	BulletinSubscription subscription;

	public String getMyPlaceName() {
		return myPlaceName;
	}

	public void setMyPlaceName(String myPlaceName) {
		this.myPlaceName = myPlaceName;
	}

	public BulletinSubscription getSubscription() {
		return subscription;
	}

	public void setSubscription(BulletinSubscription subscription) {
		this.subscription = subscription;
	}

}
