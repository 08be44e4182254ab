/*
 * Supplies the threading and wiring that NetworkReceiver relies on. Creation binds a context and
 * fills app from the ApplicationContext_ static instance. checkInternetConnection queues the probe
 * on BackgroundExecutor, and checkInternetConnectionCallback reposts its work to the main looper.
 * A broadcast therefore goes from onReceive to a background probe and then to a main-thread
 * callback.
 */
package it.jalmenia.tessa.scm.broadcastreceiver;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;

import org.androidannotations.api.BackgroundExecutor;

public final class NetworkReceiver_ extends NetworkReceiver {
    private Context context_;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private NetworkReceiver_(Context context) {
        context_ = context;
        init_();
    }

    public static NetworkReceiver_ getInstance_(Context context) {
        // Each call builds a new instance; nothing is cached.
        return new NetworkReceiver_(context);
    }

    private void init_() {
        // App is null unless ApplicationContext_.onCreate has already set the static instance.
        app = ApplicationContext_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void checkInternetConnectionCallback(final NetworkInfo networkInfo, final boolean isConnectedToInternet) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NetworkReceiver_.super.checkInternetConnectionCallback(networkInfo, isConnectedToInternet);
            }
        });
    }

    @Override
    public void checkInternetConnection(final NetworkInfo networkInfo) {
        // Queuing the task keeps the five-try probe loop off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NetworkReceiver_.super.checkInternetConnection(networkInfo);
                } catch (Throwable e) {
                    // Any Throwable from the probe is handed to the default uncaught handler, so
                    // it is reported as an uncaught exception instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
