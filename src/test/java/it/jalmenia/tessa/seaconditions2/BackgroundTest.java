/*
 * Checks the app's background parts under Robolectric, with each test driving a component the way
 * the system would. The sync test binds the sync service's adapter and calls startSync with a
 * callback, changing preferences between runs and reading posted notifications from the shadow
 * NotificationManager. The connectivity test swaps the shadow's active network, broadcasts the
 * connectivity change and counts the receiver's logged probes, stopping and restarting the shared
 * server. The other tests query the suggestion provider through the content resolver, create the
 * widget through the shadow AppWidgetManager, and compare the connection-strategy service with the
 * server's raw HTTP listing. Every test but the widget one calls AppRun.server() first.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.answer.dto.LayerCondition;
import it.jalmenia.tessa.answer.dto.LayerConditionOperatorType;
import it.jalmenia.tessa.answer.dto.ValueRange;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.connection.ConnectionStrategy;
import it.jalmenia.tessa.scm.notifications.ENotificationType;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.search.PlacesSuggestionProvider;
import it.jalmenia.tessa.scm.service.connection.ConnectionStrategyService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.sync.SyncService_;
import it.jalmenia.tessa.seaconditions2.activities.MainActivity_;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The parts without a screen of their own, in the app started as Android starts it, against the
 * replacement server: the sync adapter with its account and alert notification, the connectivity
 * receiver, the place suggestions, the home-screen widget and the on-board box's strategies.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    /**
     * The application Robolectric builds for this test; all string, system-service and
     * content-resolver lookups below go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    /** Runs one sync as the system does: binds the manifest's sync service and starts a sync of the app's account. */
    private SyncResult sync() throws Exception {
        // The account type comes from the app's resources, and exactly one account of that type
        // must already exist after the application starts.
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.sync_account_type));
        assertEquals("the app's start creates one sync account", 1, accounts.length);
        // Binding with the "android.content.SyncAdapter" action returns the service's binder, and
        // asInterface lets the test call startSync as the sync manager would.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService_.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
        // Stays null until onFinished runs; the AtomicReference makes a result set on another
        // thread visible to the polling test thread.
        AtomicReference<SyncResult> done = new AtomicReference<>();
        // Makes Binder.getCallingUid return the system uid while the adapter handles startSync, as
        // for a call from the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            // Heartbeats are ignored; only the finished result matters.
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done.set(result);
            }
        }, app.getString(R.string.sync_content_authority), accounts[0], new Bundle());
        // waitFor keeps the main looper running for up to 120 seconds so the sync's posted work
        // can complete.
        assertTrue("the sync does not end", AppRun.waitFor(() -> done.get() != null, 120000));
        assertFalse("the sync found no provider for its authority", done.get().databaseError);
        return done.get();
    }

    /**
     * The alert notification is looked up by GENERIC's code as its id; the result is null when
     * none is posted or after cancelAll.
     */
    private Notification alertNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ENotificationType.GENERIC.getCode());
    }

    /**
     * Takes the UTC hour and accepts 2 through 20; for example, 20:59 gives 20, which is inside,
     * and 21:00 gives 21, which is outside.
     */
    private static boolean syncWindow() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        return hour >= 2 && hour < 21;
    }

    /** A new user whose place has one alert that every forecast matches, logged in through the app's service. */
    private void userWithAlert() throws Exception {
        // After AppRun.server() has cleared the singletons, this instance belongs to this test's
        // application.
        MySeaConditionsService_ service = MySeaConditionsService_.getInstance_(app);
        // nanoTime keeps the address unique, because the server lives for the whole JVM and may
        // already hold users from earlier tests.
        String email = "sync" + System.nanoTime() + "@example.org";
        assertTrue(service.register("Anna", "Rossi", email, "pw1", "pw1", true, true, true, true).isSuccess());
        RestMyPlace place = new RestMyPlace();
        place.setName("Golfo");
        place.setLocation(new GeoPoint(14.1, 40.7));
        AnswerSubscription alert = new AnswerSubscription("Mild air");
        LayerCondition condition = new LayerCondition(4L, new ValueRange(-100f, 100f));
        condition.setOperatorType(LayerConditionOperatorType.INTERVAL);
        alert.getRequest().getConditions().add(condition);
        place.addAnswerSubscription(alert);
        // A separate REST client authenticated as the new user stores the place directly on the
        // server; its root URL is the service host plus the REST path from resources.
        RestClient_ rest = new RestClient_(app);
        rest.setRootUrl(app.getString(R.string.service_host) + app.getString(R.string.service_myseaconditions_rest_url));
        rest.setHttpBasicAuth(email, "pw1");
        rest.addMyPlace(place);
        // Login comes after the place is stored, so the app's logged-in user already owns the
        // place and its alert when the next sync runs.
        assertNotNull(service.login(email, "pw1"));
    }

    @Test
    public void syncRunPostsTheAlertsNotification() throws Exception {
        AppRun.server();
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.sync_account_type))[0];
        String authority = app.getString(R.string.sync_content_authority);
        // The account must be syncable, sync automatically, and have a periodic sync every 3600
        // seconds, one hour.
        assertEquals(1, ContentResolver.getIsSyncable(account, authority));
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));
        assertEquals(3600, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
        // Finds the authenticator by querying this package's services for the authenticator
        // action, loads the first match's class, and requires its onBind to return a binder.
        ServiceInfo authenticator = app.getPackageManager().queryIntentServices(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).serviceInfo;
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(authenticator.name);
        assertNotNull("the authenticator service hands on no authenticator",
                Robolectric.buildService(type).create().get().onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        PreferenceManager_ prefs = new PreferenceManager_(app);

        // Guest: the forecast and feeds sync inside the hours, no alerts
        prefs.enableNotifications().put(true);
        // With lastSync at 0, any value above 0 afterwards shows that this run wrote it.
        prefs.lastSync().put(0L);
        // The hour is read before and after the sync; if the run crosses a boundary, such as 20:59
        // to 21:00 UTC, the expected result is unclear and the check is skipped.
        boolean window = syncWindow();
        sync();
        if (window == syncWindow()) {
            assertEquals("lastSync is written inside the sync hours only", window, prefs.lastSync().get() > 0);
        }
        // A guest has no places, so no alert notification can be posted.
        assertNull(alertNotification());

        // A user whose place matches: nothing while notifications are off, then one notification
        userWithAlert();
        prefs.enableNotifications().put(false);
        // With notifications disabled, this run must post nothing even though the alert matches.
        sync();
        assertNull(alertNotification());
        prefs.enableNotifications().put(true);
        sync();
        Notification notification = alertNotification();
        assertNotNull("no alerts notification", notification);
        // The title is the subscription's name, and the text begins with the place name and a
        // comma.
        assertEquals("Mild air", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Golfo, "));
        // The notification's PendingIntent must target AlertsActivity_, and launch proves the
        // activity builds from that saved intent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlertsActivity_.class.getName(), open.getComponent().getClassName());
        assertTrue(AppRun.launch(open) instanceof AlertsActivity_);

        // Already notified today: the next run posts nothing new
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll has removed the earlier notification, so a null here means this run posted
        // nothing rather than the old one remaining.
        sync();
        assertNull(alertNotification());
    }

    /**
     * Counts lines under the NetworkReceiver tag that contain the probe message; because
     * connectivity clears the log first, the count covers only the latest broadcast.
     */
    private static int probes() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkReceiver")) {
            n += item.msg.contains("verifico connessione") ? 1 : 0;
        }
        return n;
    }

    /**
     * The active network is set before the broadcast so the receiver reads the new state, and the
     * log is cleared in between so only this broadcast's probes are counted.
     */
    private void connectivity(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void offlineShowsAndClearsOnTheDashboard() throws Exception {
        AppRun.server();
        Activity main = AppRun.startApp("background");
        assertNotNull(main);
        View popdown = main.findViewById(R.id.alert_popdown);
        TextView text = main.findViewById(R.id.alert_popdown_text);
        String offline = app.getString(R.string.error_internet_disabled);
        // A connected Wi-Fi network that is reused for every "network up" broadcast below.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);

        // A null active network means no network at all, which must show the offline text without
        // probing.
        connectivity(null);
        assertTrue("no offline state", AppRun.waitFor(() -> popdown.getVisibility() == View.VISIBLE
                && offline.equals(text.getText().toString()), 30000));
        assertFalse(ApplicationContext_.getInstance().isInternetConnectionAvailable());
        assertEquals("no network, no probe", 0, probes());

        connectivity(wifi);
        assertTrue("the offline state stays", AppRun.waitFor(() -> popdown.getVisibility() == View.GONE, 30000));
        assertTrue(ApplicationContext_.getInstance().isInternetConnectionAvailable());
        // With a network and a running server, a single probe is enough to clear the offline
        // state.
        assertEquals("one probe when the servers answer", 1, probes());

        // The network is up but the servers do not answer: offline after five probes
        // (after the idle HTTP connections kept alive to it have expired)
        AppRun.server().stop();
        // From here the server is stopped, so each probe fails until the finally block restarts
        // it.
        try {
            AppRun.settle(7000);
            connectivity(wifi);
            assertTrue(AppRun.waitFor(() -> popdown.getVisibility() == View.VISIBLE, 60000));
            assertFalse(ApplicationContext_.getInstance().isInternetConnectionAvailable());
            assertEquals(5, probes());
        } finally {
            // Restarting on the same port keeps the shared server object usable for the rest of
            // this test and for later tests in the JVM.
            AppRun.server().start(StubServer.DEFAULT_PORT);
        }
        // A new broadcast with the server back must clear the offline state again.
        connectivity(wifi);
        assertTrue(AppRun.waitFor(() -> popdown.getVisibility() == View.GONE, 30000));
    }

    @Test
    public void suggestionsForATypedCity() throws Exception {
        AppRun.server();
        String authority = app.getString(R.string.place_suggestion_authority);
        // Saves a recent query so that the provider returns it, with its clock icon, ahead of the
        // place predictions.
        new SearchRecentSuggestions(app, authority, PlacesSuggestionProvider.MODE).saveRecentQuery("Napoli porto", null);
        // The query path is SUGGEST_URI_PATH_QUERY with a limit of 50, and the typed text goes in
        // as the only selection argument.
        Uri uri = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, " ?", new String[] {"Napo"}, null)) {
            while (c.moveToNext()) {
                // Each row is flattened to the icon's last path segment, the two text columns and
                // the query column, for example "ic_location Napoli | Campania > Napoli".
                rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)).replaceAll(".*/", "") + " "
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)) + " > "
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
            }
        }
        // a chosen suggestion searches its place: the search view sends its query column
        assertEquals(List.of("ic_clock Napoli porto |  > Napoli porto", "ic_location Napoli | Campania > Napoli"), rows);
        // The provider reports the suggestion MIME type for the query URI.
        assertEquals("SUGGEST_MIME_TYPE", SearchManager.SUGGEST_MIME_TYPE, app.getContentResolver().getType(uri));
        // "Qwerty" matches neither the saved query nor any place prediction.
        try (Cursor none = app.getContentResolver().query(uri, null, " ?", new String[] {"Qwerty"}, null)) {
            assertEquals("no predictions, no rows", 0, none.getCount());
        }
    }

    @Test
    public void widgetGetsItsViewAndOpensTheMainScreen() throws Exception {
        // Takes the first receiver in this package for APPWIDGET_UPDATE; its metadata must point
        // to the app's widget info XML.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).activityInfo;
        assertEquals(R.xml.appwidget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        @SuppressWarnings("unchecked")
        Class<? extends AppWidgetProvider> type = (Class<? extends AppWidgetProvider>) Class.forName(receiver.name);
        // The layout passed in is only the widget's starting view; getViewFor returns the view
        // after the provider's update, whose first visible text must be the app name.
        int id = shadowOf(manager).createWidget(type, R.layout.layout_bookmark_row_value);
        View view = shadowOf(manager).getViewFor(id);
        assertEquals(app.getString(R.string.app_name), AppRun.texts(view).get(0));
        // The click fires the widget's intent, and the next started activity must be
        // MainActivity_.
        view.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the widget's tap opens nothing", started);
        assertEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Reads the server's strategy listing directly over HTTP with tenant header "1" and parses it
     * as a JSON array.
     */
    private static JsonNode boxListing() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.DEFAULT_PORT
                + StubServer.BOX + "/IPConfiguration/strategies").openConnection();
        c.setRequestProperty("X-Tenant-Id", "1");
        return new ObjectMapper().readTree(c.getInputStream());
    }

    @Test
    public void boxStrategiesRoundTrip() throws Exception {
        AppRun.server();
        ConnectionStrategyService_ box = ConnectionStrategyService_.getInstance_(app);
        // The server starts with two strategies.
        assertEquals(2, box.getConnectionStrategies().size());
        // Two groups of five values, one per interface; they are read back as name, roaming
        // megabytes, priority and on, for example wwan0 with 20, 1 and 1.
        box.setConnectionStrategies("wwan0", "0", "20", "1", "1", "wlan0", "0", "0", "2", "0");
        List<String> read = new ArrayList<>();
        for (ConnectionStrategy s : box.getConnectionStrategies()) {
            read.add(s.getInterfaceName() + "," + s.getMaxReceivedMBytesRoamingMode() + "," + s.getPriority() + "," + s.getOn());
        }
        assertEquals(List.of("wwan0,20,1,1", "wlan0,0,2,0"), read);
        assertEquals("wwan0", box.getIPActive());

        // The first listed interface's rx_bytes counter is above zero before the reset and reads
        // "0" after resetTrafficCounter("wwan0").
        assertTrue(Long.parseLong(boxListing().get(0).path("rx_bytes").asText()) > 0);
        box.resetTrafficCounter("wwan0");
        assertEquals("0", boxListing().get(0).path("rx_bytes").asText());
    }
}
