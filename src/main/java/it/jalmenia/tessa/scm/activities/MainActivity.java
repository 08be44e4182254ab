/*
 * Hosts the app's navigation drawer and picks the first screen from a launch extra or the
 * start-view preference. initMainActivity selects that drawer entry and then starts two background
 * jobs. One fetches alerts and feeds their count into the alerts drawer item. The other checks the
 * forecast production date and can show a popdown that offers a forecast reload. Fragments
 * register listeners by key in mapRefreshForecast, and these are called on the UI thread once a
 * reload succeeds, while isRefreshing blocks a second reload during one in progress. Logout clears
 * the user, re-registers the installation in the background and then restarts the main activity.
 */
package it.jalmenia.tessa.scm.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.drawer.ContextualDrawerActivity;
import it.jalmenia.tessa.scm.commons.drawer.DrawerItem;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerFragment;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.dialog.ConfirmExitDialog;
import it.jalmenia.tessa.scm.fragments.AlertsFragment_;
import it.jalmenia.tessa.scm.fragments.BookmarksFragment_;
import it.jalmenia.tessa.scm.fragments.BullettinsFragment_;
import it.jalmenia.tessa.scm.fragments.GuideFeedbackFragment_;
import it.jalmenia.tessa.scm.fragments.MainFragment_;
import it.jalmenia.tessa.scm.fragments.MapSCFragment_;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;

@EActivity(resName = "activity_drawer")
public class MainActivity extends ContextualDrawerActivity {

    /**
     * Intent extra keys; this class reads PARAM_LOAD_BOOKMARKS in initMainActivity and
     * PARAM_PREVIOUS_ACTIVITY in onBackPressed.
     */
    public static final String PARAM_LOAD_BOOKMARKS = "param_load_bookmark";
    public static final String PARAM_PREVIOUS_ACTIVITY = "prev_activity";
    public static final String PARAM_LOAD_MAP = "load_map";
    public static final String PARAM_RELOAD_LIST = "reload_list";

    /**
     * Drawer item ids passed to DrawerItem and switched on in manageNavigationDrawerSelection.
     * They are ids, not list positions: the alerts, bulletins and subscription rows are optional
     * and shift the list, so getDrawerItemIndex is used to find a position.
     */
    public static final int DRAWER_ITEM_HOME = 1;
    public static final int DRAWER_ITEM_MAP = 2;
    public static final int DRAWER_ITEM_PROFILE = 3;
    public static final int DRAWER_ITEM_SETTINGS = 4;
    public static final int DRAWER_ITEM_LOGIN = 5;
    public static final int DRAWER_ITEM_CREDITS = 6;
    public static final int DRAWER_ITEM_BOOKMARKS = 7;
    public static final int DRAWER_ITEM_ALERTS = 8;
    public static final int DRAWER_ITEM_BULLETTINS = 9;
    public static final int DRAWER_ITEM_LOGOUT = 10;
    public static final int DRAWER_ITEM_DISCLAIMER = 11;
    public static final int DRAWER_ITEM_TUTORIAL = 12;
    public static final int DRAWER_ITEM_SUBSCRIPTION = 13;
    public static final int DRAWER_ITEM_CONTACT_US = 14;

    @InstanceState
    public int counterAlerts;

    /**
     * Listeners keyed by a caller-chosen string; registering again with the same key replaces the
     * earlier listener. The map is created in initMainActivity, which must run before
     * registerRefreshListener.
     */
    Map<String, OnRefreshForecastListener> mapRefreshForecast;
    /**
     * Set when the popdown text is tapped and cleared by either refresh callback on the UI thread;
     * taps are ignored while it is true.
     */
    boolean isRefreshing;
    /**
     * Fragment that was shown before the latest drawer selection, saved at the start of
     * manageNavigationDrawerSelection.
     */
    protected NavigationDrawerFragment prevSelectedFragment;

    // *** Fragment manager init ****

