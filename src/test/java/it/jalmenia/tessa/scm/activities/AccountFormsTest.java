/*
 * Drives the login, reset, registration, settings and start-view screens under Robolectric against
 * the server that AppRun.server() provides before each test. Accounts are created straight through
 * the service so a test knows the e-mail and PASSWORD it can log in with. The screens are then
 * filled through their views, and their menu items are clicked through shadows. Server-side
 * results arrive asynchronously and are polled with AppRun.waitFor, and activities started by a
 * screen are read with AppRun.nextStarted.
 */
package it.jalmenia.tessa.scm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.seaconditions2.AppRun;

/**
 * The rules and error paths of login, password reset, registration, the guest's settings and the
 * start-view chooser, each screen opened with the intent that the app builds for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFormsTest {

    /**
     * Shared by registered() and the tests, so it has to pass the registration password rule,
     * which "short" fails.
     */
    private static final String PASSWORD = "secret-pass";

    /**
     * Obtains the server before each test; the returned handle is not needed here.
     */
    @Before
    public void guest() throws Exception {
        AppRun.server();
    }

    /**
     * Opens the screen with a plain explicit intent without extras, through AppRun.launch.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Eight characters of a random UUID keep addresses apart across tests and runs, so a new
     * registration never meets an address taken earlier.
     */
    private static String newEmail() {
        return "crew-" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
    }

    /**
     * Registers through the service rather than the form, with all four boolean flags true,
     * asserts success and returns the e-mail to use as a login or as the taken address.
     */
    private static String registered() throws Exception {
        String email = newEmail();
        assertTrue(MySeaConditionsService_.getInstance_(RuntimeEnvironment.getApplication())
                .register("Marco", "Blu", email, PASSWORD, PASSWORD, true, true, true, true).isSuccess());
        return email;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when the field shows no error, otherwise the error text.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Depth-first search for the first EditText under a view, used to reach the reset dialog's
     * input however deeply it is nested.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loginShowsRequiredWrongPasswordAndOfflineErrors() throws Exception {
        String email = registered();
        LoginActivity_ login = open(LoginActivity_.class);
        // Submitting empty fields marks both with the same required-field error.
        String required = login.getString(R.string.error_field_required);
        shadowOf(login).clickMenuItem(R.id.action_login);
        assertEquals(required, error(login, R.id.username));
        assertEquals(required, error(login, R.id.password));

        TextView message = (TextView) login.findViewById(R.id.error_msg);
        type(login, R.id.username, email);
        type(login, R.id.password, "wrong-pass");
        shadowOf(login).clickMenuItem(R.id.action_login);
        // The wrong password is judged by the server, so the message appears asynchronously and up
        // to 30 seconds are allowed.
        assertTrue("no login error", AppRun.waitFor(() -> message.getVisibility() == View.VISIBLE, 30000));
        assertEquals(login.getString(R.string.error_login), message.getText().toString());
        // A failed login leaves no current user.
        assertNull(ApplicationContext_.getInstance().getUser_2());

        // With connectivity reported off, even the correct password gets the offline message at
        // once, and no activity starts within two seconds.
        ApplicationContext_.getInstance().setInternetConnectionAvailable(false);
        type(login, R.id.password, PASSWORD);
        shadowOf(login).clickMenuItem(R.id.action_login);
        assertEquals(login.getString(R.string.error_internet_disabled), message.getText().toString());
        assertNull(AppRun.nextStarted(2000));
    }

    @Test
    public void loginForAResultAnswersLoginOkWithTheUser() throws Exception {
        String email = registered();
        // Built through a controller so the calling activity can be set before setup, which marks
        // the login as opened for a result.
        ActivityController<LoginActivity_> controller = Robolectric.buildActivity(LoginActivity_.class);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), DetailActivity_.class));
        LoginActivity_ login = controller.setup().get();
        type(login, R.id.username, email);
        type(login, R.id.password, PASSWORD);
        shadowOf(login).clickMenuItem(R.id.action_login);
        // Success finishes the screen with LOGIN_OK and stores the user, instead of starting
        // another screen.
        assertTrue("login stays open", AppRun.waitFor(login::isFinishing, 30000));
        assertEquals(LoginActivity.LOGIN_OK, shadowOf(login).getResultCode());
        assertEquals(email, ApplicationContext_.getInstance().getUser_2().getEmail());
        assertNull(AppRun.nextStarted(500));
    }

    @Test
    public void passwordResetAnswersUnknownAndKnownEmail() throws Exception {
        String email = registered();
        LoginActivity_ login = open(LoginActivity_.class);
        // Settling gives the reset dialog time to appear before it is fetched as the latest
        // dialog.
        login.findViewById(R.id.forgot_password).performClick();
        AppRun.settle(200);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = editText(dialog.getWindow().getDecorView());

        // An unknown address keeps the dialog open and puts the error on its field.
        field.setText(newEmail());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("no error for an unknown e-mail", AppRun.waitFor(() -> field.getError() != null, 30000));
        assertEquals(login.getString(R.string.error_registration_email_not_registered), field.getError().toString());
        assertTrue(dialog.isShowing());

        // A known address closes the dialog and confirms with a toast.
        field.setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("the dialog stays open", AppRun.waitFor(() -> !dialog.isShowing(), 30000));
        assertEquals(login.getString(R.string.login_forgot_password_ok), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills every field and clears all four privacy groups, so answers from an earlier call on the
     * same activity do not carry over. It then checks only the given buttons, submits, and returns
     * the pop-down text; callers read field errors separately.
     */
    private static String register(RegistrationActivity_ reg, String name, String email, String password, String repeat, int... answers) {
        type(reg, R.id.registration_name, name);
        type(reg, R.id.registration_lastname, "Verdi");
        type(reg, R.id.registration_email, email);
        type(reg, R.id.registration_password, password);
        type(reg, R.id.registration_repeat_password, repeat);
        // Each group must be cleared, because checking one button in a group does not undo a check
        // left in another group.
        for (int group : new int[] {R.id.registration_privacy_radio_group_a, R.id.registration_privacy_radio_group_b,
                R.id.registration_privacy_radio_group_c, R.id.registration_privacy_radio_group_d}) {
            ((android.widget.RadioGroup) reg.findViewById(group)).clearCheck();
        }
        for (int answer : answers) {
            ((RadioButton) reg.findViewById(answer)).setChecked(true);
        }
        shadowOf(reg).clickMenuItem(R.id.action_register);
        return ((TextView) reg.findViewById(R.id.alert_popdown_text)).getText().toString();
    }

    @Test
    public void registrationChecksTheFormAndTheTakenEmail() throws Exception {
        String taken = registered();
        RegistrationActivity_ reg = open(RegistrationActivity_.class);
        // yes answers all four groups positively, and aNo refuses only group a.
        int[] yes = {R.id.registration_privacy_a_yes, R.id.registration_privacy_b_yes, R.id.registration_privacy_c_yes, R.id.registration_privacy_d_yes};
        int[] aNo = {R.id.registration_privacy_a_no, R.id.registration_privacy_b_yes, R.id.registration_privacy_c_yes, R.id.registration_privacy_d_yes};

        // An empty name gives the all-fields message in the pop-down.
        assertEquals(reg.getString(R.string.error_all_fields_required), register(reg, "", newEmail(), PASSWORD, PASSWORD, yes));
        register(reg, "Luca", "not-an-email", PASSWORD, PASSWORD, yes);
        assertEquals(reg.getString(R.string.error_registration_email_invalid), error(reg, R.id.registration_email));
        register(reg, "Luca", newEmail(), "short", "short", yes);
        assertEquals(reg.getString(R.string.error_registration_password_invalid), error(reg, R.id.registration_password));
        register(reg, "Luca", newEmail(), PASSWORD, "other-pass", yes);
        assertEquals(reg.getString(R.string.error_registration_repeat_password_invalid), error(reg, R.id.registration_repeat_password));
        // Answering only group a leaves three groups unanswered and gives the general privacy
        // error; refusing group a gives its own error.
        assertEquals(reg.getString(R.string.registration_privacy_error), register(reg, "Luca", newEmail(), PASSWORD, PASSWORD, R.id.registration_privacy_a_yes));
        assertEquals(reg.getString(R.string.registration_privacy_a_error), register(reg, "Luca", newEmail(), PASSWORD, PASSWORD, aNo));

        // Only the server knows the address is taken, so the pop-down text is polled for the
        // duplicate message.
        register(reg, "Luca", taken, PASSWORD, PASSWORD, yes);
        TextView popdown = (TextView) reg.findViewById(R.id.alert_popdown_text);
        String duplicate = reg.getString(R.string.error_registration_duplicate_email);
        assertTrue("no duplicate e-mail error", AppRun.waitFor(() -> duplicate.equals(popdown.getText().toString()), 30000));

        // The privacy link opens the web view with a URL built from the service host, the locale's
        // country and the privacy path, and the page is then fetched to check it answers 200.
        reg.findViewById(R.id.link_privacy).performClick();
        Intent web = AppRun.nextStarted(5000);
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals(reg.getString(R.string.service_host) + "/" + reg.getResources().getConfiguration().locale.getCountry()
                + reg.getString(R.string.webview_privacy_url), web.getStringExtra(WebViewActivity.PARAM_URL_WEBVIEW));
        assertEquals(200, ((HttpURLConnection) new URL(web.getStringExtra(WebViewActivity.PARAM_URL_WEBVIEW)).openConnection()).getResponseCode());
    }

    @Test
    public void guestSettingsShowStoredValuesStoreLocallyAndInviteToLogin() throws Exception {
        // Values are stored before the screen opens, so the spinners must show them: position 1
        // for the map start view and for UTC hours, and 0 for the untouched map type.
        PreferenceManager_ prefs = new PreferenceManager_(RuntimeEnvironment.getApplication());
        prefs.startView().put(RuntimeEnvironment.getApplication().getString(R.string.settings_start_view_map_value));
        prefs.hourFormat().put(RuntimeEnvironment.getApplication().getString(R.string.settings_generals_hour_utc_value));
        SettingsActivity_ settings = open(SettingsActivity_.class);
        assertEquals(1, ((Spinner) settings.findViewById(R.id.settings_start_view)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.settings_hour_format)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) settings.findViewById(R.id.settings_map_type)).getSelectedItemPosition());

        ((Spinner) settings.findViewById(R.id.settings_start_view)).setSelection(0);
        ((Spinner) settings.findViewById(R.id.settings_hour_format)).setSelection(0);
        // Confirming stores the position-0 values, dashboard and local hours, and closes the
        // screen.
        shadowOf(settings).clickMenuItem(R.id.action_confirm);
        assertTrue("settings stay open", AppRun.waitFor(settings::isFinishing, 10000));
        assertEquals(settings.getString(R.string.settings_start_view_dashboard_value), prefs.startView().get());
        assertEquals(settings.getString(R.string.settings_generals_hour_local_value), prefs.hourFormat().get());

        // Reopened with no user, the screen shows an invitation card, and a click on it starts the
        // login.
        settings = open(SettingsActivity_.class);
        View card = settings.findViewById(R.id.card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(settings.getString(R.string.settings_register_invitation), ((TextView) card.findViewById(R.id.card_subtitle)).getText().toString());
        card.performClick();
        assertEquals(LoginActivity_.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void chooserStoresTheMapAndTheMainScreenOpensIt() throws Exception {
        ChooseStartViewActivity_ chooser = open(ChooseStartViewActivity_.class);
        // The submit button stays hidden until a start view is picked.
        assertEquals(View.GONE, chooser.findViewById(R.id.choose_start_view_submit).getVisibility());
        chooser.findViewById(R.id.choose_start_view_image_map).performClick();
        chooser.findViewById(R.id.choose_start_view_submit).performClick();
        // Choosing the map stores its value and records that the chooser was shown.
        PreferenceManager_ prefs = new PreferenceManager_(chooser);
        assertEquals(chooser.getString(R.string.settings_start_view_map_value), prefs.startView().get());
        assertTrue(prefs.chooseStartViewShowed().get());
        // The chooser starts the main screen, and launching that intent must select the map
        // fragment without finishing the activity.
        MainActivity main = AppRun.launch(AppRun.nextStarted(5000));
        assertTrue(main.getSelectedFragment() instanceof it.jalmenia.tessa.scm.fragments.MapSCFragment);
        assertFalse(main.isFinishing());
    }
}
