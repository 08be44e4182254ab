/*
 * Shows the current user's alerts as dashboard cards. init wires the adapter and a grid whose span
 * depends on orientation and alert count. With a logged-in user it starts a cached load and
 * enables pull-to-refresh; without one it shows a login message card and disables refresh.
 * loadAlertCardList fetches alerts for the user and current position off the UI thread. It then
 * hands the list, null on a service error, to loadAlertsCardCallback, which rebuilds the cards and
 * updates the activity's alert counter.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.DashboardManager;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerFragment;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class AlertsFragment extends NavigationDrawerFragment {

	//Conditions Services
	@Bean(MySeaConditionsService.class)
	IMySeaConditionsService mySeaConditionsService;

	@Bean
	DashboardAdapter dashboardAdapter;
	DashboardManager dashboardManager;

	@Bean(AlertsService.class)
	IAlertsService alertsService;

	@ViewById(R.id.empty_list)
	TextView emptyList;

	@ViewById(R.id.home_list)
	RecyclerView dashboardRecyclerView;

	@ViewById(R.id.fragment_main_str)
	SwipeRefreshLayout swipeRefreshLayout;

	@AfterViews
	public void init() {
		activity.setToolbarTitle(getResources().getString(R.string.drawer_title_alerts));

		// The manager wraps the adapter and must exist before any card is added below or in the
		// callback.
		dashboardManager = new DashboardManager(dashboardAdapter, activity);
		dashboardAdapter.init();
		dashboardAdapter.setRecyclerView(dashboardRecyclerView);
		dashboardRecyclerView.setAdapter(dashboardAdapter);

		// Aggiornamento del layout manager per gestire le giuste tile grandezze in
		// cards di tipo evento allerta
		GridLayoutManager layoutManager = new GridLayoutManager(activity, MainFragment.SPAN_FULL_WIDTH);
		// The grid has SPAN_FULL_WIDTH columns. Each item takes the full width in portrait or when
		// exactly one alert card exists; otherwise it takes SPAN_HALF_WIDTH. So in landscape with
		// two alerts, each alert card gets SPAN_HALF_WIDTH columns. The lookup applies to every
		// item, message cards included.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				// Counts the CARD_ALERT items currently in the adapter, so the span follows
				// whatever the last callback added.
				boolean singleAlert = dashboardAdapter.getItemsByType(DashboardItem.EType.CARD_ALERT).size() == 1;

				return (singleAlert || isPortrait) ? MainFragment.SPAN_FULL_WIDTH : MainFragment.SPAN_HALF_WIDTH;
			}
		});
		dashboardRecyclerView.setLayoutManager(layoutManager);
		dashboardRecyclerView.setHasFixedSize(true);

		if (activity.getUser_2() != null) {
			swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.accent);
			// The spinner stays on until loadAlertsCardCallback turns it off.
			swipeRefreshLayout.setRefreshing(true);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					if (seaConditionsApplication.isInternetConnectionAvailable()) {
						// false skips the cache so a manual refresh fetches fresh data.
						loadAlertCardList(false);
					} else {
						Toast.makeText(activity, getString(R.string.error_internet_disabled), Toast.LENGTH_SHORT).show();
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
			loadAlertCardList(true);
		} else {
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseActivity.launchActivity(activity, seaConditionsApplication.loginActivityClass, null);
				}
			};
			dashboardManager.addMessageCard("message_empty_alerts", 0, DashboardItem.EType.CARD, getResources().getString(R.string.alerts_empty_list),
					getResources().getString(R.string.alerts_empty_list_login_message), 0, onClickListener);
			// Refresh is disabled because there is no user whose alerts could be loaded.
			swipeRefreshLayout.setEnabled(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Turns off the activity's progress indicator so it does not stay visible after this
		// fragment pauses.
		activity.toggleProgress(false);
	}

	@Background
	public void loadAlertCardList(boolean cache) {
		List<Alert> alerts = null;
		User currentUser = getBaseActivity().getUser_2();
		try {
			alerts = alertsService.getAlerts(cache, currentUser, seaConditionsApplication.getCurrentLatLng());
		} catch (ServiceException se) {
			Log.e(getLogTag(), se.getMessage());
		}
		loadAlertsCardCallback(alerts);
	}

	@UiThread
	public void loadAlertsCardCallback(List<Alert> alerts) {
		swipeRefreshLayout.setRefreshing(false);
		// Clears existing cards first so a refresh replaces them instead of appending duplicates.
		dashboardManager.clear();
		// Calcolo del numero di allerte presenti
		((MainActivity) activity).refreshAlertsCounter(alerts != null ? alerts.size() : 0);
		if (alerts != null && !alerts.isEmpty()) {
			for (int i = 0; i < alerts.size(); i++) {
				Alert alert = alerts.get(i);
				// The last argument is true only for a single alert, the same case where the span
				// lookup gives full width.
				dashboardManager.addAlertCard(i, alert, alerts.size() == 1);
			}
		} else {
			dashboardManager.addMessageCard("message_empty_alerts", 0, DashboardItem.EType.CARD, getResources().getString(R.string.alerts_empty_list),
					getResources().getString(R.string.alerts_empty_list_info), 0, null);
		}
	}

	@Override
	public int getDrawerItemId() {
		return MainActivity.DRAWER_ITEM_ALERTS;
	}

	@Override
	public String getLogTag() {
		return "AlertsFragment";
	}
	
	/**
	 * Columns: tablet landscape 3, tablet portrait 2, phone landscape 2, phone portrait 1. The new
	 * manager has no span lookup, so each item then takes one column.
	 */
	public void updateLayoutManager() {
		boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		boolean isTablet = Utils.isLargeScreen(activity);
		int grids = 1;

		if (isTablet) {
			if (isLandscape) {
				grids = 3;
			} else {
				grids = 2;
			}
		} else if (isLandscape) {
			grids = 2;
		}
		GridLayoutManager layoutManager = new GridLayoutManager(activity, grids);
		dashboardRecyclerView.setLayoutManager(layoutManager);
	}
}
