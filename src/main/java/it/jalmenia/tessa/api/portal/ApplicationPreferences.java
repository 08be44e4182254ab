/*
 * Pairs a username or email with a mutable map of named preference values, which setProperty and
 * getProperty read and write directly.
 */
package it.jalmenia.tessa.api.portal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApplicationPreferences implements Serializable {

	private static final long serialVersionUID = -5809808810245824851L;

	private String usernameOrEmail;

	/**
	 * setPref replaces this map; a null map makes setProperty and getProperty throw
	 * NullPointerException.
	 */
	private Map<String, Object> pref = new HashMap<String, Object>();

	public Map<String, Object> getPref() {
		return pref;
	}

	public void setPref(Map<String, Object> pref) {
		this.pref = pref;
	}

	public String getUsernameOrEmail() {
		return usernameOrEmail;
	}

	public void setUsernameOrEmail(String usernameOrEmail) {
		this.usernameOrEmail = usernameOrEmail;
	}

	public void setProperty(String key, Object value) {
		pref.put(key, value);
	}

	public Object getProperty(String key) {
		return pref.get(key);
	}

}
