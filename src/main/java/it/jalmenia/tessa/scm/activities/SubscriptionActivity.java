/*
 * Shows the in-app subscription products offered through the billing helper, lets the user buy
 * one, and reports whether the installation's subscription or gift is still active. onStart builds
 * the helper and starts its asynchronous setup. On success, the inventory query reaches
 * mGotInventoryListener, which filters products by an availability date and hands them to
 * subscriptionsLoaded, the one place that builds product cards and chooses which panel is visible.
 * Tapping a card may first pass through two privacy dialogs, which register the installation on a
 * background thread before launchPurchaseFlow. The purchase result comes back through
 * onActivityResult to the helper and then to mPurchaseFinishedListener. onStop disposes the helper
 * and nulls mHelper, which the inventory, purchase and first setup callbacks check before
 * continuing.
 */
package it.jalmenia.tessa.scm.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.billing.IabHelper;
import it.jalmenia.tessa.scm.billing.IabResult;
import it.jalmenia.tessa.scm.billing.Inventory;
import it.jalmenia.tessa.scm.billing.Purchase;
import it.jalmenia.tessa.scm.billing.SkuDetails;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.subscription.dto.PrivacyDTO;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_subscription)
public class SubscriptionActivity extends BaseActivity {

    // (arbitrary) request code for the purchase flow
    protected static final int RC_REQUEST = 10001;


    /**
     * Parent of the inflated product cards; its child count tells subscriptionsLoaded whether
     * cards were already added.
     */
    @ViewById(R.id.subscription_list)
    LinearLayout subscriptionList;

    @ViewById(R.id.subscription_play_store_container)
    LinearLayout playStoreContainer;

    @ViewById(R.id.subscription_installation_info_id)
    TextView installationId;

    @ViewById(R.id.subscription_installation_unactive)
    ViewGroup installationUnactive;

    @ViewById(R.id.subscription_list_container)
    LinearLayout subscriptionListContainer;

    @ViewById(R.id.subscription_error_container)
    ViewGroup errorContainer;

    @ViewById(R.id.subscription_error_reload_button)
    ViewGroup errorReloadButton;

    @ViewById(R.id.subscription_error_text_1)
    TextView errorText1;

    @ViewById(R.id.subscription_error_text_2)
    TextView errorText2;

    @ViewById(R.id.subscription_installation_info_expireTime)
    TextView installationExpireTime;

    @ViewById(R.id.subscription_installation_info_expireTime_container)
    ViewGroup installationExpireTimeContainer;

    @ViewById(R.id.subscription_playstore_button)
    ViewGroup playStoreButton;

    /**
     * Product IDs read from the inapp_products array in onStart; position i pairs with entry i of
     * the inapp_products_availability array used by the inventory listener.
     */
    protected String[] skuSubscriptions;

    // The helper object
    protected IabHelper mHelper;

