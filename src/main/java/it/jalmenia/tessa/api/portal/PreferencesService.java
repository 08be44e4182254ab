/*
 * Contract for loading and saving a user's ApplicationPreferences; both declared exceptions are
 * unchecked.
 */
package it.jalmenia.tessa.api.portal;

public interface PreferencesService {
	public ApplicationPreferences getPreferences(String usernameOrEmail) throws StorePreferenceException, UserNotFoundException;
	public void savePreferences(ApplicationPreferences appPref) throws StorePreferenceException, UserNotFoundException;

}
