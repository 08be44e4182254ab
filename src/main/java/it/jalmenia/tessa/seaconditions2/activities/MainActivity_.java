/*
 * Wires MainActivity to its layout, services and threads. onCreate installs
 * onViewChangedNotifier_, and init_ then fills the preference manager, helpers, services and
 * drawer adapters and restores user, forecast and counterAlerts, all before the parent onCreate
 * runs. The setContentView call at the end of onCreate makes onViewChanged bind the layout's
 * views, attach the alert close click and run the parents' and own init methods. Work methods such
 * as refreshForecast or loadAlerts run the parent body as a background task, while the callbacks
 * and doLogout are posted to handler_, so a callback made from a background body still reaches the
 * UI thread.
 */
package it.jalmenia.tessa.seaconditions2.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.DrawerAdapter_;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.billing.BillingService_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import java.util.Date;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects views, beans and preferences, saves and restores state, and moves selected
 * calls onto the main thread or a background executor, for what the annotations of MainActivity
 * and of its parents (the scm MainActivity, ContextualDrawerActivity, NavigationDrawerActivity and
 * BaseActivity) ask.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier; only this activity is
     * registered here, in init_, and every setContentView overload calls notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every posted callback below runs on the UI thread whatever
     * thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the static current notifier so the registration in init_
        // lands on it; the notifier returned here is the one that was current before, kept so it
        // can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so beans, preferences and restored fields are already set when
        // MainActivity.onCreate and the lifecycle methods after it read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back once the parent onCreate is done, so later registrations
        // made elsewhere do not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate; setContentView below then fires onViewChanged.
        setContentView(R.layout.activity_drawer);
    }

    private void init_(Bundle savedInstanceState) {
        // The only member built with new here; the services, helpers and adapters below come from
        // getInstance_ with this activity as context.
        prefManager = new PreferenceManager_(this);
        // Registers on onViewChangedNotifier_ only because onCreate installed it just before this
        // call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = ApplicationContext_.getInstance();
        mhelper = MeasureHelper_.getInstance_(this);
        dhelper = DimensionHelper_.getInstance_(this);
        forecastService = ForecastService_.getInstance_(this);
        alertsService = AlertsService_.getInstance_(this);
        mySeaConditionsService = MySeaConditionsService_.getInstance_(this);
        billingService = BillingService_.getInstance_(this);
        drawerAdapter = DrawerAdapter_.getInstance_(this);
        contextualDrawerAdapter = DrawerAdapter_.getInstance_(this);
        // Last step, so saved values overwrite whatever the lines above or field initialisers set.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are looked up as soon as the content exists, so @AfterViews methods see them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each overload notifies, so however the content is set the view fields are rebound; a second
     * setContentView call also runs onViewChanged again, with initBaseActivity,
     * initNavigationDrawerActivity and init.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for opening this screen, for example MainActivity_.intent(context).start(); the
     * builder targets MainActivity_ rather than MainActivity, so the steps in this class take
     * part.
     */
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id the current layout lacks, leaving that field null; a
        // view of another type than the cast makes this line throw ClassCastException.
        wrapper = ((RelativeLayout) hasViews.findViewById(R.id.wrapper));
        mainContainer = ((FrameLayout) hasViews.findViewById(R.id.main_container));
        loadingAnimation = ((RelativeLayout) hasViews.findViewById(R.id.loading_animation));
        toolbarWrapper = ((RelativeLayout) hasViews.findViewById(R.id.toolbar_wrapper));
        toolbarContainer = ((LinearLayout) hasViews.findViewById(R.id.toolbar_container));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        toolbarTitle = ((TextView) hasViews.findViewById(R.id.toolbar_title));
        toolbarTitleTop = ((TextView) hasViews.findViewById(R.id.toolbar_title_top));
        toolbarShadow = ((View) hasViews.findViewById(R.id.toolbar_shadow));
        toolbarProgress = ((ProgressBar) hasViews.findViewById(R.id.toolbar_progress));
        toolbarProgressHorizontal = ((ProgressBar) hasViews.findViewById(R.id.toolbar_progress_horizontal));
        toolbarBackgroundCloudRain = ((ImageSwitcher) hasViews.findViewById(R.id.toolbar_background_cloudrain));
        toolbarBackgroundWindTemperature = ((ImageSwitcher) hasViews.findViewById(R.id.toolbar_background_windtemperature));
        toolbarBackgroundDayNight = ((ImageSwitcher) hasViews.findViewById(R.id.toolbar_background_drawable_daynight));
        toolbarBackgroundSunMoon = ((ImageSwitcher) hasViews.findViewById(R.id.toolbar_background_drawable_sunmoon));
        toolbarBackgroundSurface = ((ImageSwitcher) hasViews.findViewById(R.id.toolbar_background_drawable_surface));
        toolbarSwipe = ((LinearLayout) hasViews.findViewById(R.id.toolbar_swipe));
        alertPopdown = ((ViewGroup) hasViews.findViewById(R.id.alert_popdown));
        alertPopdownText = ((TextView) hasViews.findViewById(R.id.alert_popdown_text));
        alertPopdownProgress = ((ProgressBar) hasViews.findViewById(R.id.alert_popdown_progress));
        alertPopdownCancel = ((ImageView) hasViews.findViewById(R.id.alert_popdown_cancel));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        navigationDrawerList = ((ListView) hasViews.findViewById(R.id.navigation_drawer));
        contextualDrawerList = ((ListView) hasViews.findViewById(R.id.contextual_drawer));
        // alertPopdownCancel is the only view here checked for null, because a listener is set on
        // it; a layout without the cancel button just gets no click handling.
        if (alertPopdownCancel!= null) {
            alertPopdownCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // closeAlert gets the tapped view, which is alertPopdownCancel itself.
                    MainActivity_.this.closeAlert(view);
                }

            });
        }
        // Parent classes' @AfterViews methods first, then this class's own, after every view
        // and listener above is in place.
        initBaseActivity();
        initNavigationDrawerActivity();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true unless the switch reaches its default branch, so only the contextual drawer
        // item counts as handled here.
        boolean returnValue = true;
        // The parent gets first chance; a true result stops the local handling.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_contextual_drawer:
                openContextualDrawer();
                break;
            default:
                // Unknown ids return false, which lets Android go on offering the item to other
                // handlers.
                returnValue = false;
                break;
        }
        return returnValue;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Keys must match those read in restoreSavedInstanceState_.
        bundle_.putSerializable("user", user);
        bundle_.putSerializable("forecast", forecast);
        bundle_.putInt("counterAlerts", counterAlerts);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on first creation, and the fields then keep their defaults.
        if (savedInstanceState!= null) {
            // A missing key gives null for the two serializable fields and 0 for counterAlerts; a
            // stored value of another class makes the cast throw.
            user = ((User) savedInstanceState.getSerializable("user"));
            forecast = ((Forecast) savedInstanceState.getSerializable("forecast"));
            counterAlerts = savedInstanceState.getInt("counterAlerts");
        }
    }

    @Override
    public void checkCurrentDateCallback(final Boolean checkCurrentDate) {
        // Always posted, never run inline, even from the UI thread; the parent method runs on a
        // later loop pass with the captured arguments.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.checkCurrentDateCallback(checkCurrentDate);
            }
        }
        );
    }

    /**
     * Same posting as checkCurrentDateCallback: the arguments are captured as final and the caller
     * returns before the parent method has run.
     */
    @Override
    protected void loadForecastGeoDetailCallback(final ForecastGeo fg, final int timeSliceToLoad) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.loadForecastGeoDetailCallback(fg, timeSliceToLoad);
            }
        }
        );
    }

    @Override
    public void loadAlertsCallback(final List<Alert> items) {
        // The list is passed on by reference, not copied, so changes made to it before the posted
        // run are what the parent method sees.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.loadAlertsCallback(items);
            }
        }
        );
    }

    @Override
    public void checkProductionDateCallback(final Date newProductionDate) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.checkProductionDateCallback(newProductionDate);
            }
        }
        );
    }

    @Override
    public void refreshForecastCallback() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.refreshForecastCallback();
            }
        }
        );
    }

    @Override
    public void refreshForecastErrorCallback() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.refreshForecastErrorCallback();
            }
        }
        );
    }

    /**
     * doLogout is posted too, so logout work runs on the UI thread after the caller has returned,
     * even when registerInstallationBeforeLogout's background body calls it.
     */
    @Override
    public void doLogout() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.doLogout();
            }
        }
        );
    }

    @Override
    public void checkCurrentDate() {
        // Runs the parent method off the UI thread with zero delay; UI changes go through the
        // posted callbacks above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.checkCurrentDate();
                } catch (Throwable e) {
                    // Any Throwable from the parent body is handed to the default uncaught
                    // exception handler, so it fails the way an uncaught exception on that thread
                    // would, instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Each call queues a separate task with its own captured arguments; the method returns at
     * once, and results can only come back through later calls such as the posted callbacks.
     */
    @Override
    public void loadMyPlaceDetail(final String myPlaceId, final int timeSliceToLoad) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadMyPlaceDetail(myPlaceId, timeSliceToLoad);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * alerts and latLng are captured by reference; the task reads them when it runs, not when this
     * call was made.
     */
    @Override
    public void loadForecastGeoDetail(final String title, final String myPlaceId, final List<Alert> alerts, final LatLng latLng, final int timeSliceToLoad) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadForecastGeoDetail(title, myPlaceId, alerts, latLng, timeSliceToLoad);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void loadAlerts(final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadAlerts(cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void checkProductionDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.checkProductionDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void refreshForecast() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.refreshForecast();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void registerInstallationBeforeLogout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.registerInstallationBeforeLogout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder whose type parameter is itself, so chained setters from ActivityIntentBuilder
     * keep returning IntentBuilder_ up to start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() comes here with -1, which opens the screen without asking for a result.
            if (context instanceof Activity) {
                // From an Activity, ActivityCompat starts the intent with the request code and the
                // lastOptions bundle.
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // From any other Context the request code is dropped, so no result can come back
                // to the caller.
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
