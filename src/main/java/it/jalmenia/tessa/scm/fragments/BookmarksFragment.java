/*
 * Lists the user's saved places as dashboard cards, with a floating button that opens
 * BookmarkActivity_ to add a place. init sets up the list, the button and pull-to-refresh, then
 * either starts a cached load or shows a login card for a logged-out user. onResume compares the
 * cached place count with the adapter's item count and reloads when they differ. The shared
 * reloadList flag decides whether that reload bypasses the cache. loadBookmarkCardList fetches in
 * the background, and loadBookmarkCardListCallback rebuilds the cards on the UI thread or shows
 * the empty text.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.BookmarkActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.DashboardManager;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerFragment;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IFeedService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.feed.FeedService;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class BookmarksFragment extends NavigationDrawerFragment {

	//Conditions Services
	@Bean(MySeaConditionsService.class)
	IMySeaConditionsService mySeaConditionsService;

	// Feed Services
	@Bean(FeedService.class)
	IFeedService feedService;

	//Forecast Services
	@Bean(ForecastService.class)
	IForecastService forecastService;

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

	/**
	 * Static, so its value is shared by every instance. onResume reads it to choose a fresh load
	 * and resets it to false afterwards.
	 */
	@InstanceState
	public static boolean reloadList = false;

	@ViewById(R.id.floating_button_main)
	protected ImageButton floatingActionMain;

	@Override
	public void onResume() {
		super.onResume();

		// Button visibility is recomputed on each resume rather than only in init.
		floatingActionMain.setVisibility((activity.getUser_2() != null) ? View.VISIBLE : View.GONE);

		try {
			User currentUser = getBaseActivity().getUser_2();
			// A cached call on the UI thread; its result is used only to count places.
			List<ForecastGeo> myPlaces = mySeaConditionsService.getMyPlaces(true, currentUser);
			int myPlacesSize;
			if (myPlaces != null) {
				myPlacesSize = myPlaces.size();
			} else {
				myPlacesSize = 0;
			}
			// Compares against every adapter item, message cards included. For example, 3 saved
			// places and 2 cards trigger a reload, while equal counts skip it.
			int cardCount = dashboardAdapter.getItemCount();
			if (myPlacesSize != cardCount) {
				// The argument is false, bypassing the cache, only when reloadList is true and
				// internet is available. For example, reloadList true while offline still loads
				// from cache, and the flag is cleared either way.
				loadBookmarkCardList(reloadList && seaConditionsApplication.isInternetConnectionAvailable() ? false : true);
				reloadList = false;
			}
		} catch (ServiceException se) {
			Log.e(getLogTag(), se.getMessage());
		}
		// Columns depend on login state and orientation, so they are recomputed on each resume.
		updateLayoutManager();
	}

	@Override
	public void onPause() {
		super.onPause();
		activity.toggleProgress(false);
	}

	@AfterViews
	public void init() {
		activity.setToolbarTitle(getResources().getString(R.string.drawer_title_bookmarks));

		dashboardManager = new DashboardManager(dashboardAdapter, activity);
		dashboardAdapter.init();
		dashboardRecyclerView.setAdapter(dashboardAdapter);
		dashboardRecyclerView.setHasFixedSize(true);
		updateLayoutManager();
		floatingActionMain.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scalein));
		floatingActionMain.setVisibility((activity.getUser_2() != null) ? View.VISIBLE : View.GONE);
		floatingActionMain.setImageResource(R.drawable.ic_add_white);
		floatingActionMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.track(EGACategory.UI_ACTION, EGAAction.VIEW_CLICK, EGALabels.BOOKMARK_ADD);
				LatLng latLng;

				// Uses the current position when known, otherwise the application's default
				// position.
				if (seaConditionsApplication.getCurrentLatLng() != null) {
					latLng = seaConditionsApplication.getCurrentLatLng();
				} else {
					latLng = seaConditionsApplication.getDefaultLatLng();
				}

				double longitude = latLng.longitude;
				double latitude = latLng.latitude;

				RestMyPlace location = new RestMyPlace();
				// GeoPoint takes longitude first, then latitude.
				location.setLocation(new GeoPoint(longitude, latitude));

				Map<String, Object> params = new HashMap<>();
				// The new place is passed to BookmarkActivity_ under this key.
				params.put("param_location_to_edit", location);

				// Shared-element transitions need Lollipop or later. The button's transition name
				// is paired with the same string in the transition list; older versions launch
				// without animation.
				if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
					floatingActionMain.setTransitionName("SharedElementTransition");
					List<Pair<View, String>> transitionViews = new ArrayList<>();
					transitionViews.add(new Pair<View, String>(floatingActionMain, "SharedElementTransition"));
					BaseActivity.launchActivityAnimated(activity, BookmarkActivity_.class, params, transitionViews);
				} else {
					BaseActivity.launchActivity(activity, BookmarkActivity_.class, params);
				}

			}
		});

		emptyList.setText(getString(R.string.bookmark_empty_list));

		swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.accent);
		// The spinner stays on until loadBookmarkCardListCallback turns it off.
		swipeRefreshLayout.setRefreshing(true);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (seaConditionsApplication.isInternetConnectionAvailable()) {
					loadBookmarkCardList(false);
				} else {
					swipeRefreshLayout.setRefreshing(false);
					Toast.makeText(activity, getString(R.string.error_internet_disabled), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (activity.getUser_2() != null) {
			loadBookmarkCardList(true);
		} else {
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseActivity.launchActivity(activity, seaConditionsApplication.loginActivityClass, null);
				}
			};
			dashboardManager.addMessageCard("message_empty_bookmarks", 0, DashboardItem.EType.CARD, getResources().getString(R.string.bookmark_empty_list_login_title),
					getResources().getString(R.string.bookmark_empty_list_login_message), 0, onClickListener);
			// The add button is hidden because adding a bookmark needs a logged-in user.
			floatingActionMain.setVisibility(View.GONE);

			swipeRefreshLayout.setEnabled(false);

		}

	}

	@Background
	public void loadBookmarkCardList(boolean cache) {
		List<ForecastGeo> myPlaces = null;
		User currentUser = getBaseActivity().getUser_2();
		try {
			myPlaces = mySeaConditionsService.getMyPlaces(cache, currentUser);
		} catch (ServiceException se) {
			Log.e(getLogTag(), se.getMessage());
		}
		loadBookmarkCardListCallback(myPlaces);
	}

	@UiThread
	public void loadBookmarkCardListCallback(List<ForecastGeo> myPlaces) {
		// Stops the spinner in both branches below.
		swipeRefreshLayout.setRefreshing(false);
		if (myPlaces != null && !myPlaces.isEmpty()) {
			dashboardRecyclerView.setVisibility(View.VISIBLE);
			emptyList.setVisibility(View.GONE);
			// Clears before re-adding so a reload does not duplicate cards. In the empty branch
			// the old cards stay in the adapter; only the list is hidden.
			dashboardAdapter.clear();
			for (final ForecastGeo fg : myPlaces) {
				dashboardManager.addBookmarkCard(fg, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Shows progress only if the detail load has not finished within 300 ms.
						// It also checks that the fragment is still added and the activity
						// started, because the delayed task can fire after either has gone away.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (isAdded() && activity.isStarted()) {
									activity.toggleProgress(true);
								}
							}
						}, 300);
						activity.loadForecastGeoDetail(fg.getTitle(), fg.getMyPlaceId(), fg.getAlerts(), new LatLng(fg.getLat(), fg.getLng()), -1);
					}
				});
			}
		} else {
			dashboardRecyclerView.setVisibility(View.GONE);
			emptyList.setVisibility(View.VISIBLE);
		}
		// Turns off any progress indicator left on, for example by a card tap earlier.
		activity.toggleProgress(false);
	}

	@Override
	public int getDrawerItemId() {
		return MainActivity.DRAWER_ITEM_BOOKMARKS;
	}

	@Override
	public String getLogTag() {
		return "BookmarksFragment";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes columns after rotation.
		updateLayoutManager();
	}

	/**
	 * Columns: 1 with no user; otherwise tablet landscape 3, tablet portrait 2, phone landscape 2,
	 * phone portrait 1.
	 */
	public void updateLayoutManager() {
		boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		boolean isTablet = Utils.isLargeScreen(activity);
		int grids = 1;
		User currentUser = activity.getUser_2();
		if (currentUser == null) {
			grids = 1;
		} else {
			if (isTablet) {
				if (isLandscape) {
					grids = 3;
				} else {
					grids = 2;
				}
			} else if (isLandscape) {
				grids = 2;
			}
		}
		GridLayoutManager layoutManager = new GridLayoutManager(activity, grids);
		dashboardRecyclerView.setLayoutManager(layoutManager);
	}
}
