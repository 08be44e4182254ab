package it.jalmenia.tessa.scm.service.moon;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.seaconditions2.AppRun;

/**
 * Year change: each year's calendar is its own, keyed by 0-based month, also once a year is cached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other app runs, which holds the server
public class MoonServiceTest {

    @Test
    public void eachYearHasItsOwnCalendar() throws Exception {
        AppRun.server();
        MoonService service = MoonService_.getInstance_(RuntimeEnvironment.getApplication());
        for (int year : new int[] {2024, 2025, 2024}) {
            Map<Integer, List<MoonInfo>> calendar = service.getMoonInfoCalendar(year);
            assertEquals(12, calendar.size());
            assertEquals(year % 4 == 0 ? 29 : 28, calendar.get(Calendar.FEBRUARY).size());
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            day.setTimeInMillis(calendar.get(Calendar.DECEMBER).get(30).getTime());
            assertEquals(year, day.get(Calendar.YEAR));
            assertEquals(31, day.get(Calendar.DAY_OF_MONTH));
        }
    }
}
