/*
 * Checks the subscription screen's failure paths under Robolectric. Setup gets the server and
 * resets the installation through PremiumRunTest.freshInstall, and each test then opens the
 * screen. Where the store matters, the screen's mHelper is replaced with an anonymous IabHelper
 * whose overrides answer at once, and the first product is tapped. Results are read from dialogs,
 * started activities, stored preferences and the premium flag of the application context.
 */
package it.jalmenia.tessa.scm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.billing.IabHelper;
import it.jalmenia.tessa.scm.billing.IabResult;
import it.jalmenia.tessa.scm.billing.Purchase;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.billing.BillingService_;
import it.jalmenia.tessa.seaconditions2.AppRun;
import it.jalmenia.tessa.seaconditions2.PremiumRunTest;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The subscription screen's rules: billing off, a store whose setup fails, and a store that says
 * paid (a fake among the tests) while the service does not confirm the subscription. Same
 * graphics mode as the whole-app tests, so all share one sandbox and one replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionActivityTest {

    /**
     * Application context, set in setUp and used for strings, intents and preferences.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
        PremiumRunTest.freshInstall(app);
    }

    /** The screen as the drawer and the premium dialog open it. */
    private SubscriptionActivity_ open() {
        return AppRun.launch(new Intent(app, SubscriptionActivity_.class));
    }

    @Test
    public void billingOffShowsTheStoreErrorAndNoProducts() {
        // Billing is switched off before the screen opens, so it shows the billing error and no
        // products, and the list's container is gone.
        ApplicationContext_.getInstance().setBillingEnabled(false);
        SubscriptionActivity_ screen = open();
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.error_billing)));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.subscription_list)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.subscription_list_container).getVisibility());
    }

    @Test
    public void storeSetupFailureOnPurchaseShowsTheBillingError() throws Exception {
        // Registers an installation through the billing service with three nulls and TRUE before
        // the screen opens; the product list must then have entries for tapFirstProduct.
        BillingService_.getInstance_(app).registerInstallation(null, null, null, Boolean.TRUE);
        SubscriptionActivity_ screen = open();
        // Replaced after opening, so only the tap uses it; setup reports code 3 at once, before
        // any purchase flow.
        screen.mHelper = new IabHelper(screen, "test") {
            @Override
            public void startSetup(OnIabSetupFinishedListener listener) {
                listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            }
        };
        tapFirstProduct(screen);
        // The failed setup ends in a dialog with the subscription error, and premium stays off.
        assertDialog(R.string.subscription_error);
        assertFalse(ApplicationContext_.getInstance().isPremium());
    }

    @Test
    public void paidInTheStoreWithoutUserLeadsToRegistrationUnconfirmed() throws Exception {
        BillingService_.getInstance_(app).registerInstallation(null, null, null, Boolean.TRUE);
        SubscriptionActivity_ screen = open();
        // Purchase's three-string constructor is not public, so reflection builds a one-month
        // purchase with token "test-token" and empty JSON.
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(String.class, String.class, String.class);
        purchase.setAccessible(true);
        final Purchase paid = purchase.newInstance("premium_1_month", "test-token", "{}");
        screen.mHelper = new IabHelper(screen, "test") {
            @Override
            public boolean isSetupDone() {
                return true;
            }

            @Override
            public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), paid);
            }
        };
        tapFirstProduct(screen);
        // Without a logged-in user the screen goes on to registration and keeps the store's token
        // in preferences.
        Intent next = AppRun.nextStarted(10000);
        assertNotNull(next);
        assertEquals(RegistrationActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("test-token", new PreferenceManager_(app).subscriptionToken().get());
        // consent given and the service's installation not premium: the store's word is not enough
        assertFalse(ApplicationContext_.getInstance().isPremium());
    }

    /**
     * Clicks the first product's freemium container and settles 300 ms for its handlers; the
     * non-empty check gives a clear failure when no products were loaded.
     */
    private static void tapFirstProduct(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.subscription_list);
        assertTrue(list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.subscription_freemium_container).performClick();
        AppRun.settle(300);
    }

    /**
     * Polls for up to five seconds until the latest dialog is a showing AlertDialog whose message
     * equals the given string.
     */
    private void assertDialog(int message) {
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(message).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 5000));
    }
}
