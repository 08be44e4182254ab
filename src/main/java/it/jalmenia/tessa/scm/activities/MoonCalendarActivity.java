/*
 * Shows the current year's moon phases one month at a time in a list. After the views are bound,
 * the toolbar shows the current month's name and a background load fetches the whole year as a map
 * looked up by Calendar month index. The UI callback then shows the current month, or an error
 * popdown if the load produced nothing. The month picker menu item is made visible only once the
 * map is loaded, and picking a month refills the adapter from the map without calling the service
 * again.
 */
package it.jalmenia.tessa.scm.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.MoonListAdapter;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.service.api.IMoonService;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.moon.MoonService;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_moon_calendar")
@OptionsMenu(resName = "moon_calendar")
public class MoonCalendarActivity extends BaseActivity {

    /**
     * Looked up with Calendar month constants (0 for January up to 11 for December); null until a
     * load succeeds.
     */
    Map<Integer, List<MoonInfo>> moonCalendar;
    @Bean
    MoonListAdapter adapter;

    @ViewById(resName = "moon_list")
    RecyclerView moonRecyclerView;

    @OptionsMenuItem(resName = "action_datepicker")
    MenuItem datepicker;

    @Bean(MoonService.class)
    IMoonService moonService;

    @ViewById(resName = "toolbar_subtitle")
    TextView subtitle;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be created before or after the load finishes, so both this method and the
        // callback make the picker visible.
        if (moonCalendar != null) {
            datepicker.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // Each month item reloads the list from memory and sets the subtitle; the subtitle changes
        // even when no calendar is loaded.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.january) {
            loadMonth(Calendar.JANUARY);
            subtitle.setText(getResources().getString(R.string.january));
        } else if (itemId == R.id.february) {
            loadMonth(Calendar.FEBRUARY);
            subtitle.setText(getResources().getString(R.string.february));
        } else if (itemId == R.id.march) {
            loadMonth(Calendar.MARCH);
            subtitle.setText(getResources().getString(R.string.march));
        } else if (itemId == R.id.april) {
            loadMonth(Calendar.APRIL);
            subtitle.setText(getResources().getString(R.string.april));
        } else if (itemId == R.id.may) {
            loadMonth(Calendar.MAY);
            subtitle.setText(getResources().getString(R.string.may));
        } else if (itemId == R.id.june) {
            loadMonth(Calendar.JUNE);
            subtitle.setText(getResources().getString(R.string.june));
        } else if (itemId == R.id.july) {
            loadMonth(Calendar.JULY);
            subtitle.setText(getResources().getString(R.string.july));
        } else if (itemId == R.id.august) {
            loadMonth(Calendar.AUGUST);
            subtitle.setText(getResources().getString(R.string.august));
        } else if (itemId == R.id.september) {
            loadMonth(Calendar.SEPTEMBER);
            subtitle.setText(getResources().getString(R.string.september));
        } else if (itemId == R.id.october) {
            loadMonth(Calendar.OCTOBER);
            subtitle.setText(getResources().getString(R.string.october));
        } else if (itemId == R.id.november) {
            loadMonth(Calendar.NOVEMBER);
            subtitle.setText(getResources().getString(R.string.november));
        } else if (itemId == R.id.decemeber) {
            loadMonth(Calendar.DECEMBER);
            subtitle.setText(getResources().getString(R.string.decemeber));
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @AfterViews
    public void initMoonCalendarActivity() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getResources().getString(R.string.card_moon_calendar));

        // Month names are indexed by Calendar.MONTH, so the array must start at January; for
        // example, March is index 2.
        String[] month = getResources().getStringArray(R.array.months);
        Calendar cal = Calendar.getInstance();
        subtitle.setText(month[cal.get(Calendar.MONTH)]);
        moonRecyclerView.setAdapter(adapter);
        moonRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Progress stays visible until loadMoonCalendarCallback or loadMonth hides it.
        toggleProgress(true);
        loadMoonCalendar();
    }

    @Background
    public void loadMoonCalendar() {
        try {
            Calendar cal = Calendar.getInstance();
            // Only the current year is loaded, so every month in the menu refers to this year.
            moonCalendar = moonService.getMoonInfoCalendar(cal.get(Calendar.YEAR));
            loadMoonCalendarCallback();
        } catch (ServiceException e) {
            Log.e(getTag(), "Error while loading moon calendar");
            // The callback runs on failure too; moonCalendar keeps its previous value, null on the
            // first load, which selects the error branch.
            loadMoonCalendarCallback();
        }
    }

    @UiThread
    public void loadMoonCalendarCallback() {
        if (moonCalendar == null) {
            // The load failed: no month to pick, and the user is told so
            showPopdown(getString(R.string.error_service_generic), getResources().getColor(R.color.red), null);
        } else if (datepicker != null) {
            datepicker.setVisible(true);
        }

        toggleProgress(false);
        // After an error, loadMonth only hides the progress indicator.
        loadMonth(Calendar.getInstance().get(Calendar.MONTH));
    }

    public void loadMonth(Integer index) {
        if (moonCalendar != null) {
            adapter.clear();
            // The Integer key is the Calendar month index, so 0 gives January.
            List<MoonInfo> monthList = moonCalendar.get(index);

            // Items are added at positions 0, 1, 2 and so on, which keeps the order the service
            // returned.
            int count = 0;
            for (MoonInfo info : monthList) {
                adapter.add(count, info);
                count++;
            }
        }
        toggleProgress(false);
    }

    @Override
    protected String getTag() {
        return "MoonCalendarActivity";
    }
}
