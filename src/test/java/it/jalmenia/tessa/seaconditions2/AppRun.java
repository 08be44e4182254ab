package it.jalmenia.tessa.seaconditions2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.ChooseStartViewActivity_;
import it.jalmenia.tessa.scm.activities.TutorialActivity_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.billing.BillingService_;
import it.jalmenia.tessa.scm.service.bullettins.BullettinService_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.connection.ConnectionStrategyService_;
import it.jalmenia.tessa.scm.service.feed.FeedService_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.moon.MoonService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.places.PlacesService_;
import it.jalmenia.tessa.seaconditions2.activities.IntroActivity_;
import it.jalmenia.tessa.seaconditions2.activities.MainActivity_;
import it.jalmenia.tessa.stubserver.StubServer;

/**
 * Runs the app as Android does under Robolectric: the replacement server in the same process, each
 * activity that the app starts built from its intent, the main looper run while background work
 * finishes. Shared by the start command and the job tests.
 */
public final class AppRun {

    private static StubServer server;

    private AppRun() {
    }

    /**
     * Starts the replacement server once per JVM on the port that the settings name. Each Robolectric
     * sandbox loads this class anew: where the port is taken, another sandbox's server serves it.
     */
    public static synchronized StubServer server() throws Exception {
        // each test is a new process for the app: its singleton beans start again with this
        // test's application, and keep nothing of an earlier test's user, cache or services
        for (Class<?> bean : new Class<?>[] {CacheManager_.class, MySeaConditionsService_.class, ForecastService_.class,
                AlertsService_.class, BullettinService_.class, BillingService_.class, MoonService_.class,
                FeedService_.class, PlacesService_.class, ConnectionStrategyService_.class}) {
            Field instance = bean.getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // native graphics set up on the main thread before the map's tile threads first decode
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        if (server == null) {
            server = new StubServer();
            try {
                server.start(StubServer.DEFAULT_PORT);
            } catch (BindException e) {
                System.out.println("[server] already running on port " + StubServer.DEFAULT_PORT);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, giving background threads time to post. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets pending background work and its UI callbacks run. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Builds and shows an activity from an intent, as the system does for startActivity. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            settle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next intent that the app started, waiting for it while background work runs. */
    public static Intent nextStarted(long timeoutMillis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMillis);
        return next[0];
    }

    /**
     * Starts the app from its launcher activity and follows each screen that it opens, taking the
     * step that a person takes on the screens of a first start (the tutorial to its end, the
     * start-view chooser's default), until the main screen; each screen is shown. Returns the
     * main activity, or null when the app stops elsewhere.
     */
    public static Activity startApp(String prefix) throws Exception {
        Activity activity = launch(new Intent(RuntimeEnvironment.getApplication(), IntroActivity_.class));
        show(activity, prefix + "-1-intro");
        for (int screen = 2; screen < 8; screen++) {
            Intent next = nextStarted(30000);
            if (next == null) {
                return null;
            }
            activity = launch(next);
            if (activity instanceof MainActivity_) {
                settle(3000);
                show(activity, prefix + "-" + screen + "-main");
                return activity;
            }
            show(activity, prefix + "-" + screen + "-" + activity.getClass().getSimpleName());
            if (activity instanceof TutorialActivity_) {
                for (int page = 0; page < 4; page++) {
                    activity.findViewById(R.id.tutorial_left_button).performClick();
                    settle(100);
                }
                activity.findViewById(R.id.tutorial_right_button).performClick();
            } else if (activity instanceof ChooseStartViewActivity_) {
                activity.findViewById(R.id.choose_start_view_image_dashboard).performClick();
                activity.findViewById(R.id.choose_start_view_submit).performClick();
            }
        }
        return null;
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts and saves a PNG of it under target/screens. */
    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("[screen] " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + name + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
