package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.fragments.MapSCFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher activity inside the manifest's application, with the replacement
 * server. A first start goes through the screens of a first boot to the main screen; a start after
 * it, with the same preferences, reaches the main screen too, whose drawer changes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartThenMainScreen() throws Exception {
        AppRun.server();
        assertNotNull("the first start does not reach the main screen", AppRun.startApp("first"));
        Activity main = AppRun.startApp("again");
        assertNotNull("a later start does not reach the main screen", main);
        assertNotNull(main.findViewById(R.id.navigation_drawer));

        // a drawer tap, then Home before the drawer has closed: the screen still changes
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        layout.openDrawer(Gravity.START, false);
        int position = ((MainActivity) main).getDrawerItemIndex(MainActivity.DRAWER_ITEM_MAP);
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, position, position);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        for (int i = 0; i < 100 && layout.isDrawerVisible(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        AppRun.settle(500);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MapSCFragment);
    }
}
