/*
 * Checks internet access whenever a connectivity broadcast arrives and reports the result.
 * onReceive reads the active network and passes it to checkInternetConnection, which probes a URL
 * from a string resource up to five times. It then hands the outcome to
 * checkInternetConnectionCallback. That callback stores the flag on the application object, posts
 * a NetworkStateChangeEvent on the default EventBus and calls every registered listener.
 * NetworkReceiver_ overrides both methods so the probe runs off the main thread and the callback
 * runs on it.
 */
package it.jalmenia.tessa.scm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.greenrobot.event.EventBus;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.events.NetworkStateChangeEvent;
import it.jalmenia.tessa.scm.fragments.listener.NetworkChangeListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class NetworkReceiver extends BroadcastReceiver {

    @App
    ApplicationContext app;

    EventBus bus = EventBus.getDefault();

    /**
     * Listeners are keyed by string, so registering a second listener under an existing key
     * replaces the first one.
     */
    Map<String, NetworkChangeListener> listeners = new HashMap<String, NetworkChangeListener>();

    public void registerListener(String key, NetworkChangeListener listener) {
        listeners.put(key, listener);
    }

    public void unregisterListener(String key) {
        // Removing a key that was never registered does nothing.
        listeners.remove(key);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn =  (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; that null is carried
        // through to the callback, which then reports NOT_CONNECTED.
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();

        // Through NetworkReceiver_ this returns at once and the probe loop runs on a background
        // executor, so onReceive does not wait for the network calls.
        checkInternetConnection(networkInfo);
    }

    @Background
    protected void checkInternetConnection(NetworkInfo networkInfo) {
        boolean isConnectedToInternet = false;
        // A missing or not yet connected network skips the probe entirely, and false is reported.
        if (networkInfo != null && networkInfo.isConnected()) {
            int attempt = 0;
            boolean exit = false;
            // Probe an external host repeatedly until it answers or the attempts run out
            while(!exit) {
                HttpURLConnection urlc = null;
                try {
                    Log.d("NetworkReceiver", "Interfaccia di rete attivata (" + networkInfo.getTypeName() + ")" +
                            " verifico connessione a internet (tenativo n + " + attempt + ")");
                    // The counter is raised after the log line, so the first try logs 0.
                    attempt++;
                    urlc = (HttpURLConnection) (new URL(app.getString(R.string.connectivity_check_url))
                            .openConnection());
                    // Success here means only that connect() returned without throwing; the HTTP
                    // response code is never read.
                    urlc.connect();
                    isConnectedToInternet = true;
                } catch (IOException e) {
                    Log.e("NetworkReceiver", "Couldn't check internet connection " + e.getMessage());
                } catch (Exception e) {
                    Log.e("NetworkReceiver", "Couldn't check internet connection " + e.getMessage());
                } finally {
                    if (urlc != null) {
                        // The connection is released after every try, whether or not connect()
                        // succeeded.
                        urlc.disconnect();
                    }
                }
                // Example: if every try fails, attempt reaches 5 after the fifth try and the loop
                // ends with false; if the third try succeeds, the loop ends with attempt at 3 and
                // true.
                exit = isConnectedToInternet || attempt >= 5;
            }
        }
        checkInternetConnectionCallback(networkInfo, isConnectedToInternet);
    }

    @UiThread
    protected void checkInternetConnectionCallback(NetworkInfo networkInfo, boolean isConnectedToInternet) {
        // The flag is stored before the event and listeners fire, so code they trigger that reads
        // isInternetConnectionAvailable sees the new value.
        app.setInternetConnectionAvailable(isConnectedToInternet);
        NetworkStateChangeEvent event = new NetworkStateChangeEvent();
        if (networkInfo != null) {
            // CONNECTED means an active network exists and NOT_CONNECTED none, whatever the probe
            // found.
            event.setNetworkState(NetworkStateChangeEvent.CONNECTED);
            Log.d("NetworkReceiver", "NetworkInfo: " + networkInfo.getTypeName());
        } else {
            event.setNetworkState(NetworkStateChangeEvent.NOT_CONNECTED);
            Log.d("NetworkReceiver", "No active connections");
        }
        bus.post(event);
        Set<String> keySet = listeners.keySet();
        for (String key : keySet) {
            NetworkChangeListener networkChangeListener = listeners.get(key);
            // A listener gets the NetworkInfo only when the probe succeeded and null otherwise,
            // even while a network is active.
            networkChangeListener.onNetworkChange(isConnectedToInternet ? networkInfo : null);
        }
    }
}
