/*
 * Subclass that fills every injected field of TessaSyncAdapter: the constructor passes the context
 * to the base adapter and then runs init_. init_ creates the preference manager and gets each
 * service and the measure helper for the stored context, while the application comes from a static
 * getter. rebind runs init_ again with a new context, but it does not change the inherited context
 * field set by the constructor.
 */
package it.jalmenia.tessa.scm.sync;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.feed.FeedService_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

public final class TessaSyncAdapter_ extends TessaSyncAdapter {
  private Context context_;

  private TessaSyncAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  /**
   * A new adapter is built on every call, so holding one instance, as SyncService does through its
   * field, is what keeps the same adapter in use.
   */
  public static TessaSyncAdapter_ getInstance_(Context context) {
    return new TessaSyncAdapter_(context);
  }

  private void init_() {
    prefManager = new PreferenceManager_(context_);
    application = ApplicationContext_.getInstance();
    feedService = FeedService_.getInstance_(context_);
    forecastService = ForecastService_.getInstance_(context_);
    mySeaConditionsService = MySeaConditionsService_.getInstance_(context_);
    mhelper = MeasureHelper_.getInstance_(context_);
    alertsService = AlertsService_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
