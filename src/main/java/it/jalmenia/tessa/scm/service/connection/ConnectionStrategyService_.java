/*
 * Lazily builds the single process-wide instance of the connection strategy service, holding the
 * application context rather than the caller's context. init_ fills the injected fields and only
 * then calls init. That order matters because init reads the context and sets the rest client's
 * root URL. The view-change notifier is set to null while the instance is built and restored
 * afterwards.
 */
package it.jalmenia.tessa.scm.service.connection;

import android.content.Context;

import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectionStrategyService_ extends ConnectionStrategyService {
    private Context context_;

    private ConnectionStrategyService_(Context context) {
        context_ = context;
    }

    public static ConnectionStrategyService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConnectionStrategyService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance_;
    }

    private static ConnectionStrategyService_ instance_ = null;

    private void init_() {
        prefManager = new PreferenceManager_(context_);
        restClient = new RestClient_(context_);
        // Assigned before init() runs, because init reads a string resource through this field.
        context = context_;
        // The cache manager is itself a shared singleton, so cached strategy lists are visible to
        // every service that uses it.
        cacheManager = CacheManager_.getInstance_(context_);
        init();
    }

}