    public void initMainActivity() {
        // Gestisco la partenza dell'app in base alla scelta nei "Settings"
        if (getIntent().hasExtra("param_forecastgeo_to_load"))
            selectDrawerItem(DRAWER_ITEM_MAP, false, false);
        else if (getIntent().hasExtra(PARAM_LOAD_BOOKMARKS))
            selectDrawerItem(DRAWER_ITEM_BOOKMARKS, false, false);
        else {
            // Any stored value other than the dashboard value opens the map.
            String startView = prefManager.startView().get();
            if (startView.equals(getString(R.string.settings_start_view_dashboard_value)))
                selectDrawerItem(DRAWER_ITEM_HOME, false, false);
            else
                selectDrawerItem(DRAWER_ITEM_MAP, false, false);
        }
        // The listener map exists only from here on; a registerRefreshListener call made before
        // this line would find it null.
        mapRefreshForecast = new HashMap<String, OnRefreshForecastListener>();

        // Runs in the background; if getForecast() is still null when its callback runs, no
        // popdown is shown.
        checkProductionDate();

        // The alerts drawer item is added only under the same flag, so the counter update has an
        // item to target.
        if (application.isBullettinsAnswerEnabled())
            loadAlerts(true);
    }

    @Background
    public void loadAlerts(boolean cache) {
        // Stays null if the service throws, which the callback treats like an empty result.
        List<Alert> items = null;

        try {
            // The cache flag is passed straight through; the user is null when nobody is logged
            // in.
            items = alertsService.getAlerts(cache, getUser_2(), application.getCurrentLatLng());
        } catch (ServiceException se) {
            Log.e(getTag(), se.getMessage());
        }
        // Called outside the try, so the UI callback runs after a failure too.
        loadAlertsCallback(items);
    }

    @UiThread
    public void loadAlertsCallback(List<Alert> items) {
        // A null or empty result leaves the previous badge count unchanged rather than resetting
        // it to zero.
        if (items != null && !items.isEmpty()) {
            refreshAlertsCounter(items.size());
        }
    }

