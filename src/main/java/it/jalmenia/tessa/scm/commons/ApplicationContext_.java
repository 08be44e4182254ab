/*
 * Publishes the running application through a static getter and fills the injected fields of
 * ApplicationContext before the base onCreate uses them.
 */
package it.jalmenia.tessa.scm.commons;

import android.location.LocationManager;
import android.net.ConnectivityManager;

import it.jalmenia.tessa.scm.broadcastreceiver.NetworkReceiver_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.sync.SyncHelper_;

public final class ApplicationContext_ extends ApplicationContext {
    /**
     * Null until onCreate runs, unless a test sets it first through setForTesting.
     */
    private static ApplicationContext INSTANCE_;

    public static ApplicationContext getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(ApplicationContext app) {
        INSTANCE_ = app;
    }

    @Override
    public void onCreate() {
        // The order matters: the static instance must exist before init_ builds NetworkReceiver_,
        // whose setup reads it. Injection must also finish before super.onCreate, because
        // initApplication uses syncHelper and networkReceiver.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        prefManager = new PreferenceManager_(this);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        networkReceiver = NetworkReceiver_.getInstance_(this);
        syncHelper = SyncHelper_.getInstance_(this);
    }
}
