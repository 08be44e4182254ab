/*
 * Runs the startup screen: it reads the stored installation, may check owned Play Store purchases,
 * may ask a two-step consent question about transactions, and then loads data in the background
 * before opening the next screen. Control flows onStart → billing setup → inventory query →
 * purchaseLoaded → optional dialogs → prepareLoadForecastAndUserAndRegisterInstallation →
 * background load → UI callback. The installation field is written in onStart and read in
 * purchaseLoaded. purchaseLoaded stores the purchase token and sku in preferences, and the
 * background load reads them back from there. Every path ends in the same UI callback, which
 * closes this activity.
 */
package it.jalmenia.tessa.seaconditions2.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.ChooseStartViewActivity_;
import it.jalmenia.tessa.scm.activities.TutorialActivity_;
import it.jalmenia.tessa.scm.billing.IabHelper;
import it.jalmenia.tessa.scm.billing.IabResult;
import it.jalmenia.tessa.scm.billing.Inventory;
import it.jalmenia.tessa.scm.billing.Purchase;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.subscription.dto.PrivacyDTO;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_intro")
public class IntroActivity extends BaseActivity {

    @ViewById(resName = "intro_status")
    public TextView introStatus;

    /**
     * Created only in onStart when Play Store validation runs; the billing callbacks treat null as
     * "disposed" and stop.
     */
    protected IabHelper mHelper;
    /**
     * Stored installation loaded in onStart; purchaseLoaded reads its last privacy answer from
     * here.
     */
    private Installation installation;
    /**
     * Kept in fields so the button handlers can dismiss the dialog they belong to; each is
     * assigned only when the dialog is actually shown.
     */
    private AlertDialog privacyTransactionDialog;
    private AlertDialog privacyTransactionDialog2;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(getTag(), "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(getTag(), "Failed to query inventory: " + result);
                // A failed query is handled like "no purchase", so startup still continues.
                purchaseLoaded(null);
                return;
            }

