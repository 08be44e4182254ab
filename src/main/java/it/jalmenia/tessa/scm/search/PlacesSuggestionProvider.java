/*
 * Supplies search-bar suggestions by merging recent queries kept by the superclass's suggestion
 * store with place predictions from the places service. onCreate registers the authority with the
 * superclass and builds the UriMatcher, and both getType and query depend on that matcher, so
 * onCreate must run before either. query returns one MatrixCursor: recent queries first with a
 * clock icon, then predictions with a location icon, with a single id counter running across both
 * groups. A failure in the places call is logged, and the recent-query rows are still returned.
 */
package it.jalmenia.tessa.scm.search;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.api.IPlacesService;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.places.PlacesService;
import it.jalmenia.tessa.scm.service.rest.bean.RestPlaces;
import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestPrediction;
import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestTerm;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EProvider;
import org.springframework.web.client.RestClientException;

/**
 * Uno SuggestionProvider si occupa di fornire sugerimenti quando nella SearchBar si prova a
 * cercare. Il sistema controlla i registered suggestion provider e chiama i query methods quando
 * occorre 
 */
@EProvider
public class PlacesSuggestionProvider extends SearchRecentSuggestionsProvider {
	
	private static final String LOG_TAG = "PlacesSuggestionProvider";
    /**
     * Passed to setupSuggestions; anything that saves queries into this provider's store must use
     * the same authority and mode to write rows it can read back.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;
    /**
     * Match code used for both the bare suggest path and the path with one extra segment appended.
     */
    private static final int SEARCH_SUGGEST = 1;

	/**
	 * Every addRow array must list its values in this order: id, icon URI, title, subtitle, and
	 * the query text sent back when the row is chosen.
	 */
	private static final String[] SEARCH_SUGGEST_COLUMNS = {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_ICON_1,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_QUERY
	};

	/**
	 * Assigned by the generated subclass before onCreate runs, so query can call it.
	 */
	@Bean(PlacesService.class)
	IPlacesService placesService;
	
	private UriMatcher uriMatcher;
	
    @Override
    public boolean onCreate() {
    	// The same authority string feeds setupSuggestions and both matcher entries, so the
    	// recent-query store and the suggest URIs stay on one authority.
    	String suggestAuthority = getContext().getString(R.string.place_suggestion_authority);
        setupSuggestions(suggestAuthority, MODE);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(suggestAuthority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI(suggestAuthority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    	return super.onCreate();
    }
    
    @Override 
    public String getType(Uri uri) {
        // Suggest URIs report the suggestion MIME type; every other URI is resolved by the
        // superclass.
        switch (uriMatcher.match(uri)) {
        	case SEARCH_SUGGEST:
        		return SearchManager.SUGGEST_MIME_TYPE;
        	default:
                return super.getType(uri);
        }
    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		switch (uriMatcher.match(uri)) {
			case SEARCH_SUGGEST:
				// The id is shared by both row groups so _ID stays unique; for example, with two
				// recent queries they take ids 1 and 2, and the first kept prediction takes id 3.
				int id = 1;
				MatrixCursor result = new MatrixCursor(SEARCH_SUGGEST_COLUMNS, 0);

				// The superclass cursor holds stored recent queries; only its TEXT_1 column is
				// read and copied.
				Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
				String icon = "android.resource://" + getContext().getPackageName()	+ "/drawable/ic_clock";
				String text1;
				while (cursor.moveToNext()) {
					text1 = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
					// Recent rows have an empty subtitle and resubmit their own text as the query.
					result.addRow(new String[] {String.valueOf(id), icon, text1, "", text1});
					id++;
				}
				cursor.close();
				
				try {
					// selectionArgs must hold at least one element, the typed text; otherwise the
					// resulting runtime exception is not caught here, because only
					// RestClientException and ServiceException are handled.
					RestPlaces places = placesService.search(selectionArgs[0]);
					if (places != null &&
						!places.getPredictions().isEmpty()) {
						
						List<RestPrediction> predictions = places.getPredictions();
						// Place rows use the location icon, with the first term as title and the
						// second term as subtitle; predictions with fewer than two terms are dropped.
						icon = "android.resource://" + getContext().getPackageName() + "/drawable/ic_location";
						for (RestPrediction prediction : predictions) {
							List<RestTerm> terms = prediction.getTerms();
							if (terms != null && terms.size() > 1) {
								result.addRow(new String[] {String.valueOf(id), icon, terms.get(0).getValue(), terms.get(1).getValue(), terms.get(0).getValue()});
								id++;
							}
						}
					}
				} catch (RestClientException e) {
					// Both failure types are only logged, so the caller still receives the
					// recent-query rows already added.
					Log.e(LOG_TAG, "Errore durante la ricerca di google places", e);
				} catch (ServiceException e) {
					Log.e(LOG_TAG, "Errore durante la ricerca di google places", e);
				}
				return result;
			default:
				// Any URI the matcher does not recognise is rejected rather than passed to the
				// superclass.
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}
}
