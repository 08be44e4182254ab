/*
 * Builds the single BillingService instance on first request. It wires the rest client, the
 * application context and the shared cache manager, then runs init. Later calls return the same
 * object and ignore their context argument.
 */
package it.jalmenia.tessa.scm.service.billing;

import android.content.Context;

import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillingService_
    extends BillingService
{

    private Context context_;
    private static BillingService_ instance_;

    private BillingService_(Context context) {
        context_ = context;
    }

    public static BillingService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // is not tied to an activity.
            instance_ = new BillingService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // These fields must be filled before init runs, because init reads context and restClient
        // to set the root URL.
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        init();
    }

}
