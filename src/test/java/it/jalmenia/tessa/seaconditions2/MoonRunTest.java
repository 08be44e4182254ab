/*
 * Starts the app, finds the moon card on the dashboard, checks its texts and its drawn moon, then
 * follows the calendar link. The calendar must list every day of the current month, with the month
 * name as the subtitle and the first row showing day 1. Every step waits on AppRun.waitFor, and
 * the calendar is launched by the test from the intent the click started.
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.MoonCalendarActivity_;
import it.jalmenia.tessa.scm.custom.MoonView;

/**
 * From the app's start: the dashboard's moon card shows today's phase, its visibility, the next
 * full and new moon and the moon drawn; its calendar link opens the current month, a row per day.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonRunTest {

    @Test
    public void moonCardThenCalendarOfTheMonth() throws Exception {
        AppRun.server();
        Activity main = AppRun.startApp("moon");
        assertNotNull(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_list);
        View[] card = new View[1];
        assertTrue("no moon card on the dashboard", AppRun.waitFor(() -> {
            // Each check scrolls to the last adapter position, so a card near the end of the list
            // gets laid out before findViewById looks for the link.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return (card[0] = list.findViewById(R.id.card_moon_calendar)) != null;
        }, 20000));
        // The link's parent is taken as the whole card, and its texts are collected from there.
        View moonCard = (View) card[0].getParent();
        List<String> texts = AppRun.texts(moonCard);
        System.out.println("[moon card] " + texts);
        String[] phases = main.getResources().getStringArray(R.array.moon_phases);
        // The first text must be a phase name, a comma, the visibility label, and a percentage of
        // one to three digits. An example is "<phase>, <visibility> 87%".
        assertTrue(texts.get(0), texts.get(0).matches("(" + String.join("|", phases) + "), "
                + main.getString(R.string.visibility) + " \\d{1,3}%"));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.card_moon_next_full)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.card_moon_next_new)));
        MoonView moon = (MoonView) moonCard.findViewById(R.id.card_moon_title_image);
        // Three children in the MoonView are taken as the moon having been drawn.
        assertEquals("the card's moon is not drawn", 3, moon.getChildCount());

        card[0].performClick();
        Intent next = AppRun.nextStarted(5000);
        assertNotNull("the calendar link opens nothing", next);
        Activity calendar = AppRun.launch(next);
        assertTrue(calendar instanceof MoonCalendarActivity_);
        RecyclerView days = (RecyclerView) calendar.findViewById(R.id.moon_list);
        // getActualMaximum gives the length of the current month: 28 or 29 for February, 31 for
        // January.
        int monthDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertTrue("the month's days are not listed", AppRun.waitFor(
                () -> days.getAdapter().getItemCount() == monthDays && days.getChildCount() > 0, 20000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the rows draw their moon 200 ms after binding
        AppRun.show(calendar, "moon-calendar");
        // Calendar.MONTH is zero-based, so January indexes item 0 of the months array.
        String month = calendar.getResources().getStringArray(R.array.months)[Calendar.getInstance().get(Calendar.MONTH)];
        assertEquals(month, ((TextView) calendar.findViewById(R.id.toolbar_subtitle)).getText().toString());
        View firstRow = days.getChildAt(0);
        // The first row's date text ends in " 1", the first day of the month.
        assertTrue(((TextView) firstRow.findViewById(R.id.moon_date_value)).getText().toString().endsWith(" 1"));
        assertTrue(((TextView) firstRow.findViewById(R.id.moon_percentual_value)).getText().toString().matches("\\d{1,3}%"));
        assertEquals("the day's moon is not drawn", 3, ((MoonView) firstRow.findViewById(R.id.moon_image)).getChildCount());
    }
}
