/*
 * Builds the home dashboard: a grid of cards for the forecast status, the forecast around the
 * current location, up to two saved places, an alerts counter, moon, news, advices and discovery
 * cards. Each @Background loader calls a service off the main thread and passes the result to a
 * @UiThread callback. Most callbacks add cards through DashboardManager only while the activity is
 * started and the fragment is added. onResume registers the fragment as the refresh, location and
 * network listener, and onPause removes it, all under the key from getLogTag. forecastAroundMe
 * keeps the last around-me forecast, so the card can be restored and needless reloads on location
 * updates are avoided.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.DetailActivity;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.adapters.DrawerAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard;
import it.jalmenia.tessa.scm.commons.DashboardManager;
import it.jalmenia.tessa.scm.commons.drawer.DrawerItem;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerActivity;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerFragment;
import it.jalmenia.tessa.scm.fragments.listener.LocationFoundListener;
import it.jalmenia.tessa.scm.fragments.listener.NetworkChangeListener;
import it.jalmenia.tessa.scm.fragments.listener.SearchAddressListener;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IFeedService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMoonService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.feed.FeedService;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.moon.MoonService;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.tracking.EGALabels;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_main)
public class MainFragment extends NavigationDrawerFragment implements MainActivity.OnRefreshForecastListener, LocationFoundListener, NetworkChangeListener, SearchAddressListener {

    /**
     * Static, so the flag is shared by every instance. The location-unavailable card sets it
     * before opening the system settings, and the next onResume rebuilds the list once and clears
     * it.
     */
    public static @InstanceState boolean reloadList;

    /**
     * The grid has four columns: a full-width card takes all four spans, and a half-width card
     * takes two, so two of them share a row.
     */
    protected static final int SPAN_FULL_WIDTH = 4;

    protected static final int SPAN_HALF_WIDTH = 2;

    @ViewById(R.id.home_list)
    protected RecyclerView dashboardRecyclerView;

    @ViewById(R.id.fragment_main_str)
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in init and used both by the span lookup and by the scroll back to the top in
     * loadAlertsCounterCardCallback.
     */
    private GridLayoutManager dashboardLayoutManager;

    protected MenuItem searchMenuItem;

    @Pref
    protected PreferenceManager_ preferenceManager;

    @Bean
    protected DashboardAdapter dashboardAdapter;

    /**
     * Built in init only after dashboardAdapter.init(), so it must not be used before the views
     * are bound. All card insertions and removals go through it.
     */
    DashboardManager dashboardManager;

    @Bean(FeedService.class)
    protected IFeedService feedService;

    @Bean(AlertsService.class)
    protected IAlertsService alertsService;

    @Bean(MySeaConditionsService.class)
    protected IMySeaConditionsService mySeaConditionsService;

    @Bean(ForecastService.class)
    protected IForecastService forecastService;

    @Bean(MoonService.class)
    protected IMoonService moonService;

    /**
     * Set in loadForecastGeoDataCallback whenever the around-me card receives a forecast. onResume
     * uses it to refill the card, and onLocationFound uses its coordinates to decide whether to
     * reload.
     */
    public @InstanceState ForecastGeo forecastAroundMe;

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) activity).registerRefreshListener(getLogTag(), this);
        seaConditionsApplication.registerLocationFoundListener(getLogTag(), this);
        seaConditionsApplication.registerNetworkChangeListener(getLogTag(), this);
        // Called after the location listener is registered, so any callback it causes already
        // reaches this fragment.
        seaConditionsApplication.triggerLocationListener();

        activity.getToolbarTitle().setVisibility(View.VISIBLE);
        activity.getToolbarShadow().setVisibility(View.VISIBLE);
        ((NavigationDrawerActivity) activity).getNavigationDrawerToggle().setDrawerIndicatorEnabled(true);

        // The adapter is emptied first so the rebuilt cards do not stack onto the old ones, and
        // the flag is reset so the rebuild happens only once per settings visit.
        if (reloadList) {
            dashboardAdapter.reloadData(new ArrayList<DashboardItem>());
            loadCardList(true);
            reloadList = false;
        }
        // Closes a popdown that may be left from an earlier offline state. loadCardList and
        // onNetworkChange show it again when there is no connection.
        if (seaConditionsApplication.isInternetConnectionAvailable()) {
            activity.closePopdown();
        }

        // Aggiorno eventuale card around me
        if (forecastAroundMe != null) {
            // A recreated fragment has a new card object, so the saved forecast and the current
            // position are copied back onto it.
            ForecastGeoCard aroundMeCard = dashboardManager.getAroundMeCard();
            if (aroundMeCard != null) {
                aroundMeCard.setForecast(forecastAroundMe);
                aroundMeCard.setLatLng(seaConditionsApplication.getCurrentLatLng());
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Uses the same keys as onResume, so no location or network callback arrives while paused.
        seaConditionsApplication.unregisterLocationFoundListener(getLogTag());
        seaConditionsApplication.unregisterNetworkChangeListener(getLogTag());
        ((MainActivity) activity).unregisterRefreshListener(getLogTag());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The item is also kept in searchMenuItem. A search delivers its address to
        // onSearchExecuted.
        initSearchMenuItem(searchMenuItem);
    }

    @AfterViews
    public void init() {
        // Runs after the annotated views are injected, so swipeRefreshLayout and
        // dashboardRecyclerView are non-null from here on.
        setHasOptionsMenu(true);
        activity.setTitle(getResources().getString(R.string.app_name));

        // Effetto Toogle Reloading
        swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.accent);
        // A pull fetches the forecast again in refreshData. The spinner is stopped either by
        // loadCardList or by refreshDataErrorCallback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });

        dashboardAdapter.init();
        dashboardRecyclerView.setHasFixedSize(true);
        dashboardRecyclerView.setAdapter(dashboardAdapter);
        // The spacing is read once from resources and applied to every item by
        // SpacesItemDecoration.
        dashboardRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.item_vertical_margin)));
        dashboardManager = new DashboardManager(dashboardAdapter, activity);

        // Layout
        dashboardLayoutManager = new GridLayoutManager(activity, SPAN_FULL_WIDTH);
        // Span widths depend on the item and the current layout. For example, a feed card in
        // landscape on a large screen takes 2 spans, so two sit side by side, while in portrait it
        // takes all 4.
        dashboardLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                DashboardItem itemAt = dashboardAdapter.getItemAt(position);
                // Screen size and orientation are read on every call, so after a rotation the same
                // lookup gives the new widths.
                boolean isLargeScreen = Utils.isLargeScreen(activity);
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // An item that matches none of the branches below keeps a span of 0.
                int spanSize = 0;
                if (itemAt.getType().equals(DashboardItem.EType.TITLE) || itemAt.getType().equals(DashboardItem.EType.CARD_WARNING)) {
                    spanSize = SPAN_FULL_WIDTH;
                } else if (itemAt.getId().equals("4")) {
                    spanSize = isPortrait ? SPAN_FULL_WIDTH : SPAN_HALF_WIDTH;
                } else if (itemAt.getType().equals(DashboardItem.EType.CARD_FEED)) {
                    spanSize = isPortrait || !isLargeScreen ? SPAN_FULL_WIDTH : SPAN_HALF_WIDTH;
                } else if (itemAt.getType().equals(DashboardItem.EType.CARD_BOOKMARK) || itemAt.getId().equals("19")) {
                    // Bookmark cards differ from feed cards: they are full width only in portrait
                    // on a screen that is not large. A large screen in portrait therefore still
                    // shows two per row.
                    spanSize = isPortrait && !isLargeScreen ? SPAN_FULL_WIDTH : SPAN_HALF_WIDTH;
                } else if (itemAt.getId().equals("13") || itemAt.getId().equals("12")) {
                    spanSize = isPortrait || !isLargeScreen ? SPAN_FULL_WIDTH : SPAN_HALF_WIDTH;
                } else if (itemAt.getType().equals(DashboardItem.EType.CARD_ALERT)) {
                    // A single alert card always fills the row. With two or more, they split the
                    // row only in landscape on a large screen.
                    boolean uniqueCard = dashboardAdapter.getItemsByType(DashboardItem.EType.CARD_ALERT).size() == 1;
                    spanSize = uniqueCard || isPortrait || !isLargeScreen ? SPAN_FULL_WIDTH : SPAN_HALF_WIDTH;
                }
                return spanSize;
            }
        });

        dashboardRecyclerView.setLayoutManager(dashboardLayoutManager);
        dashboardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first build allows cached data. Explicit refreshes pass false.
        loadCardList(true);
    }

    @UiThread
    @Override
    public void onSearchExecuted(Address address) {
        // The listener arrives on the UI thread, and the geocoded address is handed to the
        // background loader.
        loadForecastGeoAddress(address);
    }

    @Override
    public void onRefreshForecast() {
        // MainActivity triggers this refresh; it rebuilds the cards with cache disabled.
        loadCardList(false);
    }

    @Background
    public void refreshData() {
        try {
            final Forecast forecast = forecastService.getForecast(false);
            // The forecast is stored on both the application and the activity before loadCardList
            // runs, because loadCardList reads activity.getForecast() to decide which cards depend
            // on it.
            seaConditionsApplication.setForecast(forecast);
            activity.setForecast(forecast);
            loadCardList(false);
        } catch (ServiceException se) {
            // Both catch branches do the same thing: log the failure, then stop the spinner and
            // show a toast through the UI-thread callback.
            Log.e(getLogTag(), se.getMessage(), se);
            refreshDataErrorCallback();
        } catch (Exception e) {
            Log.e(getLogTag(), e.getMessage(), e);
            refreshDataErrorCallback();
        }
    }

    @UiThread
    public void refreshDataErrorCallback() {
        // The spinner stops even when the fragment is detached. The toast is shown only while the
        // fragment is attached and the activity is started.
        swipeRefreshLayout.setRefreshing(false);
        if (isAdded() && activity.isStarted()) {
            Toast.makeText(activity, getString(R.string.error_forecast_unavaible), Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    public void loadForecastGeoAddress(Address address) {
        try {
            // Layer ids are joined into one comma-separated string, for example [3, 7] becomes
            // "3,7".
            List<Long> layerIdList = Utils.getAtmLayers(activity);
            String layerIds = TextUtils.join(",", layerIdList);
            ForecastGeo forecastGeo = forecastService.getForecastGeo(true, getBaseActivity().getForecast(), address.getLatitude(), address.getLongitude(), layerIds, 0, 0, false, true);
            // The formatted address is stored on the result and later used as the detail title
            // source.
            forecastGeo.setAddress(Utils.formatAddress(activity, address));

            loadForecastGeoAddressCallback(forecastGeo);
        } catch (ServiceException e) {
            // A service failure is passed on as null, so the callback shows the search error
            // instead of opening the detail screen.
            loadForecastGeoAddressCallback(null);
        }
    }

    @UiThread
    public void loadForecastGeoAddressCallback(ForecastGeo forecastGeo) {
        // The detail screen opens only when the result has at least one time slice. Otherwise the
        // search view shows an error, which depends on whether the device is offline.
        if (activity.isStarted() && isAdded() && forecastGeo != null
                && forecastGeo.getTimeSlice() != null && forecastGeo.getTimeSlice().length > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("detail_obj", forecastGeo);
            DetailActivity.launchActivity(activity, DetailActivity_.class, params);
        } else if (activity.isStarted() && isAdded()) {
            updateSearchViewStatus(true, seaConditionsApplication.isInternetConnectionAvailable() ? getString(R.string.error_forecastgeo_unavaible) : getString(R.string.error_internet_disabled));
        }
    }

    @UiThread
    public void loadCardList(boolean cache) {
        // Both progress indicators are stopped first, because this method is the common end point
        // of the initial load, pull-to-refresh and activity refreshes.
        swipeRefreshLayout.setRefreshing(false);
        activity.toggleProgress(false);
        if (!seaConditionsApplication.isInternetConnectionAvailable()) {
            activity.showPopdown(getString(R.string.error_internet_disabled), getResources().getColor(R.color.red), null);
        }
        // With no forecast the unavailable card is added, and the forecast-dependent branch below
        // is skipped.
        toggleForecastUnavailableCard(activity.getForecast() != null);

        // Around-me, alerts and bookmark cards all need the forecast. Each loader finishes on its
        // own through its callback, so these cards can arrive in any order.
        if (activity.getForecast() != null) {
            if (seaConditionsApplication.getCurrentLocation() != null) {
                loadAroundMe(seaConditionsApplication.getCurrentLocation(), cache);
            } else {
                if (isAdded() && activity.isStarted())
                    dashboardManager.addLocationUnavailableCard(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.track(EGACategory.UI_ACTION, EGAAction.CARD_CLICK, EGALabels.LOCATION_SETTINGS);
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            reloadList = true;
                        }
                    });
            }
            if (seaConditionsApplication.isBullettinsAnswerEnabled()) {
                loadAlertsCountCards(cache);
            }
            loadBookmarkCards(cache);
        }

        if (seaConditionsApplication.isMoonInfoEnabled()) {
            loadMoonCard(cache);
        }

        loadNewsCard(cache);
        loadAdvicesCard(cache);
        loadOtherCards();
    }

    @UiThread
    public void toggleForecastUnavailableCard(boolean forecastAvailable) {
        // Both changes are skipped while the fragment is detached or the activity is not started.
        if (!forecastAvailable && activity.isStarted() && isAdded()) {
            dashboardManager.addForecastUnavailableCard();
        } else if (activity.isStarted() && isAdded()) {
            dashboardManager.removeCardById("2");
        }
    }

    private void loadAroundMe(Location location, boolean cache) {
        // The card comes from DashboardManager before any data is loaded, and the forecast is then
        // fetched in the background as a non-bookmark.
        ForecastGeoCard aroundMeCard = dashboardManager.addAroundMeCard(location);
        loadForecastGeoData(aroundMeCard, false, cache);
    }

    @Background
    public void loadForecastGeoData(ForecastGeoCard forecastGeoCard, boolean isBookmark, boolean cache) {
        try {
            LatLng latLng = forecastGeoCard.getLatLng();
            Forecast forecast = getBaseActivity().getForecast();
            if (latLng != null && forecast != null) {
                List<Long> layerIdList = Utils.getAtmSeaLayers(activity);
                String layerIds = TextUtils.join(",", layerIdList);
                ForecastGeo forecastGeo;
                if (!isBookmark) {
                    forecastGeo = forecastService.getForecastAroundme(cache, forecast, latLng.latitude, latLng.longitude, layerIds);
                } else {
                    // Bookmarks are fetched by point. The title, place id, alerts and bullettin
                    // subscriptions of the saved place are copied onto the fresh result, so the
                    // card keeps its own values.
                    forecastGeo = forecastService.getForecastGeo(cache, forecast, latLng.latitude, latLng.longitude, layerIds, 0, 0, true, true);
                    forecastGeo.setTitle(forecastGeoCard.getForecast().getTitle());
                    forecastGeo.setMyPlaceId(forecastGeoCard.getForecast().getMyPlaceId());
                    forecastGeo.setAlerts(forecastGeoCard.getForecast().getAlerts());
                    forecastGeo.setBullettinSubscriptions(forecastGeoCard.getForecast().getBullettinSubscriptions());
                }
                forecastGeoCard.setForecast(forecastGeo);
            }
        } catch (ServiceException se) {
            Log.e(getLogTag(), se.getMessage(), se);
        } catch (Exception e) {
            Log.e(getLogTag(), e.getMessage(), e);
        }
        loadForecastGeoDataCallback(forecastGeoCard);
    }

    @UiThread
    public void loadForecastGeoDataCallback(ForecastGeoCard forecastGeoCard) {
        ForecastGeo forecastGeo = forecastGeoCard.getForecast();
        if (forecastGeo != null) {
            if (forecastGeoCard.isAroundMe()) {
                // Only the around-me result is remembered, for onResume and onLocationFound.
                forecastAroundMe = forecastGeo;
            }
            int currentTimeSlice = Utils.getCurrentTimeSlice(forecastGeo.getTimeSlice());

            if (forecastGeo.getTimeSlice() != null && forecastGeo.getTimeSlice().length > 0 && activity.isStarted() && isAdded()) {
                Date date = forecastGeo.getTimeSlice()[currentTimeSlice];
                String formattedDate = activity.mhelper.formatDate(date, true, true, true);

                // Title precedence: a saved place uses its own title, otherwise a non-empty
                // address is used, and otherwise the formatted latitude and longitude.
                forecastGeoCard.setTitle(forecastGeo.isMyPlace() ? forecastGeo.getTitle() : forecastGeo.getAddress() != null && !forecastGeo.getAddress().isEmpty() ? forecastGeo.getAddress() : activity.mhelper.formatLatLng(forecastGeo.getLat(), forecastGeo.getLng()));
                forecastGeoCard.setSubtitle(formattedDate);

            } else {
                Log.e(getLogTag(), "forecastGeo has not current timeslice " + forecastGeo.getTimeSlice());
            }
        }

        // An around-me card is always kept. Any other card stays only if its forecast has a
        // time-slice array, and is otherwise removed by id.
        if (forecastGeoCard.isAroundMe() || forecastGeoCard.getForecast().getTimeSlice() != null) {
            dashboardManager.updateAroundMeCard(forecastGeoCard);

            Date syncDate = activity.getForecast().getSyncDate();

            // Adds the last-synchronization title, filled in with the formatted short date and
            // time of the forecast sync date.
            if (activity.isStarted() && isAdded() && syncDate != null) {
                String hour = activity.mhelper.formatTime(syncDate);
                String date = activity.mhelper.formatShortDate(syncDate, false);
                dashboardManager.addProductionDateTitle(String.format(getString(R.string.last_synchronization), date, hour));
            }
        } else {
            dashboardAdapter.removeItem(forecastGeoCard.getId());
        }
    }

    @Background
    public void loadBookmarkCards(boolean cache) {
        // Without a logged-in user, or when the service fails, myPlaces stays null and the
        // callback adds nothing.
        List<ForecastGeo> myPlaces = null;
        User currentUser = getBaseActivity().getUser_2();
        if (currentUser != null) {
            try {
                myPlaces = mySeaConditionsService.getMyPlaces(cache, currentUser);
            } catch (ServiceException se) {
                Log.e(getLogTag(), se.getMessage(), se);
            }
        }
        loadBookmarksCardCallback(myPlaces, cache);
    }

    @UiThread
    public void loadBookmarksCardCallback(List<ForecastGeo> myPlaces, boolean cache) {
        if (myPlaces != null && !myPlaces.isEmpty() && activity.isStarted() && isAdded()) {
            Location currentLocation = seaConditionsApplication.getCurrentLocation();
            Location bookmarkLocation = new Location("bookmarkLocation");
            int bookmarkCounter = 0;
            // Places within 3000 m of the current position are skipped, and the loop stops after
            // two cards. For example, with places at 1, 5, 8 and 20 km, the 5 and 8 km places are
            // shown. The position passed to addBookmarkForecastCard is the list index, not the
            // counter.
            for (int i = 0; i < myPlaces.size(); i++) {
                ForecastGeo fg = myPlaces.get(i);
                bookmarkLocation.setLatitude(fg.getLat());
                bookmarkLocation.setLongitude(fg.getLng());
                if (currentLocation == null || currentLocation.distanceTo(bookmarkLocation) > 3000f) {
                    ForecastGeoCard bookmarkCard = dashboardManager.addBookmarkForecastCard(i, fg);
                    loadForecastGeoData(bookmarkCard, true, cache);
                    bookmarkCounter++;
                }
                if (bookmarkCounter == 2) {
                    break;
                }
            }
        }
    }

    @Background
    public void loadAlertsCountCards(boolean cache) {
        try {
            // The current position is passed to the service along with the user. Only a non-empty
            // list produces a counter card.
            List<Alert> alerts = alertsService.getAlerts(cache, getBaseActivity().getUser_2(), seaConditionsApplication.getCurrentLatLng());
            if (alerts != null && !alerts.isEmpty()) {
                loadAlertsCounterCardCallback(alerts.size());
            }
        } catch (ServiceException e) {
            Log.e(getLogTag(), "Errore durante il caricamento del numero allerte");
        }
    }

    @UiThread
    public void loadAlertsCounterCardCallback(int count) {
        // The same count goes to the dashboard card, the activity and the badge of the alerts
        // drawer item, and the drawer adapter is then refreshed.
        dashboardManager.addAlertsCounterCard(count);
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.setCounterAlerts(count);
        int drawerItemIndex = mainActivity.getDrawerItemIndex(MainActivity.DRAWER_ITEM_ALERTS);
        DrawerAdapter drawerAdapter = mainActivity.drawerAdapter;
        DrawerItem alertItem = drawerAdapter.getItem(drawerItemIndex);
        alertItem.setCounter(count);
        drawerAdapter.notifyDataSetChanged();

        // Scrolls to the top only if the user has scrolled less than a quarter of the display
        // height. On a 1920 px display, for example, the limit is 480 px, so the newly added card
        // is not hidden above a list the user has barely moved.
        if (dashboardRecyclerView.computeVerticalScrollOffset() < activity.getDisplayHeight() / 4) {
            dashboardLayoutManager.scrollToPosition(0);
        }
    }

    @Background
    public void loadNewsCard(boolean cache) {
        try {
            List<Feed> feedNews = feedService.getFeedNews(cache);
            loadNewsCardCallback(feedNews);
        } catch (ServiceException se) {
            Log.e(getLogTag(), "Impossibile caricare le news, " + se.getMessage());
        }
    }

    @UiThread
    public void loadNewsCardCallback(List<Feed> entries) {
        if (entries != null && !entries.isEmpty() && activity.isStarted() && isAdded()) {
            // The section title is added before the cards, and each card gets its position within
            // the feed.
            dashboardManager.addTitleNews();
            int i = 0;
            for (Feed feed : entries) {
                dashboardManager.addNewsCard(i, feed);
                i++;
            }
        }
    }

    @Background
    public void loadAdvicesCard(boolean cache) {

        try {
            List<Feed> feedAvvisi = feedService.getFeedAdvices(cache);
            loadAdvicesCardCallback(feedAvvisi);
        } catch (ServiceException se) {
            Log.e(getLogTag(), se.getMessage(), se);
        }
    }

    @UiThread
    public void loadAdvicesCardCallback(List<Feed> entries) {
        if (entries != null && !entries.isEmpty() && activity.isStarted() && isAdded()) {
            // Follows the same pattern as the news section: the title first, then the indexed
            // advice cards.
            dashboardManager.addTitleAdvices();
            int i = 0;
            for (Feed feed : entries) {
                dashboardManager.addAdviceCard(i, feed);
                i++;
            }
        }
    }

    @Background
    public void loadMoonCard(boolean cache) {
        try {
            Calendar now = Calendar.getInstance();
            Calendar todayMidnight = Calendar.getInstance();
            // clear() resets every field, and only the year and day-of-year are then set. The
            // result is local midnight today: a call at 15:30 on day 200 asks for 00:00 of day
            // 200.
            todayMidnight.clear();
            todayMidnight.set(Calendar.YEAR, now.get(Calendar.YEAR));
            todayMidnight.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
            MoonInfo moonInfo = moonService.getMoonInfo(todayMidnight.getTimeInMillis());
            loadMoonCardCallback(moonInfo);
        } catch (ServiceException se) {
            Log.e(getLogTag(), se.getMessage(), se);
        }
    }

    @UiThread
    public void loadMoonCardCallback(MoonInfo moonInfo) {
        // A null result adds no card.
        if (moonInfo != null) {
            dashboardManager.addMoonCard(moonInfo);
        }
    }

    private void loadOtherCards() {
        if (activity.isStarted() && isAdded()) {
            dashboardManager.addDiscoverTitle();
            // The login card appears only when no user is logged in. The discover title and wizard
            // card are always added while the fragment is attached.
            if (getBaseActivity().getUser_2() == null) {
                dashboardManager.addLoginCard();
            }
            dashboardManager.addWizardCard();
        }
    }

    /**
     * Adds the spacing on the left, right and top of each item, but not the bottom, so stacked
     * rows are separated by a single gap.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
        }
    }

    @Override
    public void onLocationFound(Location newLocation) {
        // Without a previous around-me forecast the card is always loaded. With one, it is
        // reloaded only if the new position is more than 10000 m away. A move of 4 km, for
        // example, keeps the current card.
        boolean loadAroundMe = true;
        if (forecastAroundMe != null) {
            Location l = new Location("");
            l.setLatitude(forecastAroundMe.getLat());
            l.setLongitude(forecastAroundMe.getLng());

            if (l.distanceTo(newLocation) > 10000) {
                loadAroundMe = true;
            } else {
                loadAroundMe = false;
            }
        }
        // Nothing loads before the forecast is available. The reload allows cached data.
        if (loadAroundMe && activity.getForecast() != null) {
            Log.d(getLogTag(), "onLocationFound - reload around me with new location: " + newLocation);
            loadAroundMe(newLocation, true);
        }
    }

    @Override
    public void onNetworkChange(NetworkInfo networkInfo) {
        // A null NetworkInfo is treated as having no connection.
        if (networkInfo == null) {
            activity.showPopdown(getResources().getString(R.string.error_internet_disabled), getResources().getColor(R.color.red), null);
        } else {
            activity.closePopdown();
        }
    }

    @Override
    public int getDrawerItemId() {
        return MainActivity.DRAWER_ITEM_HOME;
    }

    @Override
    public String getLogTag() {
        return "MainFragment";
    }
}
