/*
 * Opens each informational screen the way a user reaches it and checks the intent that results and
 * the screen that opens. Every test starts the fake server first. Most launch the app through
 * AppRun.startApp, while the tutorial test launches the intro activity directly. Navigation is
 * checked through started, which asserts the class of the next started intent and launches it.
 * pass and frames advance Robolectric's main looper; frames also draws the window, and drawerItem
 * uses it so the drawer's slide completes before and after the tap.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.CreditsActivity_;
import it.jalmenia.tessa.scm.activities.LoginActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.TextActivity_;
import it.jalmenia.tessa.scm.activities.TutorialActivity_;
import it.jalmenia.tessa.scm.activities.WebViewActivity_;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerActivity;
import it.jalmenia.tessa.scm.service.billing.BillingService_;
import it.jalmenia.tessa.seaconditions2.activities.IntroActivity_;
import it.jalmenia.tessa.seaconditions2.activities.MainActivity_;

/**
 * The screens that inform, each opened from where the app offers it: the tutorial of the first
 * start, the drawer's guide with its web pages, tutorial and credits, a dashboard notice's text,
 * and the drawer's contact item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensRunTest {

    /** Lets time pass on the main looper, so animations and delayed work run. */
    private static void pass(long millis) {
        // idleFor advances the paused main-looper clock by millis and runs every task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppRun.settle(100);
    }

    /** Lets a second pass with the screen drawn at each frame, as a display does (the drawer slides on draw). */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the root's size, so the window must already be laid out.
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each come to about 960 ms of animation, and each frame is drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        AppRun.settle(100);
    }

    /** Opens the drawer and taps the item, as a person does. */
    private static void drawerItem(Activity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        frames(main);
        ListView list = (ListView) main.findViewById(R.id.navigation_drawer);
        // The index comes from the activity's own id-to-position mapping, so reordering the drawer
        // items does not break the tap.
        int position = ((NavigationDrawerActivity) main).getDrawerItemIndex(id);
        // The row view is built from the adapter with no convertView, so the tap works even if
        // that row is not attached. The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        frames(main);
    }

    private static Activity started(Class<?> type) {
        Intent next = AppRun.nextStarted(10000);
        // A null intent fails here, with the expected class named in the message.
        assertNotNull("nothing opened, " + type.getSimpleName() + " expected", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppRun.launch(next);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialPagesThenLoginOrMainScreen() throws Exception {
        AppRun.server();
        AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), IntroActivity_.class));
        Activity tutorial = started(TutorialActivity_.class);
        TextView forward = (TextView) tutorial.findViewById(R.id.tutorial_left_button);
        TextView end = (TextView) tutorial.findViewById(R.id.tutorial_right_button);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        int[] first = {R.string.tutorial_step1_text1, R.string.tutorial_step2_text1, R.string.tutorial_step3_text1,
                R.string.tutorial_step4_text1, R.string.tutorial_step5_text1};
        // The five pages are visited in turn, with a 1000 ms pass before each so the page change
        // settles. On pages 0 to 3 the left button reads "forward", the right button is GONE, and
        // a tap advances the pager.
        for (int page = 0; page < 5; page++) {
            pass(1000);
            assertEquals(page, pager.getCurrentItem());
            List<String> texts = AppRun.texts(pager);
            assertTrue(page + ": " + texts, texts.contains(tutorial.getString(first[page])));
            // The indicator always has five children, whichever page is current.
            assertEquals(5, ((android.view.ViewGroup) tutorial.findViewById(R.id.tutorial_pager_indicator)).getChildCount());
            if (page < 4) {
                assertEquals(tutorial.getString(R.string.tutorial_forward), forward.getText().toString());
                assertEquals(View.GONE, end.getVisibility());
                forward.performClick();
            }
        }
        AppRun.show(tutorial, "info-tutorial-last");
        // On the last page the same two buttons change role: the left one leads to login and the
        // right one, now shown, ends the tutorial.
        assertEquals(tutorial.getString(R.string.tutorial_login), forward.getText().toString());
        assertEquals(tutorial.getString(R.string.tutorial_end), end.getText().toString());
        // Both taps act on the same tutorial activity. The left button starts LoginActivity_ and
        // the right button starts MainActivity_.
        forward.performClick();
        started(LoginActivity_.class);
        end.performClick();
        started(MainActivity_.class);
    }

    @Test
    public void guideRowsOpenWebPagesTutorialAndCredits() throws Exception {
        AppRun.server();
        Activity main = AppRun.startApp("guide");
        drawerItem(main, MainActivity.DRAWER_ITEM_TUTORIAL);
        AppRun.show(main, "info-guide");
        List<String> rows = AppRun.texts(main.findViewById(R.id.main_container));
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.tutorials_whatstessa_title)));
        // Each expected URL is service_host, a slash, the default locale's country code, and then
        // the page's path string. For country "IT" the result is host + "/IT" + path.
        String base = main.getString(R.string.service_host) + "/" + Locale.getDefault().getCountry();
        int[][] pages = {{R.id.tutorial_row_discoverseaconditions, R.string.webview_discoverapp_url},
                {R.id.tutorial_row_whatstessa, R.string.webview_tessa_url},
                {R.id.tutorial_row_conditions, R.string.webview_terms_conditions_url}};
        for (int[] page : pages) {
            main.findViewById(page[0]).performClick();
            Activity web = started(WebViewActivity_.class);
            WebView view = (WebView) web.findViewById(R.id.webView);
            assertEquals(base + main.getString(page[1]), shadowOf(view).getLastLoadedUrl());
            // The test opens a real connection to the loaded URL, so that address must answer 200.
            assertEquals(200, ((HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection()).getResponseCode());
            // The web screen's title must match one of the guide's row texts.
            assertTrue(rows.contains(text(web, R.id.toolbar_title)));
            WebViewClient client = shadowOf(view).getWebViewClient();
            View progress = web.findViewById(R.id.loading_animation);
            // Robolectric's WebView loads nothing, so the test calls the client's callbacks
            // itself. This checks that the loading animation shows on start and hides on finish.
            client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
            assertEquals(View.VISIBLE, progress.getVisibility());
            client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
            assertEquals(View.GONE, progress.getVisibility());
        }
        main.findViewById(R.id.tutorial_row_wizard).performClick();
        started(TutorialActivity_.class);
        main.findViewById(R.id.tutorial_row_info).performClick();
        Activity credits = started(CreditsActivity_.class);
        AppRun.show(credits, "info-credits");
        // The version line must be the credits_app_version string formatted with "1.0" and "1".
        assertEquals(main.getString(R.string.credits_app_version, "1.0", "1"), text(credits, R.id.credits_app_version));
    }

    @Test
    public void noticeCardOpensItsText() throws Exception {
        AppRun.server();
        Activity main = AppRun.startApp("text");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_list);
        View title = null;
        // The loop stops at the first attached item that holds a feed-row title. Items scrolled
        // out of view are not examined.
        for (int i = 0; i < list.getChildCount() && title == null; i++) {
            title = list.getChildAt(i).findViewById(R.id.card_feed_row_title);
        }
        assertNotNull("no notice card on the dashboard", title);
        String card = ((TextView) title).getText().toString();
        // findContainingItemView climbs from the title to the list item's root, and that root is
        // what gets the click.
        list.findContainingItemView(title).performClick();
        Activity text = started(TextActivity_.class);
        ImageView image = (ImageView) text.findViewById(R.id.image);
        // The image counts as loaded once its drawable is a BitmapDrawable.
        assertTrue("no image", AppRun.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 10000));
        AppRun.show(text, "info-text");
        // The card's title must appear both as the text screen's heading and as its toolbar title.
        assertEquals(card, text(text, R.id.title));
        assertEquals(card, text(text, R.id.toolbar_title));
        assertTrue(text(text, R.id.text).length() > 0);
    }

    @Test
    public void contactSendsMailToSupport() throws Exception {
        AppRun.server();
        Activity main = AppRun.startApp("contact");
        drawerItem(main, MainActivity.DRAWER_ITEM_CONTACT_US);
        Intent chooser = AppRun.nextStarted(10000);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT. Its first EMAIL recipient
        // must be the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(main.getString(R.string.app_support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        System.out.println("[contact] " + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " / " + body);
        String id = BillingService_.getInstance_(main).getInstallationInfo().getInstallationId();
        // The body must carry the installation id, the device model, and the numeric SDK level, so
        // support can identify the installation and the device.
        assertTrue(body, body.contains(id) && body.contains(Build.MODEL) && body.contains(String.valueOf(Build.VERSION.SDK_INT)));
    }
}
