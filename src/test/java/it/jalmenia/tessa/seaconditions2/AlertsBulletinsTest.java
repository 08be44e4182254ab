/*
 * Builds test users whose places and subscriptions are created through the app's own services,
 * then drives MainActivity in Robolectric to check alerts and bulletins on screen. answer(),
 * user() and sailor() are public and static; AlertsServiceTest and
 * MySeaConditionsServiceAlertsTest build their users with them. Cards are found by polling a
 * RecyclerView for a child whose title view shows a given text, and screens are reached through
 * next(), which checks the target of the next started intent. The first test covers counters,
 * cards, expansion, detail, offline refresh, bulletin pages and per-place alerts; the second
 * covers a user with no matched answer and then a guest.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.answer.dto.LayerCondition;
import it.jalmenia.tessa.answer.dto.LayerConditionOperatorType;
import it.jalmenia.tessa.answer.dto.ValueRange;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.LoginActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.WebViewActivity_;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;
import it.jalmenia.tessa.ssa.api.WeatherBulletinReportType;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Alerts and bulletins from the app's start, for a user whose places (made through the app's own
 * services on the replacement server) carry answer and bulletin subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsBulletinsTest {

    /** An answer subscription with one condition on a layer. */
    public static AnswerSubscription answer(String name, long layer, LayerConditionOperatorType op, float lo, float hi) {
        // The condition holds the range lo..hi, and its operator is set separately; which bound
        // appears in the condition's text depends on the operator, as AlertsServiceTest checks.
        AnswerSubscription s = new AnswerSubscription(name);
        LayerCondition c = new LayerCondition(layer, new ValueRange(lo, hi));
        c.setOperatorType(op);
        s.getRequest().getConditions().add(c);
        return s;
    }

    /**
     * Only name and report type are set; the first test shows that WEB and GRID bulletins get a
     * card and DETAIL does not.
     */
    static BulletinSubscription bulletin(String name, WeatherBulletinReportType type) {
        BulletinSubscription b = new BulletinSubscription();
        b.setName(name);
        b.setWeatherBulletinReportType(type);
        return b;
    }

    /**
     * Registers a user, saves the places through the app's REST client (as another device or the
     * website would) and logs the user in through the app's service. Returns the user.
     */
    public static User user(String email, RestMyPlace... places) throws Exception {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        MySeaConditionsService_ s = MySeaConditionsService_.getInstance_(app);
        // Registration must succeed before places can be added under the new account.
        assertTrue(s.register("Anna", "Rossi", email, "pw1", "pw1", true, true, true, true).isSuccess());
        // Places are added through a REST client authenticated as the new user, outside the
        // service, so the login below must fetch them from the server.
        RestClient_ rest = new RestClient_(app);
        rest.setRootUrl(app.getString(R.string.service_host) + app.getString(R.string.service_myseaconditions_rest_url));
        rest.setHttpBasicAuth(email, "pw1");
        for (RestMyPlace place : places) {
            rest.addMyPlace(place);
        }
        // The returned User carries the places with their ids, which the tests use for URLs and
        // place filters.
        return s.login(email, "pw1");
    }

    static RestMyPlace place(String name, double lon, double lat) {
        RestMyPlace place = new RestMyPlace();
        place.setName(name);
        // GeoPoint takes longitude first, so place("Golfo", 14.1, 40.7) sits at latitude 40.7,
        // longitude 14.1.
        place.setLocation(new GeoPoint(lon, lat));
        return place;
    }

    /**
     * A new user with two places: Golfo (wind always over 0: an alert; wind over 100: none; a web
     * and a detail bulletin) and Isola (air temperature within -10..50: an alert; a grid bulletin).
     */
    public static User sailor() throws Exception {
        RestMyPlace golfo = place("Golfo", 14.1, 40.7);
        golfo.addAnswerSubscription(answer("Windy", 8, LayerConditionOperatorType.GREATER, 0f, Float.MAX_VALUE));
        golfo.addAnswerSubscription(answer("Storm", 8, LayerConditionOperatorType.GREATER, 100f, Float.MAX_VALUE));
        golfo.addSubscription(bulletin("Daily web", WeatherBulletinReportType.WEB));
        golfo.addSubscription(bulletin("Detail pdf", WeatherBulletinReportType.DETAIL));
        RestMyPlace isola = place("Isola", 12.9, 40.9);
        isola.addAnswerSubscription(answer("Mild", 4, LayerConditionOperatorType.INTERVAL, -10f, 50f));
        isola.addSubscription(bulletin("Grid", WeatherBulletinReportType.GRID));
        // A nanoTime e-mail gives each call its own account, so each call's user holds only the
        // places made for it.
        return user("sailor+" + System.nanoTime() + "@example.org", golfo, isola);
    }


    /** Taps a drawer entry: the drawer opens, the row is tapped, the drawer closes (without animation). */
    static void drawer(MainActivity main, int itemId) {
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation and settled, so the list is laid out before the tap.
        layout.openDrawer(Gravity.START, false);
        AppRun.settle(200);
        int position = main.getDrawerItemIndex(itemId);
        main.navigationDrawerList.performItemClick(null, position, position);
        // Closed without animation, then half a second for the chosen screen to load.
        layout.closeDrawer(Gravity.START, false);
        AppRun.settle(500);
    }

    static int badge(MainActivity main) {
        return main.drawerAdapter.getItem(main.getDrawerItemIndex(MainActivity.DRAWER_ITEM_ALERTS)).getCounter();
    }

    /** The card of the list whose title view (id) reads the text. */
    static View card(Activity activity, int listId, int titleId, String title) {
        RecyclerView list = activity.findViewById(listId);
        // Polls for up to 10 seconds and ignores the result; the second find then returns the card
        // or null, and callers assert on that.
        AppRun.waitFor(() -> find(list, titleId, title) != null, 10000);
        return find(list, titleId, title);
    }

    private static View find(RecyclerView list, int titleId, String title) {
        // Only children attached to the RecyclerView are searched, so a card scrolled out of the
        // layout is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(titleId);
            // contentEquals accepts any CharSequence, so styled title text still matches.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static Activity next(Class<?> type) {
        // Waits up to 15 seconds for the next activity start and names the class if none comes.
        Intent intent = AppRun.nextStarted(15000);
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppRun.launch(intent);
    }

    @Test
    public void alertsAndBulletinsOfTheUsersPlaces() throws Exception {
        User user = sailor();
        MainActivity main = (MainActivity) AppRun.startApp("j12");
        assertNotNull(main);
        // the dashboard's counter and the drawer's badge hold the two matched answers
        assertTrue(AppRun.waitFor(() -> badge(main) == 2, 15000));
        assertEquals("2", ((TextView) card(main, R.id.home_list, R.id.card_alert_counter_count, "2")
                .findViewById(R.id.card_alert_counter_count)).getText().toString());

        drawer(main, MainActivity.DRAWER_ITEM_ALERTS);
        View windy = card(main, R.id.home_list, R.id.card_alert_title, "Windy");
        assertNotNull(windy);
        assertNotNull(card(main, R.id.home_list, R.id.card_alert_title, "Mild"));
        AppRun.show(main, "j12-alerts");
        List<String> texts = AppRun.texts(main.getWindow().getDecorView());
        assertFalse(texts.contains("Storm"));
        // The subtitle begins with the place name and must mention hours, whatever their number.
        assertTrue(((TextView) windy.findViewById(R.id.card_alert_subtitle)).getText().toString().matches("Golfo, .*hour.*"));
        assertEquals(2, badge(main));

        // expanded: the condition in words and the day-by-hour table of matched slices
        windy.findViewById(R.id.card_alert_toggle).performClick();
        // Runs the expansion's posted work for one second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Looked up again, since expanding can rebind the list's views and leave the old reference
        // stale.
        windy = card(main, R.id.home_list, R.id.card_alert_title, "Windy");
        List<String> content = AppRun.texts(windy.findViewById(R.id.card_alert_content));
        AppRun.show(main, "j12-alert-expanded");
        assertEquals("> 0 m/s", content.get(0));
        // Beyond the condition line, more than three texts in all means the table's rows were
        // drawn.
        assertTrue(content.toString(), content.size() > 3);

        // its detail button opens the place's detail
        windy.findViewById(R.id.card_alert_detail).performClick();
        Intent detail = AppRun.nextStarted(20000);
        assertNotNull(detail);
        assertEquals(DetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("Golfo", ((ForecastGeo) detail.getParcelableExtra("detail_obj")).getTitle());

        // offline, a pull to refresh tells so and stops its spinner
        ApplicationContext_.getInstance().setInternetConnectionAvailable(false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.fragment_main_str);
        // The private listener is read by reflection and called directly in place of a pull
        // gesture; setting refreshing first makes the spinner's stop visible to the assertion.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRun.settle(300);
        assertEquals(main.getString(R.string.error_internet_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        // Turned back on so the bulletin and web page steps run online.
        ApplicationContext_.getInstance().setInternetConnectionAvailable(true);

        // bulletins: one card per web or grid subscription; a tap opens its page
        drawer(main, MainActivity.DRAWER_ITEM_BULLETTINS);
        View web = card(main, R.id.home_list, R.id.card_bullettin_title, "Daily web");
        assertNotNull(card(main, R.id.home_list, R.id.card_bullettin_title, "Grid"));
        AppRun.show(main, "j12-bulletins");
        assertFalse(AppRun.texts(main.getWindow().getDecorView()).contains("Detail pdf"));
        assertEquals("Golfo", ((TextView) web.findViewById(R.id.card_bullettin_subtitle)).getText().toString());
        web.performClick();
        Activity page = next(WebViewActivity_.class);
        RestMyPlace golfo = user.getMyPlaces().get(0);
        // Host, then the locale's language, then the bulletins URL filled with Daily web's
        // subscription id, the forecast's production time in milliseconds, the URI-encoded e-mail
        // and "1".
        String url = main.getString(R.string.service_host) + "/" + main.getResources().getConfiguration().locale.getLanguage()
                + String.format(main.getString(R.string.bullettins_url), golfo.getSubscriptions().get(0).getId(),
                main.getForecast().getProductionDate().getTime(), Uri.encode(user.getEmail()), "1");
        assertEquals(url, page.getIntent().getStringExtra(WebViewActivity_.URL_EXTRA));
        AppRun.show(page, "j12-web");
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("Daily web"));
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The same URL is requested outside the app and must answer 200 with a page naming the
        // bulletin and the place.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<h1>Daily web</h1>") && html.contains("Golfo"));
        }

        // from a place, only that place's alerts, the lone one expanded
        Activity alerts = AppRun.launch(new Intent(main, AlertsActivity_.class)
                .putExtra(AlertsActivity.PARAM_LOAD_ALERT_MYPLACE_ID, golfo.getId()));
        // Opened from an intent carrying Golfo's id, so only its alert appears; the condition text
        // shows without a tap because the lone card starts expanded.
        assertNotNull(card(alerts, R.id.single_type_list, R.id.card_alert_title, "Windy"));
        AppRun.show(alerts, "j12-place-alerts");
        List<String> placeTexts = AppRun.texts(alerts.getWindow().getDecorView());
        assertFalse(placeTexts.contains("Mild"));
        assertTrue(placeTexts.contains("> 0 m/s"));

        // its map button opens the main screen's map on that place
        card(alerts, R.id.single_type_list, R.id.card_alert_title, "Windy").findViewById(R.id.card_alert_map).performClick();
        // The map button restarts the main activity class with the map-mode flag and Golfo as the
        // ForecastGeo to load.
        Intent map = AppRun.nextStarted(5000);
        assertEquals(main.getClass().getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("param_value_forecastgeo_view_mode_map", false));
        assertEquals("Golfo", ((ForecastGeo) map.getParcelableExtra("param_forecastgeo_to_load")).getTitle());
    }

    @Test
    public void noAlertGivesTheEmptyCardAndAGuestTheLoginInvitation() throws Exception {
        RestMyPlace porto = place("Porto", 14.1, 40.7);
        // Only an answer with no match, so the alerts screen must show its empty-list text and the
        // badge must read zero.
        porto.addAnswerSubscription(answer("Storm", 8, LayerConditionOperatorType.GREATER, 100f, Float.MAX_VALUE));
        user("calm" + System.nanoTime() + "@example.org", porto);

        MainActivity main = (MainActivity) AppRun.startApp("j12-calm");
        drawer(main, MainActivity.DRAWER_ITEM_ALERTS);
        // Waits up to 15 seconds for the empty-list text before checking that Storm is absent.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.alerts_empty_list_info)), 15000));
        assertFalse(AppRun.texts(main.getWindow().getDecorView()).contains("Storm"));
        assertEquals(0, badge(main));

        drawer(main, MainActivity.DRAWER_ITEM_LOGOUT);
        // Logout starts the main activity class again, now for a guest.
        MainActivity guest = (MainActivity) next(main.getClass());
        drawer(guest, MainActivity.DRAWER_ITEM_ALERTS);
        List<String> texts = AppRun.texts(guest.getWindow().getDecorView());
        AppRun.show(guest, "j12-guest-alerts");
        assertTrue(texts.toString(), texts.contains(guest.getString(R.string.alerts_empty_list_login_message)));
        // The guest's card, titled with the empty-list string, is tapped on its inner card view,
        // and the next start must be login.
        card(guest, R.id.home_list, R.id.card_title, guest.getString(R.string.alerts_empty_list)).findViewById(R.id.card).performClick();
        Intent login = AppRun.nextStarted(5000);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
    }
}
