/*
 * Holds application-wide state and wires shared services at start-up. onCreate calls
 * initApplication, which creates the sync account, registers NetworkReceiver for connectivity
 * broadcasts and builds a location API client. It also resolves two activity classes from string
 * resources and reads feature flags from boolean resources. Other code reads shared state from
 * here: the internet flag written by the receiver, the current location (live or restored from
 * preferences), the user, the forecast and a premium flag kept in preferences. ApplicationContext_
 * fills the injected fields before this onCreate runs.
 */
package it.jalmenia.tessa.scm.commons;

import android.app.Application;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.broadcastreceiver.NetworkReceiver;
import it.jalmenia.tessa.scm.fragments.listener.LocationFoundListener;
import it.jalmenia.tessa.scm.fragments.listener.NetworkChangeListener;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.sync.SyncHelper;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class ApplicationContext extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener {


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    public static int GENERAL_TRACKER = 0;

    /**
     * Becomes true only when initApplication reaches its last line.
     */
    boolean initialized = false;

    @Pref
    PreferenceManager_ prefManager;

    @SystemService
    ConnectivityManager connectivityManager;
    @SystemService
    LocationManager locationManager;

    @Bean
    NetworkReceiver networkReceiver;

    @Bean
    SyncHelper syncHelper;

    private boolean networkLocationProviderEnabled;
    private boolean locationProviderEnabled;

    private GoogleApiClient mGoogleApiClient;
    private Location currentLocation;

    private boolean internetConnectionAvailable;

    private User user;

    /**
     * Keyed by string like the network listeners, so reusing a key replaces the earlier listener.
     */
    private Map<String, LocationFoundListener> locationFoundListeners = new HashMap<String, LocationFoundListener>();

    public Class mainActivityClass;
    public Class loginActivityClass;

    public Forecast forecast;

    private boolean moonInfoEnabled;
    private boolean billingEnabled;
    private boolean bullettinsAnswerEnabled;

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Creates trackers lazily and caches one per name, including null for any name other than
     * APP_TRACKER; for example GLOBAL_TRACKER stores null on the first call and returns that
     * cached null afterwards. Access is synchronized because the map is shared.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Only the app tracker is configured; other tracker names map to null
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.analytics);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApplication();
    }

    public void initApplication() {
        // Internet is assumed reachable until the receiver's first probe reports otherwise.
        internetConnectionAvailable = true;
        syncHelper.createSyncAccount();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From here on every connectivity change reaches networkReceiver, which in turn writes
        // internetConnectionAvailable back into this object.
        registerReceiver(networkReceiver, filter);
        // The client is only built here; connecting is started later by triggerLocationListener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        try {
            // If either lookup throws, the error is logged and initialisation carries on; the
            // login class stays null, and so does the main class if its own lookup failed.
            mainActivityClass = Class.forName(getString(R.string.main_activity_classpath));
            loginActivityClass = Class.forName(getString(R.string.login_activity_classpath));
        } catch (ClassNotFoundException e) {
            Log.e("ApplicationContext", "Errore durante il lancio della main activity", e);
        }

        billingEnabled = getResources().getBoolean(R.bool.iab_enabled);
        bullettinsAnswerEnabled = getResources().getBoolean(R.bool.bullettins_answer_enabled);
        moonInfoEnabled = getResources().getBoolean(R.bool.moon_info_enabled);
        initialized = true;
    }

    public void registerNetworkChangeListener(String key, NetworkChangeListener listener) {
        // Delegates to the receiver, so the same key-replacement rule applies.
        networkReceiver.registerListener(key, listener);
    }

    public void unregisterNetworkChangeListener(String key) {
        networkReceiver.unregisterListener(key);
    }

    public LatLng getCurrentLatLng() {
        Location currentLocation = getCurrentLocation();
        // Null when there is neither a live location nor a complete cached one.
        return currentLocation != null ? new LatLng(currentLocation.getLatitude(), currentLocation
                .getLongitude()) : null;
    }

    public boolean isNetworkLocationProviderEnabled() {
        return networkLocationProviderEnabled;
    }

    public void setNetworkLocationProviderEnabled(boolean networkEnabled) {
        this.networkLocationProviderEnabled = networkEnabled;
    }

    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }

    public boolean isInternetConnectionAvailable() {
        return internetConnectionAvailable;
    }

    public void setInternetConnectionAvailable(boolean internetConnectionAvailable) {
        this.internetConnectionAvailable = internetConnectionAvailable;
    }

    public void triggerLocationListener() {
        // While disconnected this only starts the connection; onConnected then calls this method
        // again, and only that second pass reads a location and notifies listeners.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // A null last location leaves the current location, the preferences and the listeners
            // untouched.
            if (location != null) {
                Log.d("SeaConditionsApplication", "triggerLocationListener - currentLocation:" +
                        currentLocation + " newLocation: " + location);
                currentLocation = location;
                // The coordinates are saved as strings so that getCurrentLocation can rebuild a
                // location after a restart.
                prefManager.lastLocationLatitude().put(String.valueOf(location.getLatitude()));
                prefManager.lastLocationLongitude().put(String.valueOf(location.getLongitude()));
                Set<String> keySet = locationFoundListeners.keySet();
                for (String key : keySet) {
                    LocationFoundListener locationFoundListener = locationFoundListeners.get(key);
                    locationFoundListener.onLocationFound(location);
                }
            }
        }
    }

    public LatLng getDefaultLatLng() {
        // The resource strings must hold decimal numbers, otherwise parseDouble throws
        // NumberFormatException.
        double defaultLat = Double.parseDouble(getResources().getString(R.string.map_default_position_lat));
        double defaultLng = Double.parseDouble(getResources().getString(R.string.map_default_position_lng));
        return new LatLng(defaultLat, defaultLng);
    }

    public boolean isLocationServiceEnabled() {
        // Recomputed on every call: true when either the GPS or the network provider is enabled.
        locationProviderEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return locationProviderEnabled;
    }

    public void registerLocationFoundListener(String key, LocationFoundListener locationFoundListener) {
        locationFoundListeners.put(key, locationFoundListener);
    }

    public void unregisterLocationFoundListener(String key) {
        locationFoundListeners.remove(key);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("SeaConditionsApplication", "onConnected - triggerLocationListener");
        triggerLocationListener();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("SeaConditionsApplication", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("SeaConditionsApplication", "onConnectionSuspended");
    }

    public Location getCurrentLocation() {
        if (currentLocation == null) {
            // Fall back to the last position stored in the preferences
            String lat =prefManager.lastLocationLatitude().get();
            String lng = prefManager.lastLocationLongitude().get();
            // A cached location is built only when both stored strings are non-empty; otherwise
            // null is returned.
            if (!lat.isEmpty() && !lng.isEmpty()) {
                // The provider name marks this location as restored from preferences rather than
                // freshly reported.
                currentLocation = new Location("cachedLastLocation");
                currentLocation.setLatitude(Double.valueOf(lat));
                currentLocation.setLongitude(Double.valueOf(lng));
            }
        }
        return currentLocation;
    }

    public boolean isPremium() {
        return prefManager.premium().get();
    }

    public void setPremium(Installation installation, String subscriptionToken) {
        Log.i("ApplicationContext", "setting premium");
        // A null or empty token counts as no active subscription.
        boolean subscriptionActive = subscriptionToken != null && !subscriptionToken.isEmpty();
        // When installation is non-null its last privacy record is dereferenced, so that record
        // must be present.
        boolean privacyAccepted = installation != null && Boolean.TRUE.equals(installation.getLastPrivacy()
                .getAcceptTransaction());
        boolean installationPremium = installation != null ? installation.isPremium() : false;
        // The ternary binds looser than ||, so the whole disjunction is tested. Examples: an
        // installation that is premium gives true; not premium with privacy not accepted and a
        // token gives true; privacy accepted with a token but no premium installation gives false.
        boolean applicationPremium = installationPremium || (!privacyAccepted && subscriptionActive) ? true : false;
        Log.i("ApplicationContext", "subscriptionActive " + subscriptionActive);
        Log.i("ApplicationContext", "privacyAccepted " + privacyAccepted);
        Log.i("ApplicationContext", "installationPremium " + installationPremium);
        Log.i("ApplicationContext", "applicationPremium " + applicationPremium);
        // Persisted in preferences, which isPremium reads, so the value outlives the process.
        prefManager.premium().put(applicationPremium);
    }

    public boolean isBillingEnabled() {
        return billingEnabled;
    }

    public void setBillingEnabled(boolean billingEnabled) {
        this.billingEnabled = billingEnabled;
    }

    public boolean isBullettinsAnswerEnabled() {
        return bullettinsAnswerEnabled;
    }

    public void setBullettinsAnswerEnabled(boolean bullettinsAnswerEnabled) {
        this.bullettinsAnswerEnabled = bullettinsAnswerEnabled;
    }

    public boolean isMoonInfoEnabled() {
        return moonInfoEnabled;
    }

    public void setMoonInfoEnabled(boolean moonInfoEnabled) {
        this.moonInfoEnabled = moonInfoEnabled;
    }


}