    /**
     * Stores the count for later drawer rebuilds and also pushes it into the live adapter item.
     * Example: 3 alerts set counterAlerts to 3, and the alerts row shows 3.
     */
    public void refreshAlertsCounter(int counter){
        setCounterAlerts(counter);

        //Update del count sull'item
        int i = getDrawerItemIndex(DRAWER_ITEM_ALERTS);
        DrawerItem alertsDrawer = drawerAdapter.getItem(i);
        alertsDrawer.setCounter(counter);

        // Without this notification the list would keep drawing the old count.
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Any exception, not only ServiceException, is caught and logged, and the check then ends
     * without touching the UI.
     */
    @Background
    public void checkProductionDate() {
        try {
            Date productionDate = forecastService.getForecastProductionDate();
            if (productionDate != null)
                checkProductionDateCallback(productionDate);
            else
                Log.w(getTag(), "Data di produzione non disponibile");
        } catch (Exception e) {
            Log.e(getTag(), "Errore durante il reperimento della data di produzione");
        }
    }

    @UiThread
    public void checkProductionDateCallback(Date newProductionDate) {
        if (getForecast() != null) {
            Date currentProductionDate = getForecast().getProductionDate();
            // Only a strictly newer date shows the popdown; an equal date or a missing current
            // date shows nothing. Example: current 06:00, new 12:00 the same day gives the
            // popdown.
            if (currentProductionDate != null && newProductionDate.after(currentProductionDate)) {
                View.OnClickListener onTextClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the cancel control for a progress indicator and starts the reload;
                        // a callback later restores both.
                        if (!isRefreshing) {
                            alertPopdownCancel.setVisibility(View.GONE);
                            alertPopdownProgress.setVisibility(View.VISIBLE);

                            isRefreshing = true;
                            refreshForecast();
                        }
                    }
                };
                // The reload starts only from the tap listener on the text; showing the popdown
                // changes no data.
                showPopdown(getString(R.string.new_forecasts), 0, onTextClickListener);
            }
        }
    }

    @Background
    public void refreshForecast() {
        try {
            Forecast forecast = forecastService.getForecast(false);

            // Setto l'ultima previsione disponibile sull'app
            application.setForecast(forecast);
            // Both the application and this activity now hold the new forecast, so later
            // production date checks compare against it.
            setForecast(forecast);
            refreshForecastCallback();
        } catch (ServiceException e) {
            Log.e(getTag(), "Errore durante il refresh dei dati");
            // Restores the popdown controls so the user can tap to try again.
            refreshForecastErrorCallback();
        }
    }

    /**
     * Puts the popdown back into its idle state after a failed refresh, so a later tap tries again.
     */
    @UiThread
    public void refreshForecastErrorCallback() {
        alertPopdownCancel.setVisibility(View.VISIBLE);
        alertPopdownProgress.setVisibility(View.GONE);
        isRefreshing = false;
    }

    @UiThread
    public void refreshForecastCallback() {
        alertPopdownCancel.setVisibility(View.VISIBLE);
        alertPopdownProgress.setVisibility(View.GONE);
        isRefreshing = false;
        // The popdown closes before listeners run, so each listener sees the forecast already set
        // in refreshForecast.
        closePopdown();

        Set<Map.Entry<String, OnRefreshForecastListener>> entrySet = mapRefreshForecast.entrySet();
        // HashMap iteration order is unspecified, so listeners must not depend on each other's
        // order. A listener must not register or unregister during its own callback, because
        // changing a HashMap while iterating its entry set throws ConcurrentModificationException.
        for (Map.Entry<String, OnRefreshForecastListener> entry : entrySet) {
            entry.getValue().onRefreshForecast();
        }
    }

    /**
     * Implemented by screens that need to reload after the forecast has been replaced.
     */
    public interface OnRefreshForecastListener {
        public void onRefreshForecast();
    }

    // *** Navigation drawer management ***
    public void registerRefreshListener(String key, OnRefreshForecastListener listener) {
        mapRefreshForecast.put(key, listener);
    }

    public void unregisterRefreshListener(String key) {
        // Removing a key that was never registered does nothing.
        mapRefreshForecast.remove(key);
    }

    @Override
    public List<DrawerItem> getNavigationDrawerItems() {
        List<DrawerItem> items = new ArrayList<>();

        items.add(new DrawerItem(DRAWER_ITEM_HOME, getString(R.string.drawer_title_home), R.drawable.ic_home, R.drawable.ic_home_primary, DrawerItem.Type.ITEM));
        items.add(new DrawerItem(DRAWER_ITEM_MAP, getString(R.string.drawer_title_map), R.drawable.ic_map, R.drawable.ic_map_primary, DrawerItem.Type.ITEM));
        items.add(new DrawerItem(DRAWER_ITEM_BOOKMARKS, getString(R.string.drawer_title_bookmarks), R.drawable.ic_bookmark, R.drawable.ic_bookmark_primary, DrawerItem.Type.ITEM));
        if (application.isBullettinsAnswerEnabled()) {
            // This constructor takes the saved alert count in place of a type, so the badge
            // survives a rebuild.
            items.add(new DrawerItem(DRAWER_ITEM_ALERTS, getString(R.string.drawer_title_alerts), R.drawable.ic_alert, R.drawable.ic_alert_primary, getCounterAlerts()));
            items.add(new DrawerItem(DRAWER_ITEM_BULLETTINS, getString(R.string.drawer_title_bullettins), R.drawable.ic_bullettin, R.drawable.ic_bullettin_primary, DrawerItem.Type.ITEM));
        }
        if (getUser_2() == null) {
            items.add(new DrawerItem(DRAWER_ITEM_LOGIN, getString(R.string.drawer_title_login), R.drawable.ic_profile, R.drawable.ic_profile_primary, DrawerItem.Type.ITEM));
        } else {
            // Icon 0 means the logout row has no highlighted icon.
            items.add(new DrawerItem(DRAWER_ITEM_LOGOUT, getString(R.string.drawer_title_logout), R.drawable.ic_logout, 0, DrawerItem.Type.ITEM));
        }
        // Id -1 marks a separator, which matches no case in manageNavigationDrawerSelection.
        items.add(new DrawerItem(-1, null, 0, 0, DrawerItem.Type.GROUP));
        items.add(new DrawerItem(-1, null, 0, 0, DrawerItem.Type.GROUP));

        items.add(new DrawerItem(DRAWER_ITEM_SETTINGS, getString(R.string.drawer_title_settings), R.drawable.ic_settings, R.drawable.ic_settings_primary, DrawerItem.Type.ITEM));
        items.add(new DrawerItem(DRAWER_ITEM_TUTORIAL, getString(R.string.drawer_title_tutorial), R.drawable.ic_help, R.drawable.ic_help_primary, DrawerItem.Type.ITEM));
        if (application.isBillingEnabled()) {
            if (application.isPremium()) {
            }
            items.add(new DrawerItem(DRAWER_ITEM_SUBSCRIPTION, getString(R.string.drawer_title_subscription), R.drawable.ic_billing, R.drawable.ic_billing_primary, DrawerItem.Type.ITEM));
        }
        items.add(new DrawerItem(DRAWER_ITEM_CONTACT_US, getString(R.string.tutorials_feedback_title), R.drawable.ic_feedback, R.drawable.ic_feedback, DrawerItem.Type.ITEM));

        return items;
    }

    /**
     * Clears the user locally and in the service before the network call, then shows progress
     * until doLogout restarts the activity.
     */
    public void prepareLogout() {
        setUser(null);
        application.setUser(null);
        mySeaConditionsService.logout();

        toggleProgress(true);

        registerInstallationBeforeLogout();
    }

    @Background
    public void registerInstallationBeforeLogout() {
        Installation installation = null;
        // The installation is registered with no user, reusing the subscription token and sku kept
        // in preferences.
        String token = prefManager.subscriptionToken().get();
        String sku = prefManager.subscriptionSku().get();
        try {
            installation = billingService.registerInstallation(null, token, sku, null);
        } catch (ServiceException se) {
            Log.e(getTag(), "Errore durante la registrazione dell'installazione" + se.getMessage());
        }

        // Runs even when registration failed, passing a null installation.
        application.setPremium(installation, token);

        doLogout();
    }

    @UiThread
    public void doLogout() {
        // Finishing before launching keeps this instance off the back stack.
        finish();
        launchActivity(this, application.mainActivityClass, null);
    }

    /*************** Drawer management *****************/

    @Override
    public void manageNavigationDrawerSelection(int drawerItem, boolean addToBackStack, boolean trackOperation) {
        // Salvo il fragment precedentemente selezionato, prima di cambiarlo
        prevSelectedFragment = selectedFragment;

        // Fragment cases replace selectedFragment and load it. Settings, login, logout, contact
        // and subscription instead keep the current fragment or leave the activity, yet
        // prevSelectedFragment has already been overwritten.
        switch (drawerItem) {
            case MainActivity.DRAWER_ITEM_HOME:
                // Tracking is skipped for selections made by code; initMainActivity passes false.
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.DASHBOARD);
                selectedFragment = new MainFragment_();
                fitMainContainerToFullscreen(false);
                loadFragment(selectedFragment, "MainFragment", addToBackStack);
                break;

            case MainActivity.DRAWER_ITEM_ALERTS:
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.ALERTS);
                selectedFragment = new AlertsFragment_();
                fitMainContainerToFullscreen(false);
                loadFragment(selectedFragment, "AlertsFragment", addToBackStack);
                break;

            case MainActivity.DRAWER_ITEM_MAP:
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.MAP);
                // The map is the only case that also becomes contextualDrawerFragment and skips
                // fitMainContainerToFullscreen(false). It reuses the home fragment's tag.
                selectedFragment = contextualDrawerFragment = new MapSCFragment_();
                loadFragment(contextualDrawerFragment, "MainFragment", addToBackStack);
                break;

            case MainActivity.DRAWER_ITEM_BOOKMARKS:
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.BOOKMARK);
                selectedFragment = new BookmarksFragment_();
                fitMainContainerToFullscreen(false);
                loadFragment(selectedFragment, "BookmarkFragment", addToBackStack);
                break;

            case MainActivity.DRAWER_ITEM_TUTORIAL:
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.TUTORIAL);
                selectedFragment = new GuideFeedbackFragment_();
                fitMainContainerToFullscreen(false);
                loadFragment(selectedFragment, "CreditsFragment", addToBackStack);
                break;

            case MainActivity.DRAWER_ITEM_SETTINGS:
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.SETTINGS);
                launchActivity(this, SettingsActivity_.class, null);
                break;

            case MainActivity.DRAWER_ITEM_BULLETTINS:
                if (trackOperation) track(EGACategory.UI_ACTION, EGAAction.DRAWER_SELECTION, EGALabels.BULLETTINS);
                selectedFragment = new BullettinsFragment_();
                fitMainContainerToFullscreen(false);
                loadFragment(selectedFragment, "BullettinsFragment", addToBackStack);
                break;

            case MainActivity.DRAWER_ITEM_LOGIN:
                // Login finishes this activity before launching, as logout does.
                finish();
                launchActivity(this, LoginActivity_.class, null);
                break;

            case MainActivity.DRAWER_ITEM_LOGOUT:
                prepareLogout();
                break;

            case MainActivity.DRAWER_ITEM_CONTACT_US:
                // Assemblo i campi della mail
                Intent emailIntent;
                String emailAddress;
                String emailSubject;
                String emailText;
                // Ricerco i dati di installazione
                Installation installation = billingService.getInstallationInfo();
                String appName = getString(R.string.app_name);
                // Stays empty if the package lookup fails, so the subject then ends in "v." with
                // no number.
                String appVersion = "";
                String supportEmailAddress = getString(R.string.app_support_email);
                // The installation ID (or the unavailable string), then the device model and API level.
                emailText = "ID installazione: " + (installation != null ? installation.getInstallationId() :
                        getString(R.string.unavailable)) + "\nDispositivo: " + Build.MODEL + "\nOS Android API-v." + Build.VERSION.SDK_INT + "\n";

                // Ricerco i dati della nuova app
                try {
                    // Both lookups use flags 0; if they succeed, the label from the package
                    // manager replaces the app_name resource.
                    ApplicationInfo aInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    appName = (String) getPackageManager().getApplicationLabel(aInfo);
                    // Ottiene la versione corrente
                    appVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("clickOnSendFeedback", "Impossibile ottenere la versione corrente dell'app");
                }

                // Compongo il soggetto
                emailSubject = "Segnalazione utente " + appName + " v." + appVersion;
                // Assemblo l'intent
                emailAddress = supportEmailAddress;
                emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks for apps that handle mail.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                // A chooser with a null title lets the user pick the sending app each time.
                Intent mailer = Intent.createChooser(emailIntent, null);
                startActivity(mailer);

                break;

            case MainActivity.DRAWER_ITEM_SUBSCRIPTION:
                launchActivity(this, SubscriptionActivity_.class, null);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A search delivered to this running activity goes to the current fragment's address
        // search. Other intents are ignored, and getIntent() is not replaced.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            selectedFragment.prepareSearchAddress(query);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentHelper fhelper = new FragmentHelper(this);
        int backStackEntryCount = fhelper.getBackStackEntryCount();

        // When another activity launched this one, the first back press removes the marker and
        // finishes, whatever the fragment back stack holds. With no back stack entries, an exit
        // confirmation is shown instead of closing.
        if (getIntent().hasExtra(PARAM_PREVIOUS_ACTIVITY)) {
            getIntent().removeExtra(PARAM_PREVIOUS_ACTIVITY);
            finish();
        } else if (backStackEntryCount == 0) {
            ConfirmExitDialog exit = new ConfirmExitDialog();
            exit.show(getSupportFragmentManager(), "ExitDialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getTag() {
        return "MainActivity";
    }

    public int getCounterAlerts() {
        return counterAlerts;
    }

    public void setCounterAlerts(int counterAlerts) {
        this.counterAlerts = counterAlerts;
    }

}
