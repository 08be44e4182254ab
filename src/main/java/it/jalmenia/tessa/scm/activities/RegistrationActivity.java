/*
 * Collects a registration form, validates it on the UI thread and then submits it through a chain
 * of background and UI-thread steps. attemptRegistration checks the four privacy radio groups and
 * the text fields, then calls register, which calls the service and hands the response to
 * registerCallback. A successful response leads to login, which also registers the installation
 * with the billing service, and then to loginCallback, which stores the user and shows a
 * confirmation dialog. The register action is hidden while a request is running and shown again by
 * whichever callback ends the chain. Error popdowns are closed automatically about 4 seconds after
 * each attempt through the shared handler and runnable fields.
 */
package it.jalmenia.tessa.scm.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import it.jalmenia.tessa.api.portal.RegistrationFormResponse;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_registration")
@OptionsMenu(resName = "registration")
public class RegistrationActivity extends BaseActivity {

	public static final int REQUEST_REGISTRATION = 0x01;
	/**
	 * Result code set when the activity was opened for a result and registration succeeds.
	 */
	public static final int REGISTRATION_OK = 0x02;

	@ViewById(resName = "registration_name")
	protected EditText etName;

	@ViewById(resName = "registration_lastname")
	protected EditText etLastName;

	@OptionsMenuItem(resName = "action_register")
	protected MenuItem actionRegister;

	@ViewById(resName = "registration_email")
	protected EditText etEmail;

	@ViewById(resName = "registration_password")
	protected EditText etPassword;

	@ViewById(resName = "registration_repeat_password")
	protected EditText etRepeatPassword;

	@ViewById(resName = "registration_privacy_radio_group_a")
	protected RadioGroup radioGroupA;

	@ViewById(resName = "registration_privacy_radio_group_b")
	protected RadioGroup radioGroupB;

	@ViewById(resName = "registration_privacy_radio_group_c")
	protected RadioGroup radioGroupC;

	@ViewById(resName = "registration_privacy_radio_group_d")
	protected RadioGroup radioGroupD;

	/**
	 * Kept across attempts so a new attempt can cancel the auto-hide still pending from the
	 * previous one before posting its own.
	 */
	Handler hideErrorMessageHandler;
	Runnable hideErrorMessageRunnable;

	/**
	 * Chooses what the confirmation dialog's OK button does: return a result, or open the main
	 * activity.
	 */
	private boolean startedForResult = false;

	@AfterViews
	public void initRegistrationActivity() {
		// getCallingActivity is non-null only when the activity was launched with
		// startActivityForResult.
		startedForResult = (getCallingActivity() != null);

		// Set up toolbar with back navigation and title
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarTitle.setText(getResources().getString(R.string.registration));
	}

	@Background
	public void register(String name, String lastname, String username, String password, String repeatPassword, boolean privacyA, boolean privacyB,
			boolean privacyC, boolean privacyD) {
		// Stays null if the service throws, and registerCallback then treats it as a generic
		// error.
		RegistrationFormResponse registerResponse = null;
		try {
			registerResponse = mySeaConditionsService.register(name, lastname, username, password, repeatPassword, privacyA, privacyB, privacyC,
					privacyD);
		} catch (ServiceException e) {
			Log.e(getTag(), "Errore durante la registrazione");
		}
		// Runs on the UI thread through the @UiThread method, because this method runs on a
		// background thread.
		registerCallback(registerResponse, username, password);
	}

	@UiThread
	public void registerCallback(RegistrationFormResponse registerResponse, String username, String password) {
		// On success the progress indicator stays visible, because login continues with the same
		// email and password and loginCallback clears it.
		if (registerResponse != null && registerResponse.isSuccess()) {
			login(username, password);
		} else {
			toggleToolbarProgress(false);
			actionRegister.setVisible(true);
			// The generic message is the default, and only the duplicate-email message code
			// replaces it; a null response always gets the generic message.
			int msgErrId = R.string.error_service_generic;
			if (registerResponse != null && registerResponse.getMessageCode() == RegistrationFormResponse.ERROR_CODE_DUPLICATE_EMAIL) {
				msgErrId = R.string.error_registration_duplicate_email;
			}
			showPopdown(getString(msgErrId), getResources().getColor(R.color.red), null);
		}
	}

