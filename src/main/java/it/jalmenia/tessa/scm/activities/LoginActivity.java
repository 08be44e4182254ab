/*
 * Handles user login, along with a password-recovery dialog and a link to registration.
 * attemptLogin checks the form and the connection, shows the cancel action and calls login on a
 * background thread. login passes its User, or null, to doLogin on the UI thread. On success with
 * billing enabled, registerInstallation runs in the background first; in every success case
 * doLoginCallback then stores the user. startedForResult decides the ending: the screen either
 * returns LOGIN_OK or LOGIN_KO to its caller, or finishes and opens the start screen. The recovery
 * dialog sends the e-mail through forgotPassword in the background, and forgotPasswordCallback
 * shows the outcome.
 */
package it.jalmenia.tessa.scm.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.jalmenia.tessa.api.portal.SendPasswordResponse;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.fragments.MainFragment;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "activity_login")
@OptionsMenu(resName = "login")
public
class LoginActivity extends BaseActivity {

    /**
     * Intent extra used to prefill the username field.
     */
    public static final String PARAM_USERNAME = "param_username";
    /**
     * REQUEST_LOGIN is the request code used when registration is started for a result. LOGIN_OK
     * and LOGIN_KO are the result codes this screen returns and checks.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int LOGIN_OK = 2;
    public static final int LOGIN_KO = 3;
    
    @Pref
	protected PreferenceManager_ preferenceManager;
    
    @OptionsMenuItem(resName = "action_cancel")
    protected MenuItem actionCancel;
    @OptionsMenuItem(resName = "action_login")
    protected MenuItem actionLogin;
    @ViewById(resName = "error_msg")
    protected TextView errorMsg;
    @ViewById(resName = "username")
    protected EditText mUsernameView;
    @ViewById(resName = "password")
    protected EditText mPasswordView;
    @ViewById(resName = "toolbar_title")
    protected TextView toolbarTitle;
    @ViewById(resName = "forgot_password")
    protected TextView forgotPassword;
    @ViewById(resName = "register_button")
    protected CardView  registerButton;

    private AlertDialog forgotPasswordDialog;
    private EditText forgotPasswordEmail;
    private String mUsername;
    private String mPassword;
    /**
     * True only when the caller waits for a result. It decides whether the screen finishes with a
     * result code or by opening the next activity.
     */
    private boolean startedForResult = false;

    @AfterViews
    public void init ()
    {
        // getCallingActivity is non-null only for activities started for a result.
        startedForResult = getCallingActivity () != null;
        toolbar.setNavigationIcon (R.drawable.ic_cancel);
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayShowTitleEnabled (false);
        Drawable indicator = ContextCompat.getDrawable (this, R.drawable.ic_cancel);
        getSupportActionBar ().setHomeAsUpIndicator (indicator);
        toolbarTitle.setText (getResources ().getString (R.string.drawer_title_login));
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

        mUsername = getIntent ().hasExtra (PARAM_USERNAME) ? getIntent ().getStringExtra (PARAM_USERNAME) : "";
        if (!TextUtils.isEmpty (mUsername))
            mUsernameView.setText (mUsername);

        // Pressing "done" on the password keyboard starts the login.
        mPasswordView.setOnEditorActionListener (new TextView.OnEditorActionListener ()
        {
            @Override
            public boolean onEditorAction (TextView textView, int actionId, KeyEvent keyEvent)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    attemptLogin ();
                // Returning false reports the editor action as not consumed.
                return false;
            }
        });

