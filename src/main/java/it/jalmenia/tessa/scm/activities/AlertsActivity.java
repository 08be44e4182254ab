/*
 * Screen that lists alerts as cards in a grid. After the views are injected, initAlertsActivity
 * wires the adapter to the list and a DashboardManager, then starts loadAlertCardList on a
 * background thread. That method picks the per-place or general alert query and hands the result
 * to loadAlertsCardCallback on the UI thread, which adds one card per alert or a single empty-list
 * message card. The column count is recomputed on every resume, and back navigation changes when
 * the screen was opened from a notification.
 */
package it.jalmenia.tessa.scm.activities;

import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.DashboardManager;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_single_type_list")
public class AlertsActivity extends BaseActivity {

    /**
     * Intent extra keys. The presence of the first changes back behaviour; the string value of the
     * second restricts loading to one place.
     */
    public static final String PARAM_FROM_NOTIFICATION = "param_from_notification";
    public static final String PARAM_LOAD_ALERT_MYPLACE_ID = "param_load_alert_myplace_id";

    @ViewById(resName = "single_type_list")
    RecyclerView dashboardList;

    @ViewById(resName = "single_type_str")
    SwipeRefreshLayout swipeRefreshLayout;

    @Bean
    DashboardAdapter dashboardAdapter;

    DashboardManager dashboardManager;

    /**
     * Runs after onCreate has injected the list, so the layout manager is recomputed here for the
     * current orientation each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLayoutManager();
    }

    @AfterViews
    public void initAlertsActivity() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getResources().getString(R.string.drawer_title_alerts));
        // Pull-to-refresh is turned off for this screen.
        swipeRefreshLayout.setEnabled(false);
        this.dashboardAdapter.init();
        this.dashboardAdapter.setRecyclerView(dashboardList);
        this.dashboardList.setAdapter(this.dashboardAdapter);
        this.dashboardManager = new DashboardManager(this.dashboardAdapter, this);
        // Returns at once because the load runs in the background; cards arrive later through the
        // UI-thread callback, not before the notify call below.
        loadAlertCardList(true);
        this.dashboardAdapter.notifyDataSetChanged();
    }

    @Background
    public void loadAlertCardList(boolean cache) {
        User currentUser = getUser_2();
        List<Alert> alerts = null;
        try {
            if (getIntent().hasExtra(PARAM_LOAD_ALERT_MYPLACE_ID)) {
                String myPlaceId = getIntent().getStringExtra(PARAM_LOAD_ALERT_MYPLACE_ID);
                alerts = alertsService.getAlertsByMyPlaceId(true, myPlaceId, currentUser, application.getCurrentLatLng());
            } else {
                alerts = alertsService.getAlerts(true, currentUser, application.getCurrentLatLng());
            }
        } catch (ServiceException e) {
            Log.e(getTag() ,e.getMessage());
        }
        loadAlertsCardCallback(alerts);
    }

    @UiThread
    public void loadAlertsCardCallback(List<Alert> alerts) {
        if (alerts != null && !alerts.isEmpty()) {
            for (int i = 0; i < alerts.size(); i++) {
                Alert alert = alerts.get(i);
                // The last flag is true only when the list holds exactly one alert.
                this.dashboardManager.addAlertCard(i, alert, alerts.size() == 1);
            }
        } else {
            this.dashboardManager.addMessageCard("message_empty_alerts", 0, DashboardItem.EType.CARD, getResources().getString(R.string.alerts_empty_list), getResources().getString(R.string.alerts_empty_list_info), 0, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getTag() {
        return "AlertsActivity";
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, back finishes this screen and launches the main
        // activity instead of using the default back handling.
        if (getIntent().hasExtra(PARAM_FROM_NOTIFICATION)) {
            finish();
            launchActivity(this, application.mainActivityClass, null, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses 3 columns on a large screen in landscape, 2 when exactly one of large screen or
     * landscape holds, and 1 otherwise; for example, a large screen in portrait gets 2.
     */
    public void updateLayoutManager() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else  {
            isLandscape = false;
        }
        boolean isLargeScreen = Utils.isLargeScreen(this);
        int numCols;
        if (isLargeScreen && isLandscape) {
            numCols = 3;
        } else if ((isLargeScreen && !isLandscape) || (!isLargeScreen && isLandscape )) {
            numCols = 2;
        } else  {
            numCols = 1;
        }
        this.dashboardList.setLayoutManager(new GridLayoutManager(this, numCols));
    }

}