	@Background
	public void login(String username, String password) {
		User user = null;
		try {
			// If login throws, user remains null and is still passed on to the installation
			// registration and to loginCallback.
			user = mySeaConditionsService.login(username, password);
		} catch (ServiceException e) {
			Log.e(getTag(), "Errore durante la login", e);
		}
		try {
			// Uses the subscription token and SKU kept in preferences.
			billingService.registerInstallation(user, prefManager.subscriptionToken().get(), prefManager.subscriptionSku().get(), null);
		} catch (ServiceException e) {
			Log.e(getTag(), "Errore durante la registrazione dell'installazione", e);
		}
		loginCallback(user);
	}

	@UiThread
	public void loginCallback(User user) {
		// Undoes the progress state and hidden action set by attemptRegistration.
		toggleToolbarProgress(false);
		actionRegister.setVisible(true);
		application.setUser(user);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.registration));
		alert.setMessage(getString(R.string.registration_successfull));
		// Not cancelable, so the OK button is the only way out, and it always ends in finish().
		alert.setCancelable(false);
		// Gives the anonymous listener a reference to the activity for launchActivity.
		final RegistrationActivity activity = this;
		alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (startedForResult) {
					setResult(RegistrationActivity.REGISTRATION_OK);
				} else {
					launchActivity(activity, application.mainActivityClass, null);
				}
				finish();
			}
		});
		alert.show();
	}

	@Click(resName = "link_privacy")
	public void clickPrivacy(View view) {
		// Country code of the current locale, for example "IT", used as a path segment: host +
		// "/IT" + privacy path.
		String locale = getResources().getConfiguration().locale.getCountry();
		String url = getResources().getString(R.string.service_host) + "/" + locale + getResources().getString(R.string.webview_privacy_url);
		Map<String, Object> params = new HashMap<>();
		params.put("param_title", getResources().getString(R.string.registration_privacy_title));
		params.put("param_url_webview", url);
		launchActivity(this, WebViewActivity_.class, params);
	}

	@OptionsItem(resName = "action_register")
	public void attemptRegistration() {

		// Stops the previous attempt's runnable so it cannot close a popdown shown by this
		// attempt.
		if (hideErrorMessageHandler != null) {
			if (hideErrorMessageHandler != null) {
				hideErrorMessageHandler.removeCallbacks(hideErrorMessageRunnable);
			}
		}

		// Hide keyboard
		hideKeyboard(findViewById(android.R.id.content).getWindowToken(), 0);
		closePopdown();

		// Any failed check sets cancel. Each check overwrites focusView, and the checks run from
		// the privacy groups up to the name field, so the last failing check decides the focus.
		// For example, an empty name and a 5-character password leave the focus on etName.
		boolean cancel = false;
		View focusView = null;
		boolean privacyA = false;
		boolean privacyB = false;
		boolean privacyC = false;
		boolean privacyD = false;

		// Check privacy flags

		if (radioGroupD.getCheckedRadioButtonId() == -1) {
			showPopdown(getString(R.string.registration_privacy_error), getResources().getColor(R.color.red), null);
			cancel = true;
			focusView = radioGroupD;
		} else if (radioGroupD.getCheckedRadioButtonId() == R.id.registration_privacy_d_yes) {
			privacyD = true;
		}

		if (radioGroupC.getCheckedRadioButtonId() == -1) {
			showPopdown(getString(R.string.registration_privacy_error), getResources().getColor(R.color.red), null);
			cancel = true;
			focusView = radioGroupC;
		} else if (radioGroupC.getCheckedRadioButtonId() == R.id.registration_privacy_c_yes) {
			privacyC = true;
		}

		if (radioGroupB.getCheckedRadioButtonId() == -1) {
			showPopdown(getString(R.string.registration_privacy_error), getResources().getColor(R.color.red), null);
			cancel = true;
			focusView = radioGroupB;
		} else if (radioGroupB.getCheckedRadioButtonId() == R.id.registration_privacy_b_yes) {
			privacyB = true;
		}

		// Group A is stricter than the others: answering "no" also blocks registration, with its
		// own message, and only "yes" sets privacyA.
		if (radioGroupA.getCheckedRadioButtonId() == -1) {
			showPopdown(getString(R.string.registration_privacy_error), getResources().getColor(R.color.red), null);
			cancel = true;
			focusView = radioGroupA;
		} else if (radioGroupA.getCheckedRadioButtonId() == R.id.registration_privacy_a_no) {
			showPopdown(getString(R.string.registration_privacy_a_error), getResources().getColor(R.color.red), null);
			cancel = true;
			focusView = radioGroupA;
		} else if (radioGroupA.getCheckedRadioButtonId() == R.id.registration_privacy_a_yes) {
			privacyA = true;
		}

		// Collect other data

		String name = etName.getText().toString();
		String lastname = etLastName.getText().toString();
		String email = etEmail.getText().toString();
		String password = etPassword.getText().toString();
		String repeatPassword = etRepeatPassword.getText().toString();

		// Check for a valid repeat password.
		if (TextUtils.isEmpty(repeatPassword)) {
			showPopdown(getString(R.string.error_all_fields_required), getResources().getColor(R.color.red), null);
			focusView = etRepeatPassword;
			cancel = true;
		} else if (!repeatPassword.equals(password)) {
			etRepeatPassword.setError(getString(R.string.error_registration_repeat_password_invalid));
			focusView = etRepeatPassword;
			cancel = true;
		}

		// Check for a valid password.
		if (TextUtils.isEmpty(password)) {
			showPopdown(getString(R.string.error_all_fields_required), getResources().getColor(R.color.red), null);
			focusView = etPassword;
			cancel = true;
		} else if (password.length() < 8) {
			etPassword.setError(getString(R.string.error_registration_password_invalid));
			focusView = etPassword;
			cancel = true;
		}

		// Check for a valid email address.
		if (TextUtils.isEmpty(email)) {
			showPopdown(getString(R.string.error_all_fields_required), getResources().getColor(R.color.red), null);
			focusView = etEmail;
			cancel = true;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			etEmail.setError(getString(R.string.error_registration_email_invalid));
			focusView = etEmail;
			cancel = true;
		}

		// Check lastname
		if (TextUtils.isEmpty(lastname)) {
			showPopdown(getString(R.string.error_all_fields_required), getResources().getColor(R.color.red), null);
			focusView = etLastName;
			cancel = true;
		}

		// Check name
		if (TextUtils.isEmpty(name)) {
			showPopdown(getString(R.string.error_all_fields_required), getResources().getColor(R.color.red), null);
			focusView = etName;
			cancel = true;
		}

		// A new handler is created and posted on every attempt, including ones that pass
		// validation. The runnable closes the popdown after 4000 ms only if the activity is still
		// started.
		hideErrorMessageHandler = new Handler();
		hideErrorMessageRunnable = new Runnable() {
			@Override
			public void run() {
				if (isStarted()) {
					closePopdown();
				}
			}
		};
		hideErrorMessageHandler.postDelayed(hideErrorMessageRunnable, 4000);

		// Every branch that sets cancel also sets focusView, so focusView is non-null here.
		if (cancel) {
			// There was an error; don't attempt registration and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user registration.
			toggleToolbarProgress(true);
			// Hiding the action prevents a second submission while the request is in flight.
			actionRegister.setVisible(false);

			// The email is passed in the service's username position and is later used for login.
			register(name, lastname, email, password, repeatPassword, privacyA, privacyB, privacyC, privacyD);
		}
	}

	@Override
	public String getTag() {
		return "RegistrationActivity";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return false;
	}

}
