package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import it.jalmenia.tessa.scm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher activity inside the manifest's application, with the replacement
 * server. A first start goes through the screens of a first boot to the main screen; a start after
 * it, with the same preferences, reaches the main screen too.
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
    }
}
