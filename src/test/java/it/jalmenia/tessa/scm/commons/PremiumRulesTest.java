/*
 * Three Robolectric tests of the premium and date rules. The first feeds
 * ApplicationContext.setPremium with installations built by the helper below, plus a store token,
 * and reads isPremium after each call. The second checks Utils.isTimesliceAvailableForFreemium on
 * dates around the current time. The third starts the replacement server, sets up the subscription
 * screen, then puts in place of its billing service a wrapper whose date answer the test controls.
 * Each pause and resume of the activity then makes the screen ask again.
 */
package it.jalmenia.tessa.scm.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.SubscriptionActivity_;
import it.jalmenia.tessa.scm.service.api.IBillingService;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.seaconditions2.AppRun;
import it.jalmenia.tessa.subscription.dto.PrivacyDTO;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the premium locks and the date check rest on: premium computed from the service's
 * installation, the store's token and the consent; free and locked time slices; the date dialog
 * for a clock that the service finds right, wrong or can't judge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumRulesTest {

    /**
     * Builds an installation whose last privacy record carries the given consent. The consent may
     * be null, which the first test uses for the empty-token case.
     */
    private static Installation installation(boolean premium, Boolean consent) {
        Installation installation = new Installation();
        installation.setPremium(premium);
        PrivacyDTO privacy = new PrivacyDTO();
        privacy.setAcceptTransaction(consent);
        installation.setLastPrivacy(privacy);
        return installation;
    }

    @Test
    public void premiumFromInstallationTokenAndConsent() {
        // The instance is shared, and each setPremium call overwrites what the last one set, so
        // each assertion reads only the pair passed just before it.
        ApplicationContext app = ApplicationContext_.getInstance();
        app.setPremium(null, null);
        assertFalse("no installation, no token", app.isPremium());
        app.setPremium(installation(false, Boolean.TRUE), "token");
        assertFalse("with consent the service's word decides", app.isPremium());
        app.setPremium(installation(false, null), "");
        assertFalse("an empty token is no subscription", app.isPremium());
        // Here the installation says not premium, but the consent is FALSE, so the "token" string
        // alone makes isPremium true. With consent TRUE and the same token, two lines up, the
        // result was false.
        app.setPremium(installation(false, Boolean.FALSE), "token");
        assertTrue("without consent the store's token decides", app.isPremium());
        app.setPremium(installation(true, Boolean.TRUE), null);
        assertTrue("a premium installation", app.isPremium());
    }

    @Test
    public void freeAndLockedSlices() {
        // All three dates are measured from one instant. One hour ago and 23 hours ahead are free,
        // 25 hours ahead is locked, so the cutoff lies between 23 and 25 hours ahead. The hour of
        // margin on each side keeps the test from hanging on the exact limit or on run time.
        long now = System.currentTimeMillis();
        assertTrue(Utils.isTimesliceAvailableForFreemium(new Date(now - 3600_000L)));
        assertTrue(Utils.isTimesliceAvailableForFreemium(new Date(now + 23 * 3600_000L)));
        assertFalse(Utils.isTimesliceAvailableForFreemium(new Date(now + 25 * 3600_000L)));
    }

    @Test
    public void dateDialogOnlyForAClockFoundWrong() throws Exception {
        // The replacement server must be up before setup(), since the screen talks to the billing
        // service while it is built.
        AppRun.server();
        ActivityController<SubscriptionActivity_> controller = Robolectric.buildActivity(SubscriptionActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity_.class)).setup();
        SubscriptionActivity_ screen = controller.get();
        // Gives the screen's first date check time to finish before the absence of a dialog is
        // asserted.
        AppRun.settle(1000);
        assertNull("a dialog for the device's own clock", ShadowDialog.getLatestDialog());

        final IBillingService real = screen.billingService;
        // With the real service, checkCurrentDate returns true and no dialog was shown above. A
        // false answer, set further down, is the one that opens the dialog.
        assertTrue("the service finds the device's clock wrong", real.checkCurrentDate());
        // A one-element array, so the anonymous service can read a value that the test changes
        // later. Null stands for "no answer" and makes the stub throw CONNECTION_PROBLEM.
        final Boolean[] answer = {null};
        // Only the date check is replaced; registration and installation info go on to the real
        // service.
        screen.billingService = new IBillingService() {
            public Installation registerInstallation(User user, String token, String sku, Boolean consent) throws ServiceException {
                return real.registerInstallation(user, token, sku, consent);
            }

            public Installation getInstallationInfo() {
                return real.getInstallationInfo();
            }

            public boolean checkCurrentDate() throws ServiceException {
                if (answer[0] == null) {
                    throw new ServiceException(EErrorCode.CONNECTION_PROBLEM);
                }
                return answer[0];
            }
        };
        // Pause and resume make the screen ask again, now through the stub. A thrown connection
        // problem must leave no dialog behind.
        controller.pause().resume();
        AppRun.settle(1000);
        assertNull("no answer opens no dialog", ShadowDialog.getLatestDialog());

        answer[0] = Boolean.FALSE;
        controller.pause().resume();
        // The dialog can appear after some delay, so the test polls for up to 5000 ms instead of
        // settling once.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.check_date_dialog_title), String.valueOf(shadowOf(dialog).getTitle()));
        // The positive button must start the system's date settings, which is read as the next
        // started intent within 2000 ms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = AppRun.nextStarted(2000);
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());
    }
}
