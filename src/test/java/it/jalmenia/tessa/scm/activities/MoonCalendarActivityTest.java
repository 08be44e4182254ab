/*
 * Checks the moon calendar screen under Robolectric. After a load, picking a month from the
 * toolbar menu refills the list with that month's days. With no cached calendar and the server
 * stopped, the screen drops its progress, shows the generic service error and hides the month
 * picker. Expected lengths and weekdays come from the current year, so the test holds in any year.
 */
package it.jalmenia.tessa.scm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.moon.MoonService;
import it.jalmenia.tessa.seaconditions2.AppRun;
import it.jalmenia.tessa.stubserver.StubServer;

/**
 * The moon calendar: the month menu switches the list to that month of the current year; a load
 * that fails hides the progress and says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other app runs, which holds the server
public class MoonCalendarActivityTest {

    /**
     * Opens the screen from the intent builder of the generated activity class.
     */
    private MoonCalendarActivity_ open() {
        return AppRun.launch(MoonCalendarActivity_.intent(RuntimeEnvironment.getApplication()).get());
    }

    @Test
    public void monthMenuShowsThatMonthOfTheYear() throws Exception {
        AppRun.server();
        MoonCalendarActivity_ activity = open();
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.moon_list);
        // The list fills asynchronously, so the month menu is checked only after data has arrived.
        assertTrue(AppRun.waitFor(() -> days.getAdapter().getItemCount() > 0, 20000));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue("the month picker is not offered", toolbar.getMenu().findItem(R.id.action_datepicker).isVisible());

        // February: its length and the weekday of its first day belong to the current year
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.february, 0));
        // Cleared first so the current time of day does not leak into the date; it is then set to
        // February 1 of this year, and a leap year gives a length of 29.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.FEBRUARY, 1);
        int length = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the array, whose
        // index 0 must hold Sunday's name; the first row reads as that name followed by " 1".
        String firstDay = activity.getResources().getStringArray(R.array.day_of_weeks)[first.get(Calendar.DAY_OF_WEEK) - 1] + " 1";
        // Waits for both the new length and a bound first row, because the holder is null until it
        // is laid out.
        assertTrue(AppRun.waitFor(() -> days.getAdapter().getItemCount() == length
                && days.findViewHolderForAdapterPosition(0) != null, 10000));
        assertEquals(activity.getString(R.string.february), ((TextView) activity.findViewById(R.id.toolbar_subtitle)).getText().toString());
        assertEquals(firstDay, ((TextView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moon_date_value)).getText().toString());

        // The menu and string ids keep their spelling as declared; December always has 31 rows.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.decemeber, 0));
        assertTrue(AppRun.waitFor(() -> days.getAdapter().getItemCount() == 31, 10000));
        assertEquals(activity.getString(R.string.decemeber), ((TextView) activity.findViewById(R.id.toolbar_subtitle)).getText().toString());
    }

    @Test
    public void failedLoadHidesProgressAndSaysSo() throws Exception {
        // This year's cached calendar is removed before the server stops, so the load can only
        // fail.
        StubServer server = AppRun.server();
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).remove(
                String.format(MoonService.CACHE_KEY_MOON_INFO_CALENDAR, Calendar.getInstance().get(Calendar.YEAR)));
        server.stop();
        try {
            MoonCalendarActivity_ activity = open();
            View progress = activity.findViewById(R.id.loading_animation);
            View popdown = activity.findViewById(R.id.alert_popdown);
            assertTrue("the failed load keeps spinning", AppRun.waitFor(
                    () -> progress.getVisibility() != View.VISIBLE && popdown.getVisibility() == View.VISIBLE, 20000));
            assertEquals(activity.getString(R.string.error_service_generic),
                    ((TextView) activity.findViewById(R.id.alert_popdown_text)).getText().toString());
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            assertFalse(toolbar.getMenu().findItem(R.id.action_datepicker).isVisible());
        } finally {
            // Restarted in finally on the default port, so later tests that share the server find
            // it even when an assertion fails.
            server.start(StubServer.DEFAULT_PORT);
        }
    }
}
