/*
 * Keeps one process-wide ForecastService, built on the first call and tied to the application
 * context. Before the base init() runs, it fills the preference manager, application, REST client,
 * context and cache manager. The view-change notifier is set to null while the instance is built
 * and restored afterwards.
 */
package it.jalmenia.tessa.scm.service.forecasts;

import android.annotation.SuppressLint;
import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("UseSparseArrays")
public final class ForecastService_
    extends ForecastService
{
    private Context context_;
    private static ForecastService_ instance_;

    private ForecastService_(Context context) {
        context_ = context;
    }

    /**
     * The context is used only on the first call; later calls return the stored instance and
     * ignore the context they pass.
     */
    public static ForecastService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context rather than the caller's context stops the
            // long-lived instance from holding a short-lived component.
            instance_ = new ForecastService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        prefManager = new PreferenceManager_(context_);
        application = ApplicationContext_.getInstance();
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        // Runs last, so the base init() already sees every collaborator assigned above.
        init();
    }

}