        // Dialog asking the e-mail address for the password recovery.
        AlertDialog.Builder forgotPasswordDialogBuilder = new AlertDialog.Builder (this);
        forgotPasswordDialogBuilder.setTitle (getResources ().getString (R.string.login_forgot_password));
        LinearLayout container = new LinearLayout (this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams (params);
        container.setPadding (0, 0, 0, dhelper.getSpacingExtraLarge ());
        forgotPasswordEmail = new EditText (this);
        forgotPasswordEmail.setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        forgotPasswordEmail.setPadding (dhelper.getSpacingLarge (), dhelper.getSpacingLarge (), dhelper.getSpacingLarge (), dhelper.getSpacingLarge ());
        forgotPasswordEmail.setInputType (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        forgotPasswordEmail.setHint (getResources ().getString (R.string.login_forgot_password_hint));
        container.addView (forgotPasswordEmail);
        forgotPasswordDialogBuilder.setView (container);
        forgotPasswordDialogBuilder.setPositiveButton (getResources ().getString (R.string.send), null);
        forgotPasswordDialogBuilder.setNegativeButton (getResources ().getString (R.string.cancel), new DialogInterface.OnClickListener ()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                dialog.cancel ();
            }
        });
        forgotPasswordDialog = forgotPasswordDialogBuilder.create ();
        // The positive button gets its listener here so that the dialog stays open on errors.
        forgotPasswordDialog.setOnShowListener (new DialogInterface.OnShowListener ()
        {
            @Override
            public void onShow (DialogInterface dialog)
            {
                // The dialog's buttons can be fetched only after it is shown, so the click handler
                // is attached in onShow.
                Button sendButton = forgotPasswordDialog.getButton (AlertDialog.BUTTON_POSITIVE);
                sendButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View view)
                    {
                        forgotPasswordEmail.setError (null);
                        // Only emptiness is checked here; any text that is not empty is sent to
                        // the service.
                        if (TextUtils.isEmpty (forgotPasswordEmail.getText ().toString ()))
                        {
                            forgotPasswordEmail.setError (getString (R.string.error_field_required));
                        }
                        else
                        {
                            String email = forgotPasswordEmail.getText ().toString ();
                            forgotPassword (email);
                        }
                    }
                });
            }
        });
        forgotPassword.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                forgotPasswordDialog.show ();
            }
        });
    }

    @Background
    public void forgotPassword (String email)
    {
        // The service call runs off the UI thread. A null response is possible and is treated as a
        // failure in the callback.
        SendPasswordResponse sendPasswordResponse = mySeaConditionsService.forgotPassword (email);
        forgotPasswordCallback (sendPasswordResponse);
    }

    @UiThread
    public void forgotPasswordCallback (SendPasswordResponse response)
    {
        // The flag starts true and is cleared unless the server reports ERROR_CODE_INVALID_EMAIL.
        // For example, a null response shows the generic service error, while a failure with that
        // code shows the "not registered" message.
        boolean invalidEmail = true;
        if (response != null && response.isSuccess ())
        {
            Toast.makeText (this, getResources ().getString (R.string.login_forgot_password_ok), Toast.LENGTH_LONG).show ();
            // The dialog closes only on success; on a failure it stays open with the error on the
            // field.
            forgotPasswordDialog.cancel ();
        }
        else
        {
            if (response == null || response.getMessageCode () != SendPasswordResponse.ERROR_CODE_INVALID_EMAIL)
                invalidEmail = false;
            forgotPasswordEmail.setError (getString (invalidEmail ? R.string.error_registration_email_not_registered : R.string.error_service_generic));
        }
    }

    @Click(resName = "register_button")
    public void register ()
    {
        // When this screen was itself started for a result, registration is also started for one,
        // so its LOGIN_OK comes back through onActivityResult and is passed on.
        if (startedForResult)
            launchActivityForResult (BaseActivity.ETransitionTypes.DEFAULT, this, RegistrationActivity_.class, null, REQUEST_LOGIN);
        else
            launchActivity (this, RegistrationActivity_.class, null);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Any other request or result is ignored, and the login screen stays open.
        if (requestCode == REQUEST_LOGIN && resultCode == LOGIN_OK)
        {
            setResult (LOGIN_OK);
            finish ();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        switch (item.getItemId ())
        {
            case android.R.id.home:
                onBackPressed ();
                break;
            default:
                break;
        }
        // Returns false even after handling the home button, so the item is never reported as
        // consumed.
        return false;
    }

    @OptionsItem(resName = "action_login")
    public void attemptLogin ()
    {
        // Hides the keyboard and clears earlier errors before checking the fields again.
        hideKeyboard (findViewById (android.R.id.content).getWindowToken (), 0);
        errorMsg.setVisibility (View.GONE);
    	mUsernameView.setError(null);
    	mPasswordView.setError(null);

    	// Store values at the time of the login attempt.
    	mUsername = mUsernameView.getText().toString();
    	mPassword = mPasswordView.getText().toString();

    	// The password is checked before the username, so when both fail the focus ends on the
    	// username. For example, an empty username with a 3-character password shows both errors
    	// and focuses the username.
    	boolean cancel = false;
    	View focusView = null;

    	// Check for a valid password.
    	if (TextUtils.isEmpty(mPassword)) {
    		mPasswordView.setError(getString(R.string.error_field_required));
    		focusView = mPasswordView;
    		cancel = true;
    	} else if (mPassword.length() < 4) {
    		mPasswordView.setError(getString(R.string.error_login_invalid_password));
    		focusView = mPasswordView;
    		cancel = true;
    	}

    	// Check that a username was entered.
    	if (TextUtils.isEmpty(mUsername)) {
    		mUsernameView.setError(getString(R.string.error_field_required));
    		focusView = mUsernameView;
    		cancel = true;
    	}

    	if (cancel) {
    		// There was an error; don't attempt login and focus the first
    		// form field with an error.
    		focusView.requestFocus();
    	} else {
	        // The connection is checked only after the fields pass; without it, the message is
	        // shown and no request starts.
	        if (!application.isInternetConnectionAvailable())
	        {
	            errorMsg.setText(getString(R.string.error_internet_disabled));
	            errorMsg.setVisibility(View.VISIBLE);
	            return;
	        }
	        errorMsg.setVisibility(View.GONE);
	    	toggleToolbarProgress (true);
	    	// The login action is swapped for cancel while the request runs.
	    	actionLogin.setVisible (false);
	    	actionCancel.setVisible(true);
	    	// Show a progress spinner, and kick off a background task to
	    	// perform the user login attempt.
	    	login (mUsername, mPassword);
    	}
    }

    @OptionsItem(resName = "action_cancel")
    public void cancelLogin ()
    {
    	// The background login is not interrupted here. The flag instead makes doLogin treat the
    	// result, when it arrives, as a failure, and doLogin then shows the login action again.
    	actionCancel.setVisible(false);
    	toggleToolbarProgress (false);	
    	mySeaConditionsService.logout ();
    	application.setUser(null);
    	cancelLogin = true;
    }

    @Background(id = "action_login")
    public void login (String username, String password)
    {
        User user = null;
        try
        {
            user = mySeaConditionsService.login (username, password);
        }
        catch (ServiceException e)
        {
            // On an exception, user stays null, so doLogin shows the generic login error.
            Log.e (getTag (), "Errore durante la login", e);
        }
        doLogin (user);
    }

    private boolean cancelLogin;
    @UiThread
    public void doLogin (User result)
    {
    	// A null result and a cancelled attempt are handled the same way: the error is shown and
    	// the menu and progress indicator are restored.
    	if (result == null || cancelLogin)	
        {
            errorMsg.setText(getString(R.string.error_login));
            errorMsg.setVisibility(View.VISIBLE);
            actionLogin.setVisible(true);
            actionCancel.setVisible(false);
            toggleToolbarProgress (false);	
        }
    	else
        {
            // The result is stored in the user field, which doLoginCallback later hands to the
            // application.
            user = result;
            if (application.isBillingEnabled()) {
                registerInstallation(result);
            } else {
                doLoginCallback();
            }
        }
        // The cancel flag is cleared after every result, so the next attempt starts fresh.
        cancelLogin = false;
    }

    @UiThread
    public void doLoginCallback() {
        application.setUser (user);
        actionLogin.setVisible(false);
        actionCancel.setVisible(false);
        MainFragment.reloadList = true;
        // A caller waiting for a result gets LOGIN_OK. Otherwise the main activity class opens if
        // the start-view choice was already shown, and ChooseStartViewActivity_ opens if not.
        if (!startedForResult)
            launchActivity(this, prefManager.chooseStartViewShowed().get() ? application.mainActivityClass : ChooseStartViewActivity_.class, null);
        else
            setResult(LOGIN_OK);
        finish();
    }

    @Background
    public void registerInstallation(User user)
    {
        String subscriptionToken = prefManager.subscriptionToken().get();
        Installation installation = null;
        try
        {
            // If registration fails, installation stays null, but setPremium is still called and
            // login goes on.
            installation = billingService.registerInstallation(user, subscriptionToken, prefManager.subscriptionSku().get(), null);
        }
        catch (ServiceException se)
        {
            Log.e(getTag(), "Errore durante la registrazione dell'installazione" + se.getMessage());
        }
        application.setPremium(installation, subscriptionToken);
        // doLoginCallback is annotated @UiThread, so this call from the background thread runs it
        // on the UI thread.
        doLoginCallback();
    }

    @Override
	public String getTag ()
    {
		return "LoginActivity";
	}

    @Override
    public void onBackPressed()
    {
        // Leaving with back gives LOGIN_KO to a waiting caller. Otherwise the same start screen
        // chosen after a successful login is opened.
        if (startedForResult)
            setResult(LOGIN_KO);
        finish();
        if (!startedForResult)
        {
            launchActivity(this, prefManager.chooseStartViewShowed().get() ? application.mainActivityClass : ChooseStartViewActivity_.class, null);
        }
    }

}
