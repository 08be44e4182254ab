/*
 * Declares per-user operations on saved places: list all, add one, fetch, update or remove one by
 * place id, and remove all. Every method is keyed by a user id and declares the portal's
 * user-not-found and preference-store checked exceptions. The two constants are fixed strings
 * shared with implementations.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.api.portal.StorePreferenceException;
import it.jalmenia.tessa.api.portal.UserNotFoundException;

public interface MyPlacesService {
	
	public static final String KEY_MY_PLACES = "my-places";
	public static final String APP_ID_SEACONDITIONS = "sea-conditions";
	
	MyPlaceList getMyPlaces(String userId) throws UserNotFoundException, StorePreferenceException;
	MyPlace addMyPlace(String userId, MyPlace myPlace) throws UserNotFoundException, StorePreferenceException;
	MyPlace getById(String userId, String myPlaceId) throws UserNotFoundException, StorePreferenceException;

	MyPlace updateMyPlace(String userId, String myPlaceId, MyPlace myPlace) throws UserNotFoundException, StorePreferenceException;
	void removeById(String userId, String myPlaceId) throws UserNotFoundException, StorePreferenceException;
	void removeAllMyPlaces(String userId) throws UserNotFoundException, StorePreferenceException;
}
