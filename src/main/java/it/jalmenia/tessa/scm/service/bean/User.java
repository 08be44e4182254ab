package it.jalmenia.tessa.scm.service.bean;

import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user: the portal credentials used for basic auth, the profile shown in the drawer
 * and the saved places. Kept in the cache (as JSON) and in the activity state (serialized).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 4412917003527150618L;

	/**
	 * 0 until the portal has given the id.
	 */
	private long userId;
	private String email;
	private String password;
	private String name;
	private String surname;
	/**
	 * Url of the portrait image.
	 */
	private String photo;
	private List<RestMyPlace> myPlaces;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public List<RestMyPlace> getMyPlaces() {
		return myPlaces;
	}

	public void setMyPlaces(List<RestMyPlace> myPlaces) {
		this.myPlaces = myPlaces;
	}

}
