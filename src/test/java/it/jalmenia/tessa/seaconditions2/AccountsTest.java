/*
 * Drives the whole account flow through the app's activities in Robolectric, from AppRun.startApp
 * to a second start. Each screen is reached through next(), which takes the next started intent,
 * checks its target class and launches it. drawer() taps menu rows by the index the activity
 * reports for an item id. Results are checked three ways: the drawer header's texts, the e-mail
 * stored in the billing installation info, and the preferences the server returns over HTTP with
 * the account's credentials.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.maps.GoogleMap;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.ChooseStartViewActivity_;
import it.jalmenia.tessa.scm.activities.LoginActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.RegistrationActivity_;
import it.jalmenia.tessa.scm.activities.SettingsActivity_;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerActivity;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.fragments.MainFragment;
import it.jalmenia.tessa.scm.fragments.MapSCFragment;
import it.jalmenia.tessa.scm.service.billing.BillingService_;
import it.jalmenia.tessa.stubserver.StubServer;

/**
 * Accounts from the app's start: a new user registers, logs out, logs in again, picks the map at
 * the start-view chooser, changes the start view, map type and hour format in the settings, and a
 * new start opens the chosen view with those settings, which the server keeps too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {

    /**
     * Used at registration, at login and as the basic credentials of serverPreferences, so all
     * three must stay the same.
     */
    static final String PASSWORD = "secret-pass";

    /** Taps a drawer entry as a person does: opens the drawer, taps the row, the drawer closes. */
    static void drawer(Activity activity, int itemId) {
        NavigationDrawerActivity main = (NavigationDrawerActivity) activity;
        main.mDrawerLayout.openDrawer(Gravity.START, false);
        // The index comes from the activity's own lookup, so the tap hits the right entry whatever
        // the drawer's order; it is passed as both position and id.
        int position = main.getDrawerItemIndex(itemId);
        main.navigationDrawerList.performItemClick(null, position, position);
        // Gives the tap's work half a second to run before the drawer's state is read.
        AppRun.settle(500);
        // The drawer is closed here only when the tap left it open.
        if (main.mDrawerLayout.isDrawerOpen(Gravity.START)) {
            main.mDrawerLayout.closeDrawer(Gravity.START, false);
        }
    }

    static <T extends Activity> T next(Class<T> type) {
        // Waits up to 30 seconds for an activity start; if none comes, the failure names the
        // expected screen.
        Intent intent = AppRun.nextStarted(30000);
        assertNotNull("no screen opened, " + type.getSimpleName() + " expected", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppRun.launch(intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The drawer header's texts (user name and e-mail), as the drawer's list builds it. */
    static String header(Activity main) {
        ListView list = ((NavigationDrawerActivity) main).navigationDrawerList;
        // Builds row 0 afresh with no recycled view; the list's toString gives "[name, e-mail]"
        // for a user and "[]" for a guest, as the test asserts.
        return AppRun.texts(list.getAdapter().getView(0, null, list)).toString();
    }

    static String installationEmail(Activity activity) {
        // The last user e-mail on the installation record: the new account's after sign-up and
        // after login, null after logout.
        return BillingService_.getInstance_(activity).getInstallationInfo().getLastUserEmail();
    }

    static String serverPreferences(Activity activity, String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.service_host) + StubServer.PORTAL
                + "/registered-user/seaconditions/preferences/").openConnection();
        // Tenant 1 plus the account's basic credentials; an error status makes getInputStream
        // throw, which fails the test.
        c.setRequestProperty("X-Tenant-Id", "1");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = c.getInputStream()) {
            // Returns the raw JSON body, which the test searches as text without parsing it.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void registerLogoutLoginSettingsAndNewStart() throws Exception {
        AppRun.server();
        // Eight characters of a random UUID give a fresh address on each run.
        String email = "sailor-" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
        Activity main = AppRun.startApp("acc");
        assertNotNull(main);

        // sign up from the login screen
        drawer(main, MainActivity.DRAWER_ITEM_LOGIN);
        next(LoginActivity_.class).findViewById(R.id.register_button).performClick();
        Activity reg = next(RegistrationActivity_.class);
        type(reg, R.id.registration_name, "Anna");
        type(reg, R.id.registration_lastname, "Rossi");
        type(reg, R.id.registration_email, email);
        type(reg, R.id.registration_password, PASSWORD);
        type(reg, R.id.registration_repeat_password, PASSWORD);
        // All four privacy questions are answered yes before the register action.
        for (int id : new int[] {R.id.registration_privacy_a_yes, R.id.registration_privacy_b_yes, R.id.registration_privacy_c_yes,
                R.id.registration_privacy_d_yes}) {
            ((RadioButton) reg.findViewById(id)).setChecked(true);
        }
        shadowOf(reg).clickMenuItem(R.id.action_register);
        // The dialog is awaited for up to 30 seconds before its message is read.
        assertTrue("no sign-up dialog", AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(reg.getString(R.string.registration_successfull), shadowOf(done).getMessage().toString());
        // Confirming the dialog starts a new main screen, whose header must already show the new
        // user.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main = AppRun.launch(AppRun.nextStarted(30000));
        assertEquals("[Anna Rossi, " + email + "]", header(main));
        assertEquals(email, installationEmail(main));

        // logout: a guest again, the installation registered without a user
        drawer(main, MainActivity.DRAWER_ITEM_LOGOUT);
        main = AppRun.launch(AppRun.nextStarted(30000));
        // No user is left in the application context, and the drawer offers login again.
        assertNull(ApplicationContext_.getInstance().getUser_2());
        assertEquals("[]", header(main));
        assertTrue(((MainActivity) main).getNavigationDrawerItems().stream().anyMatch(i -> i.getId() == MainActivity.DRAWER_ITEM_LOGIN));
        assertNull(installationEmail(main));

        // login, then the chooser (not yet shown), then the main screen on the chosen map
        drawer(main, MainActivity.DRAWER_ITEM_LOGIN);
        Activity login = next(LoginActivity_.class);
        type(login, R.id.username, email);
        type(login, R.id.password, PASSWORD);
        shadowOf(login).clickMenuItem(R.id.action_login);
        // After login the chooser comes before the main screen, and by then both the user and the
        // installation e-mail are set.
        Activity chooser = next(ChooseStartViewActivity_.class);
        assertEquals(email, ApplicationContext_.getInstance().getUser_2().getEmail());
        assertEquals(email, installationEmail(chooser));
        // The map image is picked; submit then starts the main screen on MapSCFragment.
        chooser.findViewById(R.id.choose_start_view_image_map).performClick();
        chooser.findViewById(R.id.choose_start_view_submit).performClick();
        main = AppRun.launch(AppRun.nextStarted(30000));
        assertTrue(((MainActivity) main).getSelectedFragment() instanceof MapSCFragment);
        assertEquals("[Anna Rossi, " + email + "]", header(main));

        // settings: the stored start view is shown; dashboard, satellite and UTC are confirmed
        drawer(main, MainActivity.DRAWER_ITEM_SETTINGS);
        Activity settings = next(SettingsActivity_.class);
        Spinner startView = settings.findViewById(R.id.settings_start_view);
        // The spinner opens on the map, the choice made in the chooser.
        assertEquals(settings.getString(R.string.settings_generals_start_view_map), startView.getSelectedItem());
        // Start view 0, map type 1 and hour format 1 are the choices that the saved JSON below
        // checks as dashboard, satellite and utc.
        startView.setSelection(0);
        ((Spinner) settings.findViewById(R.id.settings_map_type)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.settings_hour_format)).setSelection(1);
        shadowOf(settings).clickMenuItem(R.id.action_confirm);
        // The preferences are read from the server only after confirming has finished the settings
        // screen.
        assertTrue("settings stay open", AppRun.waitFor(settings::isFinishing, 30000));
        String saved = serverPreferences(settings, email);
        // The body is the failure message, so a mismatch shows what the server kept.
        assertTrue(saved, saved.contains("\"start_view\":\"dashboard\"") && saved.contains("\"sat_tipo_mappa\":\"satellite\"")
                && saved.contains("\"timezone\":\"utc\""));

        // a new start: the dashboard, then the map in satellite, hours in UTC
        main = AppRun.startApp("acc-again");
        assertTrue(((MainActivity) main).getSelectedFragment() instanceof MainFragment);
        // Epoch zero, formatted with the chosen hour format, must end with " UTC".
        assertTrue(MeasureHelper_.getInstance_(main).formatTime(new Date(0)).endsWith(" UTC"));
        drawer(main, MainActivity.DRAWER_ITEM_MAP);
        // One second for the map fragment to set up its map before its fields are read.
        AppRun.settle(1000);
        // Reads the fragment's private mMap and that object's mapType by reflection; the type must
        // be satellite.
        Object map = ReflectionHelpers.getField(((MainActivity) main).getSelectedFragment(), "mMap");
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, (int) ReflectionHelpers.getField(map, "mapType"));
    }
}
