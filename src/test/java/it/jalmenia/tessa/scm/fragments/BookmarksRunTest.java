/*
 * Robolectric runs that drive the saved-places screens end to end against the replacement server.
 * A shadow puts a small answer table in place of the device geocoder. Static helpers log in a new
 * user, let main-looper time pass, tap, open drawer items, find dashboard cards by text and pick
 * entries from a card's popup menu. The save helper ties the editor to the screen that follows.
 * Later steps reuse the Activity returned by the previous save, because each save launches a new
 * main screen. The second test reads the server's answers as prepared by
 * AlertsBulletinsTest.sailor and changes them through RestClient_ before a pull to refresh.
 */
package it.jalmenia.tessa.scm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.model.Marker;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.BullettinsActivity;
import it.jalmenia.tessa.scm.activities.BullettinsActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.seaconditions2.AlertsBulletinsTest;
import it.jalmenia.tessa.seaconditions2.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Saved places from the app's start, for a user registered and logged in through the app's own
 * service: the drawer's "My places", a place added by a map tap and one by an address, a rename,
 * a removal, and what the list, the dashboard and the map then show; a place's alerts and
 * bulletins from its card, and a pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BookmarksRunTest.ShadowPlaceGeocoder.class)
public class BookmarksRunTest {

    /** The device's geocoder, which has no service under Robolectric: knows Gaeta only. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Only names beginning with "Gaeta," yield an address, at 41.21, 13.57. Any other name
         * gets an empty list, never null.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> out = new ArrayList<>();
            if (name.startsWith("Gaeta,")) {
                Address a = new Address(Locale.ITALY);
                a.setLocality("Gaeta");
                a.setLatitude(41.21);
                a.setLongitude(13.57);
                out.add(a);
            }
            return out;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Reverse lookups always come back empty, so no address is found from coordinates.
            return new ArrayList<>();
        }
    }

    /** Registers a new user on the replacement server and logs in, as the app's login screen does. */
    public static User login() throws Exception {
        AppRun.server();
        MySeaConditionsService_ service = MySeaConditionsService_.getInstance_(RuntimeEnvironment.getApplication());
        // The nano-time in the address gives each run a fresh account, so registration does not
        // meet an email already in use.
        String email = "bm" + System.nanoTime() + "@example.org";
        assertTrue(service.register("Anna", "Rossi", email, "pw", "pw", true, true, true, true).isSuccess());
        return service.login(email, "pw");
    }

    /** Lets time pass on the main looper, for the app's delayed posts and animations. */
    public static void elapse(long millis) {
        // idleFor advances the main looper's clock and runs every task that falls due within it.
        // AppRun.settle then adds 200 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppRun.settle(200);
    }