    /**
     * Kept so each button handler can dismiss its own dialog after starting the next step;
     * assigned only when the dialog was actually shown while started.
     */
    private AlertDialog privacyTransactionDialog;
    private AlertDialog privacyTransactionDialog2;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Turns the inventory into the list of offerable products. On failure it reports null, so
        // subscriptionsLoaded can show the billing error panel. Otherwise it keeps, in resource
        // order, each requested ID the store returned details for, tagged with its parsed
        // availability date.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(getTag(), "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(getTag(), "Failed to query inventory: " + result);
                subscriptionsLoaded(null);
                return;
            } else {
                Log.d(getTag(), "Query inventory was successful.");
            }

            // Owned purchases are only logged here; ownership is decided later in
            // subscriptionsLoaded from the saved token and the server installation record.
            List<Purchase> allPurchases = inventory.getAllPurchases();
            for (Purchase p : allPurchases) {
                Log.i(getTag(), "\n - purchase: " + p.getOriginalJson() + "\n\n");
            }

            String[] skuAvailabilities = getResources().getStringArray(R.array.inapp_products_availability);
            List<SkuDetails> skuDetailList = new ArrayList<>();
            // IDs without store details are skipped, so an unknown ID simply yields no card.
            for (int i = 0; i < skuSubscriptions.length; i++) {
                String sku = skuSubscriptions[i];
                SkuDetails skuDetails = inventory.getSkuDetails(sku);
                if (skuDetails != null) {
                    // An empty availability entry leaves the date null, which subscriptionsLoaded
                    // treats as always available; a text that fails to parse also yields null
                    // through parseSkuAvailability.
                    skuDetails.setAvailability(skuAvailabilities[i] != null && !skuAvailabilities[i].isEmpty() ? parseSkuAvailability(skuAvailabilities[i]) : null);
                    skuDetailList.add(skuDetails);
                }
            }

            Log.d(getTag(), "Initial inventory query finished");
            subscriptionsLoaded(skuDetailList);
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A user cancel is not treated as an error and falls into the else branch. Only a non-null
        // purchase is persisted, so the saved token and SKU exist before subscriptionPurchased
        // runs.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(getTag(), "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure() && !result.isUserCanceled()) {
                Log.e(getTag(), "Error purchasing: " + result);
                showAlertPurchaseDialog(R.string.drawer_title_subscription_unactive, R.string.subscription_error, null);
                return;
            } else {
                Log.d(getTag(), "Purchase successful.");
                if (purchase != null) {
                    // This stored token is what subscriptionsLoaded later reads to decide that a
                    // subscription is active.
                    prefManager.subscriptionToken().put(purchase.getToken());
                    prefManager.subscriptionSku().put(purchase.getSku());
                    subscriptionPurchased(purchase);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Progress stays visible until subscriptionsLoaded hides it at its end.
        toggleProgress(true);

        // Read again on every start because onStop discards the helper and this method rebuilds it
        // each time the screen becomes visible.
        skuSubscriptions = getResources().getStringArray(R.array.inapp_products);

        // A fresh helper per start; it is disposed and set to null in onStop.
        mHelper = new IabHelper(this, getString(R.string.iab_key));
        mHelper.enableDebugLogging(true);

        // With billing disabled, setup is never started and the screen goes straight to the
        // null-list path. That path shows the error panel unless a saved token or a premium
        // installation says otherwise.
        if (!application.isBillingEnabled()) {
            Log.d(getTag(), "Billing not enabled, skipping subscription check");
            subscriptionsLoaded(null);
            return;
        }

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(getTag(), "Setup finished.");

                // A setup failure also ends in subscriptionsLoaded(null), so the error panel or
                // the subscribed state is still shown.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(getTag(), "Problem setting up in-app billing: " + result);
                    subscriptionsLoaded(null);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(getTag(), "Setup successful. Querying inventory.");
                // Passing the product IDs makes the query also fetch their store details, which
                // the listener reads with getSkuDetails.
                List<String> moreSku = Arrays.asList(skuSubscriptions);
                mHelper.queryInventoryAsync(true, moreSku, mGotInventoryListener);
            }
        });

    }

    @AfterViews
    public void initSubscriptionActivity() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (application.isPremium()) {
        }
        setToolbarTitle(getString(R.string.drawer_title_subscription));
    }

    /**
     * Builds the product cards, only while the list is still empty. It then decides which panels
     * are visible from the saved subscription token, the server installation record, and the later
     * of its subscription and gift expiry times. A null argument means the product query did not
     * succeed; when nothing marks the user as subscribed, that shows the error panel with a reload
     * button.
     */
    public void subscriptionsLoaded(List<SkuDetails> subscriptionDetailList) {
        // The child-count check stops a second call, for example after the activity is started
        // again, from adding duplicate cards.
        if (subscriptionDetailList != null && subscriptionList.getChildCount() == 0) {
            Date now = new Date();
            List<SkuDetails> skuSubscriptionListAvailable = new ArrayList<>();
            Iterator<SkuDetails> iterator = subscriptionDetailList.iterator();
            while (iterator.hasNext()) {
                SkuDetails skuDetail = iterator.next();
                // A product stays offered while it has no availability date or that date is still
                // in the future. A date parsed from a day/month/year entry is midnight at the
                // start of that day, so the card disappears from that moment.
                if (skuDetail.getAvailability() == null || (skuDetail.getAvailability() != null && skuDetail.getAvailability().after(now))) {
                    skuSubscriptionListAvailable.add(skuDetail);
                }
            }

            View.OnClickListener cardSubscriptionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the helper has another asynchronous operation
                    // running.
                    if (!mHelper.isAsyncInProgress()) {
                        String subscriptionSku = (String) v.getTag();
                        Installation installationInfo = billingService.getInstallationInfo();
                        PrivacyDTO lastPrivacy = installationInfo != null ? installationInfo.getLastPrivacy() : null;
                        // Anything other than an explicit true acceptance routes through the
                        // privacy dialogs: no installation, no privacy record, or a null or false
                        // flag. Those dialogs end in the purchase flow either way.
                        if (lastPrivacy == null || lastPrivacy.getAcceptTransaction() == null || !lastPrivacy.getAcceptTransaction().booleanValue()) {
                            showPrivacyTransactionDialog(subscriptionSku);
                        } else {
                            launchPurchaseFlow(subscriptionSku);
                        }
                    }
                }
            };

            for (SkuDetails subscription : skuSubscriptionListAvailable) {
                // Inflated with the list as parent but not attached, so LinearLayout params exist
                // and the margin can be set before addView.
                View cardProduct = LayoutInflater.from(this).inflate(R.layout.card_inapp_product, subscriptionList, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardProduct.getLayoutParams();
                layoutParams.bottomMargin = dhelper.getSpacingSmall();

                TextView skuTitle = (TextView) cardProduct.findViewById(R.id.subscription_sku_text_1);
                TextView suggestionSubtitle = (TextView) cardProduct.findViewById(R.id.subscription_sku_text_2);

                ViewGroup container = (ViewGroup) cardProduct.findViewById(R.id.subscription_freemium_container);
                // The tag carries the SKU to the shared click listener, which reads it back with
                // getTag.
                container.setTag(subscription.getSku());
                container.setOnClickListener(cardSubscriptionClickListener);

                skuTitle.setText(subscription.getTitle() + " " + subscription.getPrice());
                suggestionSubtitle.setText(subscription.getDescription());

                subscriptionList.addView(cardProduct);
            }
        }

        Installation installation = billingService.getInstallationInfo();
        String subscriptionToken = prefManager.subscriptionToken().get();

        Log.d(getTag(), "subscriptionToken present: " + (subscriptionToken != null && !subscriptionToken.isEmpty()));
        Log.d(getTag(), "installationInfo: " + installation);

        // Expiry times come from the server record as epoch milliseconds.
        Calendar subscriptionExpireDate = null;
        if(installation != null && installation.getLastSubscription() != null) {
            subscriptionExpireDate = Calendar.getInstance();
            subscriptionExpireDate.setTimeInMillis(installation.getLastSubscription().getExpiresAt());
        }

        Calendar giftExpireDate = null;
        if(installation != null && installation.getLastGift() != null) {
            giftExpireDate = Calendar.getInstance();
            giftExpireDate.setTimeInMillis(installation.getLastGift().getExpiresAt());
        }

        // expireDate is the later of the two dates, or whichever one exists, or null. For example,
        // a subscription expiring at 2000 ms and a gift at 5000 ms gives 5000 ms. With equal times
        // the gift is picked, because after returns false.
        Calendar expireDate = null;
        if(subscriptionExpireDate != null && giftExpireDate != null) {
            if (subscriptionExpireDate.after(giftExpireDate))
                expireDate = subscriptionExpireDate;
            else
                expireDate = giftExpireDate;
        } else if(subscriptionExpireDate != null && giftExpireDate == null)
            expireDate = subscriptionExpireDate;
        else if(giftExpireDate != null && subscriptionExpireDate == null)
            expireDate = giftExpireDate;

        // A non-empty saved token counts as active at first; the expiry check below can turn it
        // off.
        boolean subscriptionActive = subscriptionToken != null && !subscriptionToken.isEmpty();
        boolean premiumInstallation = installation != null && installation.isPremium();

        // A premium installation alone does not set subscriptionActive, so a premium record
        // without a local token shows the product list instead of the store button.
        if (subscriptionActive || premiumInstallation) {

            if (expireDate != null) {
                // Past the expiry the token no longer counts, so the product list returns and the
                // store button is hidden.
                if (Calendar.getInstance().after(expireDate)) subscriptionActive = false;
            }

            playStoreContainer.setVisibility(subscriptionActive ? View.VISIBLE : View.GONE);
            subscriptionListContainer.setVisibility(subscriptionActive ? View.GONE : View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            playStoreButton.setVisibility(subscriptionActive ? View.VISIBLE : View.GONE);

            // The button opens the app's store listing page, built from the package name, with a
            // generic view intent.
            playStoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

        } else {

            // Not subscribed: the products are shown if the query returned a list, otherwise the
            // error panel.
            if (subscriptionDetailList != null) {

                playStoreContainer.setVisibility(View.GONE);
                subscriptionListContainer.setVisibility(View.VISIBLE);
                errorContainer.setVisibility(View.GONE);

            } else if (subscriptionDetailList == null) {

                playStoreContainer.setVisibility(View.GONE);
                subscriptionListContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);

                errorText1.setText(getString(R.string.error));
                errorText2.setText(getString(R.string.error_billing));

                errorReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reload recreates the activity, which runs onStop and onStart again and
                        // so repeats the whole billing setup.
                        recreate();
                    }
                });
            }

        }

        // Falls back to the unavailable text both when there is no installation and when its ID is
        // null or empty.
        String iid = installation != null ? installation.getInstallationId() : getString(R.string.unavailable);
        installationId.setText(iid != null && !iid.isEmpty() ? iid : getString(R.string.unavailable));

        // When no date exists the expiry row is hidden entirely, so its fallback text is not seen.
        installationExpireTime.setText( expireDate != null ? mhelper.formatDate(expireDate.getTime(), false, true, true) : getString(R.string.unavailable) );
        installationExpireTimeContainer.setVisibility(expireDate != null ? View.VISIBLE : View.GONE);

        Log.i(getTag(), "expireDate: " + expireDate);
        Log.i(getTag(), "installationInfo.isPremium(): " + (installation != null && installation.isPremium()));
        // A future expiry on a non-premium installation shows the inactive notice and hides the
        // store panel, overriding the visibility chosen above.
        if(expireDate != null && Calendar.getInstance().before(expireDate) && installation != null && !installation.isPremium()) {
            installationUnactive.setVisibility(View.VISIBLE);
            playStoreContainer.setVisibility(View.GONE);
        }

        toggleProgress(false);
    }

    /**
     * The helper gets the first chance at every result and calls mPurchaseFinishedListener for its
     * purchase request. Only results it reports as not handled go to the superclass. Nothing is
     * forwarded once onStop has nulled the helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getTag(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * First privacy dialog, not cancelable, so the user must pick a button. Accepting registers
     * consent as true and proceeds to purchase; declining opens the second dialog. It is shown
     * only while the activity is started, otherwise the field keeps its previous value.
     */
    private void showPrivacyTransactionDialog(final String subscriptionSku) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.privacy_dialog_transction_title));
        alert.setMessage(getString(R.string.privacy_transction_content));
        alert.setPositiveButton(getString(R.string.privacy_dialog_transction_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                registerInstallationForPrivacy(subscriptionSku, Boolean.TRUE);
                privacyTransactionDialog.dismiss();
            }
        });
        alert.setNegativeButton(getString(R.string.privacy_dialog_transction_not_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showPrivacyTransactionDialog2(subscriptionSku);
                privacyTransactionDialog.dismiss();
            }
        });

        if (isStarted()) {
            privacyTransactionDialog = alert.show();
        }
    }

    /**
     * Second dialog: continuing registers consent as false and still proceeds to purchase. Going
     * back reopens the first dialog, so the user can move between the two until one registration
     * is made.
     */
    private void showPrivacyTransactionDialog2(final String subscriptionSku) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.privacy_dialog_transction_title));
        alert.setMessage(getString(R.string.privacy_transction_content_2));
        alert.setPositiveButton(getString(R.string.privacy_dialog_transction_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                registerInstallationForPrivacy(subscriptionSku, Boolean.FALSE);
                privacyTransactionDialog2.dismiss();
            }
        });
        alert.setNegativeButton(getString(R.string.privacy_dialog_transction_back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showPrivacyTransactionDialog(subscriptionSku);
                privacyTransactionDialog2.dismiss();
            }
        });

        if (isStarted()) {
            privacyTransactionDialog2 = alert.show();
        }
    }

    @Background
    public void registerInstallationForPrivacy(String subscriptionSku, Boolean privacyTransaction) {
        try {
            billingService.registerInstallation(user, null, null, privacyTransaction);
        } catch (ServiceException se) {
            Log.e(getTag(), "Errore durante la registrazione dell'installazione" + se.getMessage());
        }
        launchPurchaseFlow(subscriptionSku);
    }

    @Background
    public void registerInstallationForSubscription(String subscriptionToken, String subscriptionSku, Boolean privacyTransaction) {
        Installation installation = null;
        try {
            installation = billingService.registerInstallation(user, subscriptionToken, subscriptionSku, privacyTransaction);
        } catch (ServiceException se) {
            Log.e(getTag(), "Errore durante la registrazione dell'installazione" + se.getMessage());
        }
        registerInstallationForSubscriptionCallback(installation, subscriptionToken);
    }

    @UiThread
    public void registerInstallationForSubscriptionCallback(Installation installation, String subscriptionToken) {
        application.setPremium(installation, subscriptionToken);
        launchActivity(SubscriptionActivity.this, getUser_2() == null ? RegistrationActivity_.class : application.mainActivityClass, null, true);
    }

    /**
     * If setup has not completed, a new setup is started and the purchase is launched from its
     * callback; a failed setup shows the error dialog instead.
     */
    protected void launchPurchaseFlow(final String skuSubscription) {

        if (mHelper.isSetupDone()) {
            final SubscriptionActivity activity = this;
            mHelper.launchPurchaseFlow(activity, skuSubscription, RC_REQUEST, mPurchaseFinishedListener, "");
        } else {
            final SubscriptionActivity activity = this;
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isFailure()) {
                        mHelper.launchPurchaseFlow(activity, skuSubscription, RC_REQUEST, mPurchaseFinishedListener, "");
                    } else {
                        showAlertPurchaseDialog(R.string.drawer_title_subscription_unactive, R.string.subscription_error, null);
                    }
                }
            });
        }

    }

    /**
     * Decides what follows a purchase from the stored privacy consent. With acceptance true, the
     * purchase is registered with the server, whose callback navigates away. Otherwise only a
     * completion dialog appears; its OK closes this screen and opens registration or the main
     * activity.
     */
    public void subscriptionPurchased(Purchase purchase) {

        final SubscriptionActivity activity = this;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
                launchActivity(activity, getUser_2() == null ? RegistrationActivity_.class : application.mainActivityClass, null, true);
            }
        };

        Installation installationInfo = billingService.getInstallationInfo();
        PrivacyDTO privacy = installationInfo != null ? installationInfo.getLastPrivacy() : null;
        Boolean acceptTransaction = privacy != null ? privacy.getAcceptTransaction() : null;

        if (acceptTransaction != null && !acceptTransaction.equals(Boolean.FALSE)){
            registerInstallationForSubscription(purchase.getToken(), purchase.getSku(), null);
        } else {
            showAlertPurchaseDialog(R.string.drawer_title_subscription_unactive, R.string.subscription_completed, onClickListener);
        }
    }

    /**
     * Shown only while started; a null listener leaves the OK button to simply close the dialog.
     */
    private void showAlertPurchaseDialog(int titleRes, int messageRes, android.content.DialogInterface.OnClickListener onClickListener) {
        if (isStarted()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(titleRes));
            alert.setMessage(getString(messageRes));
            alert.setPositiveButton(getString(R.string.ok), onClickListener);
            alert.show();
        }
    }

    /**
     * Parses a day/month/year string in the default time zone. An unparsable string is logged and
     * returns null, which the product filter treats as no availability limit.
     */
    private Date parseSkuAvailability(String dateString) {

        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            date = sdf.parse(dateString);
        } catch (Exception e) {
            Log.e(getTag(), "Error parsing product availability date " + dateString);
        }
        return date;
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(getTag(), "Destroying IabHelper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
            break;
        }
        return false;
    }

    @Override
    public String getTag() {
        return "SubscriptionActivity";
    }
}
