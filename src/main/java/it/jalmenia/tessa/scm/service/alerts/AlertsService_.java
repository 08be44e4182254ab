/*
 * Creates one AlertsService instance on first request, bound to the application context, and wires
 * its dependencies by hand. getInstance_ builds the instance with the view-change notifier set to
 * null for the duration of construction, then restores the previous notifier. init_ assigns the
 * REST client, context, cache manager, measure helper and forecast service before calling init.
 */
package it.jalmenia.tessa.scm.service.alerts;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertsService_
    extends AlertsService
{

    private Context context_;
    private static AlertsService_ instance_;

    private AlertsService_(Context context) {
        context_ = context;
    }

    public static AlertsService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The singleton keeps the application context rather than the caller's context, so it
            // does not hold on to a shorter-lived context.
            instance_ = new AlertsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        mhelper = MeasureHelper_.getInstance_(context_);
        forecastService = ForecastService_.getInstance_(context_);
        // init must come last because it reads resources through context and configures
        // restClient, and both are assigned just above.
        init();
    }

}
