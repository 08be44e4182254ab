/*
 * Looks up places from free text through the REST client and keeps each answer in the shared cache
 * under a key built from the query. The API key is read from resources once, after injection and
 * after the base class init has set up context and collaborators, and search depends on it.
 */
package it.jalmenia.tessa.scm.service.places;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IPlacesService;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.rest.bean.RestPlaces;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class PlacesService extends AService implements IService, IPlacesService {

    public static final String CACHE_KEY_SEARCH = "place_search_";

    private String apiKey;

    @AfterInject
    @Override
    public void init() {
        super.init();
        apiKey = context.getString(R.string.map_places_api_key);
    }

    @Override
    public RestPlaces search(String query) throws ServiceException {
        // For the query "rome" the key is place_search_rome; an empty query gives just the prefix.
        String id = CACHE_KEY_SEARCH + query;
        RestPlaces toReturn = null;
        List<RestPlaces> places = (List<RestPlaces>) cacheManager.retrieve(id);
        if (places != null && !places.isEmpty()) {
            toReturn = places.get(0);
        }
        // Runs when the cache held nothing or an empty list; the fresh result is then stored under
        // the same key.
        if (toReturn == null) {
            toReturn = restClient.searchPlaces(apiKey, query);
            cacheManager.put(id, toReturn);
        }
        return toReturn;
    }

    @Override
    protected String getTag() {
        return "PlacesService";
    }
}
