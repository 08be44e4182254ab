package it.jalmenia.tessa.scm.service.places;

import android.content.Context;

import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlacesService_
    extends PlacesService
{

    private Context context_;
    /**
     * A single instance, created on the first call whatever context later calls pass.
     */
    private static PlacesService_ instance_;

    private PlacesService_(Context context) {
        context_ = context;
    }

    public static PlacesService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the singleton does not hold the provider's or an
            // Activity's context.
            instance_ = new PlacesService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * init() runs last, since it reads the API key through context.
     */
    private void init_() {
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        init();
    }

}