    public static void tap(View view, float x, float y) {
        // Both events share the down time t, and the up event comes 50 ms later, so the pair reads
        // as a short tap. x and y are in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void drawer(Activity main, int item) {
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation. The item click then closes it, and the loop below
        // moves the looper clock in 20 ms steps until the drawer is hidden, at most 100 steps (2
        // s).
        layout.openDrawer(Gravity.START, false);
        // The list position comes from MainActivity, because the drawer's order is built there.
        int position = ((MainActivity) main).getDrawerItemIndex(item);
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, position, position);
        for (int i = 0; i < 100 && layout.isDrawerVisible(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        AppRun.settle(1500);
    }

    /**
     * Looks only at the RecyclerView's attached children, so a card scrolled out of view is not
     * found. Returns null when no card's texts contain the title.
     */
    private static View card(Activity main, String title) {
        RecyclerView list = main.findViewById(R.id.home_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void cardMenu(Activity main, String title, int action) {
        // The card must be present: card returns null otherwise, and this line then fails.
        card(main, title).findViewById(R.id.card_bookmark_option).performClick();
        // Robolectric only records the shown popup, so its entries are read from it and tapped
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup's adapter and click listener are private fields, read by name through
        // reflection.
        ListAdapter entries = ReflectionHelpers.getField(menu, "mAdapter");
        AdapterView.OnItemClickListener listener = ReflectionHelpers.getField(menu, "mItemClickListener");
        for (int i = 0; i < entries.getCount(); i++) {
            // Compares the action's string with each entry's text, and clicks every entry that
            // matches.
            if (main.getString(action).equals(entries.getItem(i))) {
                listener.onItemClick(null, null, i, i);
            }
        }
    }

    /** The editor opened by the app, a name typed and confirm pressed; the screen that follows. */
    private static Activity save(Activity editor, String name, String toast) {
        ((EditText) editor.findViewById(R.id.title)).setText(name);
        // Waits up to 15 s for the screen the editor starts. The toast tells an add from an edit.
        // The result of the final wait for the card is not asserted here; callers check the card
        // themselves.
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        Intent next = AppRun.nextStarted(15000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Activity main = AppRun.launch(next);
        AppRun.waitFor(() -> card(main, name) != null, 10000);
        return main;
    }

    private static Activity openEditor() {
        // Launches the screen just started and lets 600 ms of looper time pass so that its map and
        // fields are laid out.
        Activity editor = AppRun.launch(AppRun.nextStarted(5000));
        elapse(600);
        return editor;
    }

    @Test
    public void addByTapAndAddressRenameRemove() throws Exception {
        User user = login();
        Activity main = AppRun.startApp("bookmarks");
        drawer(main, MainActivity.DRAWER_ITEM_BOOKMARKS);
        // A freshly registered user has no places, so the list shows its empty text.
        assertTrue(AppRun.texts(main.findViewById(R.id.main_container)).contains(main.getString(R.string.bookmark_empty_list)));

        // a place by a tap on the map, right of the default position
        main.findViewById(R.id.floating_button_main).performClick();
        Activity editor = openEditor();
        View map = editor.findViewById(R.id.map);
        // 40 px right of the map's centre. The longitude field, filled from the tap, must then be
        // above 15.5.
        tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f);
        AppRun.settle(300);
        double tappedLng = Double.parseDouble(((EditText) editor.findViewById(R.id.longitude)).getText().toString());
        assertTrue(tappedLng > 15.5);
        main = save(editor, "Casa", main.getString(R.string.bookmark_add_ok));
        assertTrue(AppRun.texts(card(main, "Casa")).toString(), AppRun.texts(card(main, "Casa")).contains("Lon 17.26"));

        // a place by an address from the suggestions
        main.findViewById(R.id.floating_button_main).performClick();
        editor = openEditor();
        AutoCompleteTextView address = editor.findViewById(R.id.address);
        View suggestion = null;
        // "Roma" is typed first and "Gaet" second, so the row built for the first results is
        // handed back as convertView for the second, checking that a reused row shows new data.
        for (String typed : new String[] {"Roma", "Gaet"}) {
            address.setText("");
            for (char c : typed.toCharArray()) {
                // Appended one character at a time so that the field's text listeners see each
                // change, as with typing.
                address.append(String.valueOf(c));
            }
            // Waits until the first suggestion starts with what was typed. A NullPointerException
            // while the adapter or its first item is not ready yet counts as "not yet".
            AppRun.waitFor(() -> {
                try {
                    return address.getAdapter().getCount() > 0 && ((String[]) address.getAdapter().getItem(0))[0].startsWith(typed);
                } catch (NullPointerException noResultsYet) {
                    return false;
                }
            }, 10000);
            // the row of the first results is recycled for the next ones
            suggestion = address.getAdapter().getView(0, suggestion, (ListView) null);
        }
        // The tag "Gaeta, Lazio" begins with the prefix that the geocoder shadow answers. After
        // the click, the latitude field must therefore reach 41.21.
        assertEquals("Gaeta, Lazio", suggestion.getTag());
        assertEquals("Gaeta", ((TextView) suggestion.findViewById(R.id.suggestion_title)).getText().toString());
        suggestion.performClick();
        // An effectively final copy for the lambda, since editor is reassigned later. list,
        // further down, serves the same purpose.
        Activity gaetaEditor = editor;
        AppRun.waitFor(() -> "41.21".equals(((EditText) gaetaEditor.findViewById(R.id.latitude)).getText().toString()), 10000);
        main = save(editor, "Gaeta", main.getString(R.string.bookmark_add_ok));
        assertNotNull(card(main, "Casa"));

        // rename without moving
        cardMenu(main, "Casa", R.string.action_bookmark_edit);
        editor = openEditor();
        main = save(editor, "Casa mia", main.getString(R.string.bookmark_edit_ok));
        assertNotNull(card(main, "Gaeta"));

        // remove
        cardMenu(main, "Gaeta", R.string.action_bookmark_remove);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity list = main;
        assertTrue(AppRun.waitFor(() -> card(list, "Gaeta") == null, 10000));
        // Asks the server directly after the removal: one place is left, named "Casa mia". This
        // also shows that the rename changed the existing place instead of adding one.
        List<ForecastGeo> places = MySeaConditionsService_.getInstance_(main).getMyPlaces(false, user);
        assertEquals(1, places.size());
        assertEquals("Casa mia", places.get(0).getTitle());

        // the dashboard and the map
        drawer(main, MainActivity.DRAWER_ITEM_HOME);
        DashboardAdapter dashboard = (DashboardAdapter) ((RecyclerView) main.findViewById(R.id.home_list)).getAdapter();
        List<String> cards = new ArrayList<>();
        // The dashboard fills in later, so each poll rebuilds the title list from scratch,
        // clearing it first to avoid duplicates across retries. The first non-empty result stops
        // the wait.
        AppRun.waitFor(() -> {
            cards.clear();
            for (int i = 0; i < dashboard.getItemCount(); i++) {
                if (dashboard.getItemAt(i) instanceof ForecastGeoCard) {
                    cards.add(dashboard.getItemAt(i).getTitle());
                }
            }
            return !cards.isEmpty();
        }, 15000);
        assertEquals("[Casa mia]", cards.toString());
        drawer(main, MainActivity.DRAWER_ITEM_MAP);
        main.findViewById(R.id.map_floating_button_bookmarks).performClick();
        AppRun.settle(500);
        // The map fragment's place markers are read from its myPlacesMarkerMap keys, so each saved
        // place must have exactly one marker.
        MapSCFragment mapFragment = (MapSCFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
        List<String> markers = new ArrayList<>();
        for (Marker m : mapFragment.myPlacesMarkerMap.keySet()) {
            markers.add(m.getTitle());
        }
        assertEquals("[Casa mia]", markers.toString());
    }

    /** The menu of a place with subscriptions opens its alerts and its bulletins; a pull to refresh shows the server's changes. */
    @Test
    public void placeAlertsBulletinsAndPullToRefresh() throws Exception {
        // The fixture user's first place is Golfo and the second Isola; the steps below rely on
        // this order.
        User user = AlertsBulletinsTest.sailor();
        Activity main = AppRun.startApp("j10b");
        drawer(main, MainActivity.DRAWER_ITEM_BOOKMARKS);
        assertTrue(AppRun.waitFor(() -> card(main, "Golfo") != null && card(main, "Isola") != null, 10000));
        RestMyPlace golfo = user.getMyPlaces().get(0);

        cardMenu(main, "Golfo", R.string.action_show_alerts);
        Intent intent = AppRun.nextStarted(5000);
        assertEquals(AlertsActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(golfo.getId(), intent.getStringExtra(AlertsActivity.PARAM_LOAD_ALERT_MYPLACE_ID));
        Activity alerts = AppRun.launch(intent);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(alerts.getWindow().getDecorView()).contains("Windy"), 10000));
        List<String> texts = AppRun.texts(alerts.getWindow().getDecorView());
        // "Windy" shown and "Mild" and "Storm" absent means the screen lists the alerts of this
        // place only.
        assertFalse(texts.toString(), texts.contains("Mild") || texts.contains("Storm"));

        cardMenu(main, "Golfo", R.string.action_show_bullettins);
        intent = AppRun.nextStarted(5000);
        assertEquals(BullettinsActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("Golfo", ((ForecastGeo) intent.getParcelableExtra(BullettinsActivity.PARAM_MY_PLACE)).getTitle());
        Activity bulletins = AppRun.launch(intent);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(bulletins.getWindow().getDecorView()).contains("Daily web"), 10000));
        texts = AppRun.texts(bulletins.getWindow().getDecorView());
        // In the same way, the bulletins screen shows "Daily web" only, and neither "Grid" nor
        // "Detail pdf".
        assertFalse(texts.toString(), texts.contains("Grid") || texts.contains("Detail pdf"));

        // on the server, as another device would: a place added and one renamed
        RestClient_ rest = new RestClient_(main);
        // The root URL is the two string resources joined, as the app builds it. "pw1" is the
        // fixture user's password.
        rest.setRootUrl(main.getString(R.string.service_host) + main.getString(R.string.service_myseaconditions_rest_url));
        rest.setHttpBasicAuth(user.getEmail(), "pw1");
        RestMyPlace faro = new RestMyPlace();
        faro.setName("Faro");
        faro.setLocation(new GeoPoint(15.6, 38.2));
        rest.addMyPlace(faro);
        RestMyPlace isola = new RestMyPlace();
        isola.setName("Isola Verde");
        // Keeps the second place's location and id and changes only its name, so the refreshed
        // list must show "Isola Verde" in place of "Isola".
        isola.setLocation(user.getMyPlaces().get(1).getLocation());
        rest.updateMyPlace(isola, user.getMyPlaces().get(1).getId());
        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_main_str);
        // SwipeRefreshLayout.setRefreshing(true) does not call its listener, so the private
        // listener is read by reflection and onRefresh is called on it, as a real pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppRun.waitFor(() -> card(main, "Faro") != null && card(main, "Isola Verde") != null, 10000));
        assertTrue(card(main, "Isola") == null && card(main, "Golfo") != null);
        // Once the reload has finished, the spinner must have been turned off.
        assertFalse(swipe.isRefreshing());

        // offline, a pull says so and stops
        ApplicationContext_.getInstance().setInternetConnectionAvailable(false);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
        assertEquals(main.getString(R.string.error_internet_disabled), ShadowToast.getTextOfLatestToast());
    }
}
