/*
 * Assigns the shared PlacesService_ instance to placesService before the parent's onCreate can run
 * a query.
 */
package it.jalmenia.tessa.scm.search;

import it.jalmenia.tessa.scm.service.places.PlacesService_;

public final class PlacesSuggestionProvider_ extends PlacesSuggestionProvider {

	private void init_() {
		placesService = PlacesService_.getInstance_(getContext());
	}

	@Override
	public boolean onCreate() {
		init_();
		return super.onCreate();
	}
}
