/*
 * Robolectric tests that start the app through AppRun against the StubServer and drive the home
 * list of MainActivity, whose DashboardAdapter cards are looked up by string id. Each test waits
 * with AppRun.waitFor for cards to appear or finish loading. It then finds a card's view by
 * scrolling the RecyclerView to that card's position, clicks it, and checks the Intent that
 * AppRun.nextStarted returns. Shared helpers set the GPS last known location, register users and
 * save places through MySeaConditionsService_, toggle connectivity with a broadcast, and reach
 * private listeners and maps by reflection. Tests that stop the server restart it in a finally
 * block.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.answer.dto.LayerCondition;
import it.jalmenia.tessa.answer.dto.LayerConditionOperatorType;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.LoginActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.MoonCalendarActivity_;
import it.jalmenia.tessa.scm.activities.SubscriptionActivity_;
import it.jalmenia.tessa.scm.activities.TextActivity_;
import it.jalmenia.tessa.scm.activities.TutorialActivity_;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.bean.card.FeedCard;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.fragments.AlertsFragment;
import it.jalmenia.tessa.scm.fragments.BookmarksFragment;
import it.jalmenia.tessa.scm.fragments.MainFragment;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.stubserver.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The dashboard (drawer item Home) from the app's start, against the replacement server: the cards
 * that DashboardManager builds for a user with places and a position, for a guest without one,
 * offline, and what each card's tap opens. A tall screen lays every card out at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class DashboardTest {

    /**
     * The Robolectric application of the current test, set in freshApp and used for system
     * services, strings and broadcasts.
     */
    private Context app;

    @Before
    public void freshApp() throws Exception {
        // reloadList is static, so a value left by an earlier test would outlive that test's
        // application; it is cleared before any app start.
        MainFragment.reloadList = false;
        app = RuntimeEnvironment.getApplication();
        // Gets the server through AppRun before each test; the tests that stop it start it again
        // themselves on StubServer.DEFAULT_PORT.
        AppRun.server();
    }

    /**
     * The logged-in path end to end: loaded forecast cards, the picture of a rebound view holder,
     * each card's tap target, and a pull to refresh that must pick up a rename made on the server.
     */
    @Test
    public void userWithPlacesAndPositionSeesCardsFilledAndEachTapOpensItsScreen() throws Exception {
        // System.nanoTime makes the address differ on each run, so registration in userWithPlaces
        // uses an address not used before.
        String mail = "ann" + System.nanoTime() + "@example.org";
        User user = userWithPlaces(mail);

        // userWithPlaces runs before the app starts, so the position and the user's places exist
        // for the first build of the list.
        MainActivity main = (MainActivity) AppRun.startApp("dashboard");
        assertNotNull(main);
        DashboardAdapter cards = cards(main);
        // Waits up to 30 s until cards 4, 5_0 and 5_1 are loaded ForecastGeoCards and cards 19,
        // 17, 8_0 and 10_0 exist; card 10_0 is only waited for and is not checked later.
        assertTrue("cards not loaded", AppRun.waitFor(() -> loaded(cards, "4") && loaded(cards, "5_0") && loaded(cards, "5_1")
                && cards.getItemById("19") != null && cards.getItemById("17") != null && cards.getItemById("8_0") != null
                && cards.getItemById("10_0") != null, 30000));
        AppRun.settle(1000);
        AppRun.show(main, "dashboard-user");

        ForecastGeoCard aroundMe = (ForecastGeoCard) cards.getItemById("4");
        ForecastGeo forecast = aroundMe.getForecast();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Only the calendar day is compared, so the sunrise may fall at any hour today; both sides
        // use the default time zone.
        assertEquals("today's sunrise", day.format(new Date()), day.format(forecast.getSunrise()));
        // The slice index for now; the detail intent must carry this same index as
        // param_timeslice_to_load.
        int slice = Utils.getCurrentTimeSlice(forecast.getTimeSlice());
        // The subtitle is the current slice formatted by the activity's helper with all three
        // flags true.
        assertEquals(main.mhelper.formatDate(forecast.getTimeSlice()[slice], true, true, true), aroundMe.getSubtitle());
        View aroundMeView = view(main, "4");
        assertNotNull(((ImageView) aroundMeView.findViewById(R.id.card_forecast_image_sky)).getDrawable());
        List<String> aroundMeTexts = AppRun.texts(aroundMeView);
        // The checks expect the sea name at index 0 and the subtitle at index 1 of the texts that
        // AppRun.texts returns.
        assertEquals("Tyrrhenian Sea", aroundMeTexts.get(0));
        assertEquals(aroundMe.getSubtitle(), aroundMeTexts.get(1));
        assertTrue(aroundMeTexts.contains(main.mhelper.formatTime(forecast.getTimeSlice()[slice], false)));
        assertEquals("Ponza", cards.getItemById("5_0").getTitle());
        assertEquals("Capri", cards.getItemById("5_1").getTitle());
        // Near lies 0.01 degrees of latitude from the position, about 1.1 km, so it gets no card.
        // Ponza and Capri, added first and second, get 5_0 and 5_1.
        assertNull("a place within 3 km of the position gets no card", cards.getItemById("5_2"));
        assertTrue(cards.getItemById("6").getTitle().startsWith("Last update"));
        assertTrue(AppRun.texts(view(main, "19")).toString().contains("visibility"));
        // The alerts card shows exactly the counter and the label. Ponza's single always-matching
        // alert gives 1, and the drawer's alerts item must show the same count.
        assertEquals("[1, Alerts]", AppRun.texts(view(main, "17")).toString());
        assertEquals(1, main.drawerAdapter.getItem(main.getDrawerItemIndex(MainActivity.DRAWER_ITEM_ALERTS)).getCounter());
        assertNull("no login card for a user", cards.getItemById("12"));

        // a card view rebound to another place before its picture is merged shows that place's picture
        RecyclerView.ViewHolder holder = ((RecyclerView) main.findViewById(R.id.home_list)).getChildViewHolder(view(main, "5_0"));
        // forecastGeoBitmapMap is private, so it is read by reflection; the test then removes
        // entries from, and watches, the adapter's own map object.
        Field merged = DashboardAdapter.class.getDeclaredField("forecastGeoBitmapMap");
        merged.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<ForecastGeo, Bitmap> pictures = (Map<ForecastGeo, Bitmap>) merged.get(cards);
        ForecastGeo ponza = ((ForecastGeoCard) cards.getItemById("5_0")).getForecast();
        ForecastGeo capri = ((ForecastGeoCard) cards.getItemById("5_1")).getForecast();
        // Capri's picture must already be in the map, so a bind to 5_1 can show it at once.
        assertTrue(AppRun.waitFor(() -> pictures.containsKey(capri), 10000));
        // Without Ponza's entry, a bind to 5_0 has to fetch the picture again; the wait below sees
        // it come back.
        pictures.remove(ponza);
        // The same holder is bound to Ponza and at once to Capri, so Ponza's picture is still
        // pending while the holder already shows Capri.
        cards.onBindViewHolder(holder, position(cards, "5_0"));
        cards.onBindViewHolder(holder, position(cards, "5_1"));
        assertTrue(AppRun.waitFor(() -> pictures.containsKey(ponza), 10000));
        AppRun.settle(300);
        ImageView picture = holder.itemView.findViewById(R.id.card_forecast_image);
        // After Ponza's late picture arrives, the holder must still hold Capri's exact bitmap and
        // stay visible.
        assertSame(pictures.get(capri), ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Binds the holder back to Ponza so the card on screen matches its adapter position for
        // the taps that follow.
        cards.onBindViewHolder(holder, position(cards, "5_0"));

        // Tapping the around-me card opens the detail screen at the current slice, for the
        // forecast at latitude 40.5 set by setPosition.
        view(main, "4").performClick();
        Intent detail = AppRun.nextStarted(5000);
        assertEquals(DetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(slice, detail.getIntExtra("param_timeslice_to_load", -1));
        assertEquals(40.5, ((ForecastGeo) detail.getParcelableExtra("detail_obj")).getLat(), 0.01);

        // Only the moon calendar part of card 19 is clicked; the same card also carries the
        // visibility text checked earlier.
        view(main, "19").findViewById(R.id.card_moon_calendar).performClick();
        assertEquals(MoonCalendarActivity_.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());

        view(main, "8_0").performClick();
        Intent text = AppRun.nextStarted(5000);
        assertEquals(TextActivity_.class.getName(), text.getComponent().getClassName());
        // The text screen receives the feed's title as param_title.
        assertEquals(((FeedCard) cards.getItemById("8_0")).getFeed().getTitle(), text.getStringExtra("param_title"));

        // Card 13 opens the tutorial.
        view(main, "13").performClick();
        assertEquals(TutorialActivity_.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());

        // pull to refresh reloads without cache: a place renamed on the server shows its new name
        renameOnServer(mail, user.getMyPlaces().get(0), "Ponza Porto");
        // The listener is taken from the layout and called directly, which runs the same refresh a
        // swipe would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.fragment_main_str);
        refreshListener(swipe).onRefresh();
        // Waits for the new title and for the spinner to stop, so the check cannot pass on a
        // refresh that is still running.
        assertTrue(AppRun.waitFor(() -> "Ponza Porto".equals(cards.getItemById("5_0").getTitle()) && !swipe.isRefreshing(), 30000));

        // The alerts card swaps the home screen to AlertsFragment inside the same activity.
        view(main, "17").performClick();
        AppRun.settle(500);
        assertTrue(main.getSelectedFragment() instanceof AlertsFragment);
    }

    /**
     * A production date at the epoch makes checkProductionDate show the new-forecasts popdown. A
     * tap while the server is down must leave the cancel control visible. A tap after the restart
     * must hide the popdown and load a newer forecast.
     */
    @Test
    public void newForecastsPopdownTriesAgainAfterAFailedRefresh() throws Exception {
        MainActivity main = (MainActivity) AppRun.startApp("popdown");
        main.getForecast().setProductionDate(new Date(0));
        main.checkProductionDate();
        View popdown = main.findViewById(R.id.alert_popdown);
        assertTrue(AppRun.waitFor(() -> popdown.getVisibility() == View.VISIBLE, 10000));
        TextView text = (TextView) main.findViewById(R.id.alert_popdown_text);
        assertEquals(app.getString(R.string.new_forecasts), text.getText().toString());
        // With the server stopped, the refresh started by the tap cannot succeed.
        AppRun.server().stop();
        try {
            text.performClick();
            assertTrue("still busy after a failed refresh", AppRun.waitFor(
                    () -> main.findViewById(R.id.alert_popdown_cancel).getVisibility() == View.VISIBLE, 10000));
        } finally {
            // Restarted in finally, so a failed assertion does not leave later tests without a
            // server.
            AppRun.server().start(StubServer.DEFAULT_PORT);
        }
        text.performClick();
        assertTrue(AppRun.waitFor(() -> popdown.getVisibility() == View.GONE, 10000));
        // The reloaded forecast has a production date after the epoch set above.
        assertTrue(main.getForecast().getProductionDate().after(new Date(0)));
    }

    /**
     * Nobody registers and no position is set here, so the list must show the location, login and
     * tour cards (14, 12, 13) and feed 8_0 instead of forecast and place cards.
     */
    @Test
    public void guestWithoutPositionGetsLocationLoginAndTourCards() throws Exception {
        MainActivity main = (MainActivity) AppRun.startApp("guest");
        DashboardAdapter cards = cards(main);
        assertTrue(AppRun.waitFor(() -> cards.getItemById("14") != null && cards.getItemById("12") != null
                && cards.getItemById("13") != null && cards.getItemById("8_0") != null, 30000));
        AppRun.settle(1000);
        assertNull("no around-me card without a position", cards.getItemById("4"));
        assertNull(cards.getItemById("5_0"));
        assertNull("no alerts for a guest", cards.getItemById("17"));

        view(main, "14").performClick();
        // Card 14 sends the user to the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppRun.nextStarted(5000).getAction());
        // back from the settings with the location on: the list is rebuilt with the around-me card
        setPosition(40.5, 13.5);
        // A pause followed by a resume stands for the return from settings; card 4 appearing and
        // card 14 going away shows that the resume rebuilt the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(AppRun.waitFor(() -> loaded(cards(main), "4") && cards(main).getItemById("14") == null, 30000));

        view(main, "12").performClick();
        assertEquals(LoginActivity_.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        // The login card starts LoginActivity_ and also finishes the main activity.
        assertTrue(main.isFinishing());
    }

    /**
     * The server is down before the app starts, so no forecast arrives: card 2 appears and card 4
     * does not. Going offline shows a popdown, and a refresh ends with the forecast-unavailable
     * toast. After the server is back and connectivity returns, the popdown hides and a refresh
     * swaps card 2 for a loaded card 4.
     */
    @Test
    public void offlineWithoutForecastThenBackOnlineThroughPullToRefresh() throws Exception {
        setPosition(40.5, 13.5);
        AppRun.server().stop();
        // Declared outside the try, so the steps after finally can use the activity and layout
        // found inside it.
        MainActivity main;
        SwipeRefreshLayout swipe;
        try {
            main = (MainActivity) AppRun.startApp("offline");
            DashboardAdapter cards = cards(main);
            assertTrue(AppRun.waitFor(() -> cards.getItemById("2") != null && cards.getItemById("13") != null, 30000));
            assertNull("no around-me card without a forecast", cards.getItemById("4"));

            // Clears the active network and broadcasts the change, so any receiver the app
            // registered for CONNECTIVITY_ACTION runs.
            connectivity(false);
            View popdown = main.findViewById(R.id.alert_popdown);
            assertTrue(AppRun.waitFor(() -> popdown.getVisibility() == View.VISIBLE, 10000));
            assertEquals(app.getString(R.string.error_internet_disabled),
                    ((TextView) main.findViewById(R.id.alert_popdown_text)).getText().toString());
            swipe = (SwipeRefreshLayout) main.findViewById(R.id.fragment_main_str);
            refreshListener(swipe).onRefresh();
            // The refresh must finish, not hang, before the toast is read.
            assertTrue(AppRun.waitFor(() -> !swipe.isRefreshing(), 30000));
            assertEquals(app.getString(R.string.error_forecast_unavaible), ShadowToast.getTextOfLatestToast());
        } finally {
            AppRun.server().start(StubServer.DEFAULT_PORT);
        }
        // The server is already back when connectivity returns, so the next refresh can reach it.
        connectivity(true);
        View popdown = main.findViewById(R.id.alert_popdown);
        assertTrue(AppRun.waitFor(() -> popdown.getVisibility() == View.GONE, 10000));
        refreshListener(swipe).onRefresh();
        DashboardAdapter cards = cards(main);
        assertTrue(AppRun.waitFor(() -> cards.getItemById("2") == null && loaded(cards, "4") && !swipe.isRefreshing(), 30000));
        // Coming back online must not finish the main activity.
        assertFalse(main.isFinishing());
    }

    /**
     * NaplesGeocoder takes the place of Geocoder for this test only. A search for Napoli must open
     * the detail screen at the geocoded point, with its address and at least one forecast slice.
     */
    @Test
    @Config(shadows = NaplesGeocoder.class)
    public void searchedAddressOpensTheForecastDetailOfThatPlace() throws Exception {
        MainActivity main = (MainActivity) AppRun.startApp("search");
        assertNotNull(main.getSearchView());
        // what the system delivers to the searchable activity for a query typed in its search view
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Napoli"));
        // 30 s covers both the geocoding and the forecast request behind the search.
        Intent detail = AppRun.nextStarted(30000);
        assertEquals(DetailActivity_.class.getName(), detail.getComponent().getClassName());
        ForecastGeo place = detail.getParcelableExtra("detail_obj");
        assertEquals(40.85, place.getLat(), 0.001);
        // The expected address joins the shadow's locality and admin area with a comma.
        assertEquals("Napoli, Campania", place.getAddress());
        assertTrue(place.getTimeSlice().length > 0);
    }

    /** The platform's geocoder service, which the host lacks: it knows one town. */
    @Implements(Geocoder.class)
    public static class NaplesGeocoder {
        /**
         * Matches only napoli, ignoring case and surrounding spaces, and ignores max; any other
         * name gives an empty list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            if ("napoli".equalsIgnoreCase(name.trim())) {
                Address a = new Address(Locale.ITALY);
                a.setLocality("Napoli");
                a.setAdminArea("Campania");
                a.setLatitude(40.85);
                a.setLongitude(14.27);
                found.add(a);
            }
            return found;
        }

        /**
         * Reverse geocoding always gives an empty list, so no address is found from coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return new ArrayList<>();
        }
    }

    /**
     * Ponza's bookmark card must show its coordinates, and its menu's show-alerts entry must open
     * AlertsActivity_ for that place while the bookmarks screen stays beneath.
     */
    @Test
    public void bookmarkCardShowsItsLongitudeAndItsMenuOpensTheAlertsOfThatPlace() throws Exception {
        User user = userWithPlaces("bob" + System.nanoTime() + "@example.org");
        MainActivity main = (MainActivity) AppRun.startApp("bookmarks");
        // On the bookmarks screen, cards are looked up by place id instead of by dashboard ids.
        main.manageNavigationDrawerSelection(MainActivity.DRAWER_ITEM_BOOKMARKS, true, true);
        String ponza = user.getMyPlaces().get(0).getId();
        assertTrue(AppRun.waitFor(() -> cards(main).getItemById(ponza) != null, 30000));
        View card = view(main, ponza);
        // Latitude 40.9 and longitude 12.95 come from addPlace for Ponza and are shown with a Lat
        // or Lon prefix.
        assertEquals("Lat 40.9", ((TextView) card.findViewById(R.id.card_bookmark_lat_value)).getText().toString());
        assertEquals("Lon 12.95", ((TextView) card.findViewById(R.id.card_bookmark_lon_value)).getText().toString());

        card.findViewById(R.id.card_bookmark_option).performClick();
        AppRun.settle(300);
        // The option button opens a ListPopupWindow; the application shadow keeps the latest one.
        ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        int item = 0;
        // Looks up the show-alerts label so the test does not rely on where the entry sits in the
        // menu.
        while (!app.getString(R.string.action_show_alerts).equals(menu.getListView().getAdapter().getItem(item))) {
            item++;
        }
        menu.performItemClick(item);
        Intent alerts = AppRun.nextStarted(5000);
        assertEquals(AlertsActivity_.class.getName(), alerts.getComponent().getClassName());
        assertEquals(ponza, alerts.getStringExtra("param_load_alert_myplace_id"));
        AppRun.settle(300);
        assertTrue("the screen under the alerts stays", main.getSelectedFragment() instanceof BookmarksFragment);
    }

    /**
     * With a position but no user, the around-me strip shows its first slice unlocked and its last
     * locked. Tapping the lock opens the premium dialog, whose positive button starts the
     * subscription screen without granting premium.
     */
    @Test
    public void lockedSliceOfTheAroundMeStripShowsThePremiumDialogLeadingToTheSubscription() throws Exception {
        setPosition(40.5, 13.5);
        MainActivity main = (MainActivity) AppRun.startApp("dashboard-lock");
        assertTrue(AppRun.waitFor(() -> loaded(cards(main), "4"), 30000));
        // The wrapper's first child is the strip; the strip's second child holds one view per
        // slice, so the wait needs that child to exist and have children.
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(main, "4").findViewById(R.id.card_forecast_pager_wrapper)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> strip.getChildCount() > 1 && ((ViewGroup) strip.getChildAt(1)).getChildCount() > 0, 15000));
        ViewGroup slices = (ViewGroup) strip.getChildAt(1);
        View free = slices.getChildAt(0).findViewById(R.id.card_forecast_pager_lock);
        View locked = slices.getChildAt(slices.getChildCount() - 1).findViewById(R.id.card_forecast_pager_lock);
        assertEquals(View.GONE, free.getVisibility());
        assertEquals(View.VISIBLE, locked.getVisibility());
        locked.performClick();
        AppRun.settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_premium_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SubscriptionActivity_.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        // Only opening the subscription screen leaves the user without premium.
        assertFalse(ApplicationContext_.getInstance().isPremium());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A position at sea and a user logged in through the app's service, with three places: two
     * far from the position (the first with an alert whose condition always holds), one near it.
     */
    private User userWithPlaces(String mail) throws Exception {
        setPosition(40.5, 13.5);
        MySeaConditionsService_ service = MySeaConditionsService_.getInstance_(app);
        // register must succeed before login; its four flags are all passed as true.
        assertTrue(service.register("Ann", "Sea", mail, "pw", "pw", true, true, true, true).isSuccess());
        User user = service.login(mail, "pw");
        addPlace(service, user, "Ponza", 40.9, 12.95, true);
        addPlace(service, user, "Capri", 40.55, 14.2, false);
        addPlace(service, user, "Near", 40.51, 13.5, false);
        return user;
    }

    /**
     * Enables the GPS provider in the shadow LocationManager and stores a fix at the given point
     * as its last known location, stamped with the current time.
     */
    private void setPosition(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** A place saved through the app's service; with an alert whose condition always matches. */
    private static void addPlace(MySeaConditionsService_ s, User user, String name, double lat, double lng, boolean alert) throws Exception {
        RestMyPlace p = new RestMyPlace();
        p.setName(name);
        // GeoPoint takes longitude first, so lng comes before lat here.
        p.setLocation(new GeoPoint(lng, lat));
        if (alert) {
            AnswerSubscription a = new AnswerSubscription("Warm");
            // Air temperature between -60 and 60 under the INTERVAL operator; a fresh ArrayList
            // holds the one condition.
            LayerCondition warm = LayerCondition.condition(LayerType.ATM_TEMPERATURE).from(-60f).upTo(60f).build();
            warm.setOperatorType(LayerConditionOperatorType.INTERVAL);
            a.getRequest().setConditions(new ArrayList<>(Collections.singletonList(warm)));
            p.addAnswerSubscription(a);
        }
        s.editMyPlace(p, user);
    }

    /**
     * Renames a place directly on the server with an HTTP PUT of the new name and the unchanged
     * coordinates. The request uses basic credentials built from the mail and the registration
     * password, and it requires a 204 reply.
     */
    private static void renameOnServer(String mail, RestMyPlace place, String name) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:18080/seaconditions-ws/rest/myplaces/" + place.getId()).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        // The request names tenant 1 in X-Tenant-Id.
        c.setRequestProperty("X-Tenant-Id", "1");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((mail + ":pw").getBytes()));
        // The JSON body is built by concatenation, with the coordinates read from the place as the
        // app stored them.
        c.getOutputStream().write(("{\"name\":\"" + name + "\",\"location\":{\"latitude\":" + place.getLocation().getLatitude()
                + ",\"longitude\":" + place.getLocation().getLongitude() + "}}").getBytes());
        // getResponseCode sends the request and waits for the reply.
        assertEquals(204, c.getResponseCode());
    }

    /** The connectivity broadcast that the system sends when the network goes or comes back. */
    private void connectivity(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // on sets a connected Wi-Fi NetworkInfo; off leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        // mListener is the private field that holds the refresh listener of the
        // SwipeRefreshLayout.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
    }

    private static DashboardAdapter cards(Activity main) {
        // The adapter of the home list; the bookmarks test reads its cards through the same list
        // id.
        return (DashboardAdapter) ((RecyclerView) main.findViewById(R.id.home_list)).getAdapter();
    }

    private static boolean loaded(DashboardAdapter cards, String id) {
        DashboardItem item = cards.getItemById(id);
        // True only when the card exists, is a ForecastGeoCard and has finished loading; an item
        // of another type counts as not loaded.
        return item instanceof ForecastGeoCard && !((ForecastGeoCard) item).isLoading();
    }

    private static int position(DashboardAdapter cards, String id) {
        // Scans from the last item down, so with duplicate ids the last match wins; an absent id
        // fails the test instead of returning -1.
        int position = cards.getItemCount() - 1;
        while (position >= 0 && !id.equals(cards.getItemAt(position).getId())) {
            position--;
        }
        assertTrue("no card " + id, position >= 0);
        return position;
    }

    /** The view that shows the card, scrolled into the list. */
    private static View view(Activity main, String id) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_list);
        int position = position(cards(main), id);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and given time first.
        list.scrollToPosition(position);
        AppRun.settle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
