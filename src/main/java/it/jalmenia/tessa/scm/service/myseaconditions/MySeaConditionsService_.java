/*
 * Builds one shared MySeaConditionsService for the whole process on first request and fills in its
 * collaborators. The preference manager and REST client are new objects, while the cache manager,
 * measure helper, forecast service and alerts service come from their own getInstance_ calls. The
 * parent's init() runs only after every field is set, so it can rely on all of them.
 */
package it.jalmenia.tessa.scm.service.myseaconditions;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MySeaConditionsService_
    extends MySeaConditionsService
{

    private Context context_;
    private static MySeaConditionsService_ instance_;

    private MySeaConditionsService_(Context context) {
        context_ = context;
    }

    public static MySeaConditionsService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards, so building it does not register with whatever notifier the caller has
            // active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, so the long-lived instance
            // never holds on to an activity.
            instance_ = new MySeaConditionsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferenceManager = new PreferenceManager_(context_);
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        mhelper = MeasureHelper_.getInstance_(context_);
        forecastService = ForecastService_.getInstance_(context_);
        alertsService = AlertsService_.getInstance_(context_);
        init();
    }

}