            // Only the first owned purchase is used; an empty list gives null, and any further
            // purchases are ignored.
            List<Purchase> allPurchases = inventory.getAllPurchases();
            purchaseLoaded(!allPurchases.isEmpty() ? allPurchases.get(0) : null);
        }
    };

    /**
     * Saves the purchase (null clears both preferences) and then chooses whether to ask for
     * consent. The dialog appears only when no answer is stored and the purchase has a token.
     * Example: a purchase with a token and no installation opens the dialog; no purchase goes
     * straight on with a null answer.
     */
    private void purchaseLoaded(Purchase purchase) {
        Log.i(getTag(), "purchase owned: " + (purchase != null ? purchase.getSku() : "null"));

        // Must be written before the background load, which reads the token and sku back from
        // preferences.
        prefManager.subscriptionToken().put(purchase != null ? purchase.getToken() : null);
        prefManager.subscriptionSku().put(purchase != null ? purchase.getSku() : null);
        
        Boolean privacyTransactionAnswered = null;
        PrivacyDTO privacy = null;
        if(installation != null) {
			privacy = installation.getLastPrivacy();
		}
        
        if(privacy != null) {
			privacyTransactionAnswered = privacy.getAcceptTransaction();
		}
        
        Log.d(getTag(), "privacyTransactionAnswered: "+privacyTransactionAnswered);
        // A stored answer of TRUE or FALSE is reused, so the user is asked only once.
        if(privacyTransactionAnswered == null
        		&& purchase != null && purchase.getToken() != null) {
        	showPrivacyTransactionDialog();
        }
        else {
        	prepareLoadForecastAndUserAndRegisterInstallation(privacyTransactionAnswered);
        }
    }
    
    /**
     * Non-cancelable first consent dialog: accept continues with TRUE, and decline opens the
     * second dialog instead of continuing.
     */
    private void showPrivacyTransactionDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.privacy_dialog_transction_title));
        alert.setMessage(getString(R.string.privacy_transction_content));
        alert.setPositiveButton(getString(R.string.privacy_dialog_transction_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	prepareLoadForecastAndUserAndRegisterInstallation(Boolean.TRUE);
            	privacyTransactionDialog.dismiss();
            }
        });
        alert.setNegativeButton(getString(R.string.privacy_dialog_transction_not_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	showPrivacyTransactionDialog2();
            	privacyTransactionDialog.dismiss();
            }
        });

        // Shown only while the activity is started, and only then assigned to the field used by
        // the handlers.
        if(isStarted()) {
        	privacyTransactionDialog = alert.show();
        }
	}
    
    /**
     * Second dialog after a decline: "back" reopens the first dialog, and "continue" proceeds with
     * FALSE as the answer.
     */
    private void showPrivacyTransactionDialog2() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.privacy_dialog_transction_title));
        alert.setMessage(getString(R.string.privacy_transction_content_2));
        alert.setPositiveButton(getString(R.string.privacy_dialog_transction_back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	showPrivacyTransactionDialog();
            	privacyTransactionDialog2.dismiss();
            }
        });
        alert.setNegativeButton(getString(R.string.privacy_dialog_transction_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	prepareLoadForecastAndUserAndRegisterInstallation(Boolean.FALSE);
            	privacyTransactionDialog2.dismiss();
            }
        });

        if(isStarted()) {
        	privacyTransactionDialog2 = alert.show();
        }
	}

	@Override
    public void onStart() {
        super.onStart();
        Log.i(getTag(), "Subscription token: " + (prefManager.subscriptionToken().get() != null ? "present" : "null"));
        
        installation = billingService.getInstallationInfo();
        
        // Play Store validation is skipped only when the stored answer is TRUE. No installation, a
        // null answer or FALSE all lead to validation.
        boolean validateSubscriptionOnPlayStore = installation == null || installation.getLastPrivacy().getAcceptTransaction() == null
                || !installation.getLastPrivacy().getAcceptTransaction();

        // Without billing, or with an accepted answer, startup goes on at once with the stored
        // answer, or FALSE when there is no installation.
        if (validateSubscriptionOnPlayStore && application.isBillingEnabled()) {
            mHelper = new IabHelper(this, getString(R.string.iab_key));
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(getTag(), "Setup finished.");

                    // A setup failure is treated as "no purchase", so the flow still reaches
                    // purchaseLoaded.
                    if (!result.isSuccess()) {
                        // There was a problem.
                        Log.e(getTag(), "Problem setting up in-app billing: " + result);
                        purchaseLoaded(null);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(getTag(), "Setup successful. Querying inventory.");
                    // The product ids from resources are passed with the flag set to true, so
                    // their details are queried along with the owned items.
                    List<String> moreSku = Arrays.asList(getResources().getStringArray(R.array.inapp_products));
                    mHelper.queryInventoryAsync(true, moreSku, mGotInventoryListener);
                }
            });

        } else {
        	prepareLoadForecastAndUserAndRegisterInstallation(installation != null ? installation.getLastPrivacy().getAcceptTransaction() : Boolean.FALSE);
        }
    }

    /**
     * Registers the installation for the current user on a background thread. A ServiceException
     * is only logged.
     */
    @Background
    public void registerInstallation(String subscriptionToken, String subscriptionSku, Boolean privacyTransactionAnswered){
        Installation installation = null;
        try {
            User user = mySeaConditionsService.getUser();
            installation = billingService.registerInstallation(user, subscriptionToken, subscriptionSku, privacyTransactionAnswered);
        } catch (ServiceException e) {
            Log.e(getTag(), "Impossibile registrare l'installazione: " + e.getMessage());
        }
        // Runs even when registration failed, and then passes a null installation together with
        // the token.
        application.setPremium(installation, subscriptionToken);
    }
    
    /**
     * Touches a view, so it must be called on the UI thread; the dialog handlers and billing
     * callbacks call it there. It sets the status text from the first-boot flag and then starts
     * the background load.
     */
    public void prepareLoadForecastAndUserAndRegisterInstallation(Boolean privacyTransactionAnswered) {
    	if (prefManager.firstBoot().get()) {
            introStatus.setText(getResources().getString(R.string.first_boot));
        } else {
            introStatus.setText(getResources().getString(R.string.init_app));
        }
        loadForecastAndUserAndRegisterInstallation(privacyTransactionAnswered);
	}

    /**
     * Runs registration, forecast loading and login in that order. A ServiceException skips the
     * remaining steps, but the callback still runs.
     */
    @Background
    public void loadForecastAndUserAndRegisterInstallation(Boolean privacyTransactionAnswered) {

        try {
            
            //billing
            registerInstallation(prefManager.subscriptionToken().get(), prefManager.subscriptionSku().get(), privacyTransactionAnswered);

            //forecast
            forecast = forecastService.getForecast(true);
            // The forecast is published on the application object so that later screens can read
            // it.
            application.setForecast(forecast);

            //authentication
            User user = mySeaConditionsService.getUser();
            // Logs in again with the stored email and password. When no user is stored, null is
            // set as the application user.
            if (user != null) {
                user = mySeaConditionsService.login(user.getEmail(), user.getPassword());
            }
            application.setUser(user);
        } catch (ServiceException se) {
            Log.e(getTag(), se.getMessage());
        }

        // Reached both after success and after a caught exception, so the intro screen always
        // moves on.
        loadForecastAndUserAndRegisterInstallationCallback();
    }

    /**
     * Closes the intro and opens the next screen: the tutorial on first boot, otherwise the
     * start-view chooser until it has been shown, otherwise the application's main activity class.
     */
    @UiThread
    public void loadForecastAndUserAndRegisterInstallationCallback() {
        finish();
        //at the end of the first_boot the flag must be set to false
        boolean firstBoot = prefManager.firstBoot().get();
        prefManager.firstBoot().put(false);

        if (firstBoot) {
            launchActivity(ETransitionTypes.NO_TRANSITION, this, TutorialActivity_.class, null);
        } else if (!prefManager.chooseStartViewShowed().get()) {
            launchActivity(ETransitionTypes.NO_TRANSITION, this, ChooseStartViewActivity_.class, null);
        } else {
            launchActivity(ETransitionTypes.NO_TRANSITION, this, application.mainActivityClass, null);
        }
    }

    @Override
    public String getTag() {
        return "IntroActivity";
    }

}
