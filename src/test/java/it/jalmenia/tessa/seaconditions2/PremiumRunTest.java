/*
 * Runs the subscription paths from a fresh install with a leftover token and premium flag. The
 * first start must register an installation and clear both. A second start must reuse the same
 * installation id. The drawer then opens the subscription screen, where the store's two products
 * and the installation id are shown. The test taps a product, steps through the consent dialogs,
 * and waits for the billing error the store's unpaid answer brings. Finally it opens a detail with
 * a locked slice and follows the premium dialog to the subscription screen. The helpers button and
 * find read the latest dialog and collect visible lock views.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.SubscriptionActivity_;
import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.billing.BillingService;
import it.jalmenia.tessa.scm.service.billing.BillingService_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Subscription and premium from the app's start: the installation registered and kept, the
 * subscription screen reached from the drawer with the store's products, a purchase through the
 * consent dialogs that the store answers unpaid, and a locked time slice leading to that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumRunTest {

    /**
     * The installation and user that earlier runs in this JVM left in the app's cache singleton
     * are dropped, so the app starts as a fresh install would.
     */
    public static void freshInstall(Context app) {
        CacheManager_.getInstance_(app).remove(BillingService.CACHE_KEY_INSTALLATION);
        CacheManager_.getInstance_(app).remove("user");
    }

    @Test
    public void subscriptionFromTheStartEndsUnpaid() throws Exception {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        freshInstall(app);
        // a token and a premium flag left in the settings don't survive the store's check at start
        new PreferenceManager_(app).subscriptionToken().put("left-over");
        new PreferenceManager_(app).premium().put(true);
        Activity first = AppRun.startApp("premium-first");
        assertNotNull(first);
        Installation installation = BillingService_.getInstance_(first).getInstallationInfo();
        assertNotNull("the start registers no installation", installation);
        assertFalse(ApplicationContext_.getInstance().isPremium());
        // An empty token after start shows the leftover one was cleared, alongside isPremium being
        // false.
        assertTrue(new PreferenceManager_(app).subscriptionToken().get().isEmpty());
        // Fails if any dialog is showing right after start; the message names the date dialog as
        // the case to rule out.
        assertFalse("a right clock opens the date dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A second start in the same run must return the installation registered by the first, not
        // a new id.
        MainActivity main = (MainActivity) AppRun.startApp("premium-again");
        String id = installation.getInstallationId();
        assertEquals("the kept installation id is not sent again", id, BillingService_.getInstance_(main).getInstallationInfo().getInstallationId());

        // drawer: Subscription
        main.mDrawerLayout.openDrawer(Gravity.START, false);
        ListView drawer = main.navigationDrawerList;
        int position = main.getDrawerItemIndex(MainActivity.DRAWER_ITEM_SUBSCRIPTION);
        // ListView children are only the visible rows, so the child index is the position minus
        // getFirstVisiblePosition. The drawer opens and closes with animation off.
        drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()), position, position);
        main.mDrawerLayout.closeDrawer(Gravity.START, false);
        Activity subscription = AppRun.launch(AppRun.nextStarted(10000));
        assertTrue(subscription instanceof SubscriptionActivity_);
        AppRun.show(subscription, "premium-subscription");
        List<String> texts = AppRun.texts(subscription.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(id));
        // The product labels, including the euro sign and the Italian wording, must match the
        // store's texts exactly.
        assertTrue(texts.toString(), texts.contains("Premium - 1 mese \u20ac 1,99"));
        assertTrue(texts.toString(), texts.contains("Premium - 1 anno \u20ac 14,99"));

        // a tap: consent dialogs (refuse, back, accept), then the purchase flow, answered unpaid
        ViewGroup list = subscription.findViewById(R.id.subscription_list);
        list.getChildAt(0).findViewById(R.id.subscription_freemium_container).performClick();
        AppRun.settle(300);
        // The order is: refuse the first consent, which brings a second dialog; refuse that, which
        // brings the first back; then accept. button checks each dialog's message, so a dialog out
        // of order fails. A settle after each tap lets the next dialog appear.
        button(R.string.privacy_transction_content, AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.settle(300);
        button(R.string.privacy_transction_content_2, AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.settle(300);
        button(R.string.privacy_transction_content, AlertDialog.BUTTON_POSITIVE).performClick();
        String error = subscription.getString(R.string.subscription_error);
        // The condition holds only while the latest dialog is showing and its message equals
        // subscription_error.
        assertTrue("no billing error after the purchase attempt", AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && error.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 10000));
        assertFalse(ApplicationContext_.getInstance().isPremium());
        // The purchase failed, but the accepted consent must still be stored on the installation's
        // last privacy record.
        assertEquals(Boolean.TRUE, BillingService_.getInstance_(main).getInstallationInfo().getLastPrivacy().getAcceptTransaction());

        // a locked slice of the detail: the premium dialog, which leads to the subscription screen
        main.loadForecastGeoDetail("Premium", null, null, new LatLng(39.5, 15.5), -1);
        Intent detailIntent = AppRun.nextStarted(15000);
        assertNotNull(detailIntent);
        Activity detail = AppRun.launch(detailIntent);
        assertTrue(detail instanceof DetailActivity_);
        List<View> locks = new ArrayList<>();
        // The list is cleared on every check, so it reflects a single scan of the tree rather than
        // piling up across checks.
        assertTrue("no locked slice", AppRun.waitFor(() -> { locks.clear(); find(detail.getWindow().getDecorView(), locks); return !locks.isEmpty(); }, 15000));
        AppRun.show(detail, "premium-detail");
        locks.get(0).performClick();
        AppRun.settle(300);
        button(R.string.dialog_premium_message, AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = AppRun.nextStarted(5000);
        assertEquals(SubscriptionActivity_.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Asserts that the latest dialog is showing with the given message, then returns its button
     * for which, either BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private static View button(int message, int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(message), String.valueOf(shadowOf(dialog).getMessage()));
        return dialog.getButton(which);
    }

    private static void find(View view, List<View> locks) {
        // isShown also requires every ancestor to be visible, so a lock inside a hidden page is
        // not collected.
        if (view.getId() == R.id.card_forecast_pager_lock && view.getVisibility() == View.VISIBLE && view.isShown()) {
            locks.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), locks);
            }
        }
    }
}
