/*
 * Checks that the suggestion provider turns place predictions into search-suggestion rows and
 * drops any prediction with only one term. The provider's places service is replaced with a lambda
 * that returns a fixed RestPlaces, so the query reads only those predictions. The cursor is then
 * checked for its row count and for the two text columns of its first row.
 */
package it.jalmenia.tessa.scm.search;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import it.jalmenia.tessa.scm.service.rest.bean.RestPlaces;
import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestPrediction;
import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestTerm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Place suggestions: a prediction of one term only (a country, say) gives no row. */
@RunWith(RobolectricTestRunner.class)
public class PlacesSuggestionProviderTest {

    /**
     * Builds a prediction whose terms hold the given values in order; the test reads the first
     * term as text 1 of a row and the second as text 2.
     */
    private static RestPrediction prediction(String... values) {
        List<RestTerm> terms = new ArrayList<>();
        for (String value : values) {
            RestTerm term = new RestTerm();
            term.setValue(value);
            terms.add(term);
        }
        RestPrediction prediction = new RestPrediction();
        prediction.setTerms(terms);
        return prediction;
    }

    @Test
    public void predictionsWithoutSecondTermAreLeftOut() {
        String authority = "it.jalmenia.tessa.scm.search.PlacesSuggestionProvider";
        PlacesSuggestionProvider provider = Robolectric.setupContentProvider(PlacesSuggestionProvider_.class, authority);
        List<RestPrediction> predictions = new ArrayList<>();
        predictions.add(prediction("Italia"));
        predictions.add(prediction("Ischia", "Campania", "Italia"));
        RestPlaces places = new RestPlaces();
        places.setPredictions(predictions);
        // Set after setupContentProvider; the lambda ignores the query string and always returns
        // these two predictions.
        provider.placesService = query -> places;

        Cursor rows = provider.query(Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {"Is"}, null);
        // Of the two predictions, only the three-term one yields a row.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Ischia", rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Campania", rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
    }
}
