/*
 * Robolectric tests of the detail and trend screens, each opened with the intent extras the app
 * uses, on forecasts fetched from the replacement server that @Before starts. Helpers fetch a
 * forecast, launch each screen and wait until it has rows, then read card rows and table pages.
 * Other helpers swipe the detail's time strip and click toolbar menu items. The premium state
 * comes either from slice dates, through Utils.isTimesliceAvailableForFreemium, or from the
 * premium preference that two tests set. The tests check rows for land against sea, locked slices
 * and charts, menus for a place against a saved place, and paging by day. They also check the
 * direction naming and that fill values are dropped from the chart.
 */
package it.jalmenia.tessa.scm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.BookmarkActivity_;
import it.jalmenia.tessa.scm.activities.BullettinsActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.TrendActivity_;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.seaconditions2.AppRun;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules that the detail and the trend rest on, on the replacement server's forecasts, each
 * screen opened with the extras that the app puts on its intents: land or sea rows, the premium
 * lock on slices and on the chart, the menus, the table's paging by day, fill values left out of
 * the chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTrendRulesTest {

    /**
     * A comma-separated layer list that fetch passes unchanged to the server. The other tests pass
     * their own shorter lists.
     */
    private static final String ATM_SEA = "8,12,4,5,6,7,0,1,11,2,10,3";
    private Context app;

    /**
     * Runs before every test: it starts the server and keeps the application context for the
     * helpers.
     */
    @Before
    public void server() throws Exception {
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void landPointHasNoSeaRows() throws Exception {
        // At 43.0, 12.5 the server reports no sea. The atmospheric card has five rows, and the sea
        // card is hidden and empty.
        ForecastGeo land = fetch(43.0, 12.5, ATM_SEA);
        assertFalse(land.isOverSea());
        ForecastGeoDetailFragment f = fragment(detail(land, 0));
        assertEquals(5, rows(f.cardForecastAtm).size());
        assertEquals(View.GONE, f.cardForecastSeaContainer.getVisibility());
        assertEquals(0, rows(f.cardForecastSea).size());
    }

    @Test
    public void premiumSlicesAreLockedOnDetailAndTrend() throws Exception {
        ForecastGeo sea = fetch(40.0, 12.0, ATM_SEA);
        // Opening at the last free slice means a single forward swipe reaches the first locked
        // one.
        int free = lastFreeSlice(sea);
        DetailActivity_ detail = detail(sea, free);
        ForecastGeoDetailFragment f = fragment(detail);
        // The strip's slice views are tagged with their index, and they are built after launch, so
        // the test waits for the view tagged free + 1.
        assertTrue(AppRun.waitFor(() -> f.toolbarForecastGeoTimeSlices.findViewWithTag(free + 1) != null, 5000));
        View lock = f.toolbarForecastGeoTimeSlices.findViewWithTag(free + 1).findViewById(R.id.card_forecast_pager_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        // A forward swipe onto a locked slice must open the premium dialog and leave the current
        // slice where it was.
        swipe(detail, true);
        assertPremiumDialog();
        assertEquals(free, f.currentTimeSlice);

        // A backward swipe is allowed and moves to free - 1. The wind row then shows that slice's
        // value.
        swipe(detail, false);
        assertEquals(free - 1, f.currentTimeSlice);
        assertWindAt(detail, sea, free - 1);

        // the trend: the last day's rows are locked, the chart asks for premium
        TrendActivity_ trend = trend(sea, LayerType.ATM_WIND);
        ViewPager pager = (ViewPager) trend.findViewById(R.id.trend_table_pager);
        int last = pager.getAdapter().getCount() - 1;
        List<View> lastDay = tableRows(pager, last);
        assertFalse(lastDay.isEmpty());
        // Every row on the last page is locked, so its value text is empty.
        for (View row : lastDay) {
            assertEquals("", ((TextView) row.findViewById(R.id.bottom_drawer_table_row_value)).getText().toString());
        }
        assertTrue(clickMenu(trend, R.id.action_chart));
        assertPremiumDialog();
        // After the dialog is dismissed, no chart has been added.
        assertNull(trend.findViewById(R.id.trend_chart));

        // a premium user (set by the test) swipes past the free range
        new PreferenceManager_(app).premium().put(true);
        // From free - 1, two forward swipes reach free and then free + 1, which is now allowed
        // because the preference marks the user as premium.
        swipe(detail, true);
        swipe(detail, true);
        assertEquals(free + 1, f.currentTimeSlice);
    }

    @Test
    public void detailMenuForPlaceAndSavedPlace() throws Exception {
        ForecastGeo sea = fetch(40.0, 12.0, ATM_SEA);
        DetailActivity_ detail = detail(sea, 1);
        ForecastGeoDetailFragment f = fragment(detail);
        Menu menu = menu(detail);
        assertTrue(menu.findItem(R.id.action_bookmark_add).isVisible());
        assertFalse(menu.findItem(R.id.action_bookmark_edit).isVisible());

        // no user: login first, then the bookmark editor on the place
        clickMenu(detail, R.id.action_bookmark_add);
        // With no user, the add item starts the login screen for a result with request code 1. The
        // test then delivers result code 2 for it, and the bookmark editor must follow.
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        Intent login = forResult.intent;
        assertEquals(((ApplicationContext) app).loginActivityClass.getName(), login.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        shadowOf(detail).receiveResult(login, 2, null);
        Intent editor = AppRun.nextStarted(5000);
        assertEquals(BookmarkActivity_.class.getName(), editor.getComponent().getClassName());
        RestMyPlace place = (RestMyPlace) editor.getSerializableExtra("param_location_to_edit");
        // The editor receives the point as a RestMyPlace named after the forecast's area.
        assertEquals("Tyrrhenian Sea", place.getName());

        // the date picker: OK on the time shown keeps it
        clickMenu(detail, R.id.action_datepicker);
        AppRun.settle(500);
        ((ForecastDatePickerFragment) detail.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog().findViewById(R.id.datepicker_ok).performClick();
        AppRun.settle(500);
        assertEquals(1, f.currentTimeSlice);

        // the date picker: another time of the day (09:00 of the first day)
        clickMenu(detail, R.id.action_datepicker);
        AppRun.settle(500);
        Dialog picker = ((ForecastDatePickerFragment) detail.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        ViewGroup times = (ViewGroup) picker.findViewById(R.id.datepicker_times_container);
        // The time buttons are tagged with slice indexes, so tag 3 selects slice 3.
        times.findViewWithTag(3).performClick();
        picker.findViewById(R.id.datepicker_ok).performClick();
        AppRun.settle(500);
        assertEquals(3, f.currentTimeSlice);
        assertWindAt(detail, sea, 3);

        // the device turned while the picker is open: the detail comes back, without the picker
        ActivityController<DetailActivity_> turned = Robolectric.buildActivity(DetailActivity_.class, detail.getIntent()).setup();
        clickMenu(turned.get(), R.id.action_datepicker);
        AppRun.settle(500);
        turned.recreate();
        AppRun.settle(500);
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("timePicker"));
        assertTrue(rows(fragment(turned.get()).cardForecastAtm).size() > 0);

        // a row's map button: the map on that layer and slice
        f.cardForecastAtm.getChildAt(1).findViewById(R.id.forecast_detail_row_button_map).performClick();
        Intent map = AppRun.nextStarted(5000);
        assertEquals(((ApplicationContext) app).mainActivityClass.getName(), map.getComponent().getClassName());
        assertEquals((Long) LayerType.ATM_WIND, map.getSerializableExtra("contextualDrawerSelection"));
        assertEquals(3, map.getIntExtra("param_forecastgeo_timesliceindex_to_load", -1));

        // a saved place of a user with alerts and bulletins
        ((ApplicationContext) app).setUser(new User());
        sea.setMyPlaceId("place-1");
        sea.setAlerts(new ArrayList<>(Collections.singletonList(new Alert())));
        sea.setBullettinSubscriptions(new ArrayList<>(Collections.singletonList(new BulletinSubscription())));
        DetailActivity_ saved = detail(sea, 1);
        menu = menu(saved);
        assertFalse(menu.findItem(R.id.action_bookmark_add).isVisible());
        for (int id : new int[] {R.id.action_bookmark_edit, R.id.action_bookmark_remove, R.id.action_alerts, R.id.action_bullettins}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        clickMenu(saved, R.id.action_bookmark_edit);
        assertEquals("place-1", ((RestMyPlace) started(BookmarkActivity_.class).getSerializableExtra("param_location_to_edit")).getId());
        clickMenu(saved, R.id.action_alerts);
        assertEquals("place-1", started(AlertsActivity_.class).getStringExtra("param_load_alert_myplace_id"));
        clickMenu(saved, R.id.action_bullettins);
        assertEquals("place-1", ((ForecastGeo) started(BullettinsActivity_.class).getParcelableExtra("param_my_place")).getMyPlaceId());
        clickMenu(saved, R.id.action_bookmark_remove);
        AppRun.settle(200);
        // Remove opens a confirmation dialog; the test leaves it unanswered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void directionNamesThePointOppositeTheBearing() {
        MeasureHelper_ mhelper = MeasureHelper_.getInstance_(app);
        // The bearing's opposite point is named: 67.5° is ENE, so WSW is shown; 112.5° is ESE, so
        // WNW is shown.
        assertEquals(String.format(app.getString(R.string.format_direction_value), "WSW"), mhelper.formatFromLayerDirection(LayerType.ATM_WIND_DIRECTION, 67.5f));
        assertEquals(String.format(app.getString(R.string.format_direction_value), "WNW"), mhelper.formatFromLayerDirection(LayerType.ATM_WIND_DIRECTION, 112.5f));
    }

    @Test
    public void tablePagesOneDayEach() throws Exception {
        ForecastGeo sea = fetch(40.0, 12.0, "8,12");
        TrendActivity_ trend = trend(sea, LayerType.ATM_WIND);
        ViewPager pager = (ViewPager) trend.findViewById(R.id.trend_table_pager);
        List<List<Date>> days = new ArrayList<>();
        // Groups consecutive slices into days, starting a new group whenever a slice falls on
        // another day than the current group's first slice.
        for (Date slice : sea.getTimeSlice()) {
            if (days.isEmpty() || !Utils.isSameDay(days.get(days.size() - 1).get(0), slice)) {
                days.add(new ArrayList<Date>());
            }
            days.get(days.size() - 1).add(slice);
        }
        assertEquals(days.size(), pager.getAdapter().getCount());
        for (int page = 0; page < days.size(); page++) {
            List<Date> day = days.get(page);
            // Each page's title is formatted from the last slice of its day.
            assertEquals(trend.mhelper.formatDate(day.get(day.size() - 1), false, true, false), pager.getAdapter().getPageTitle(page));
            List<View> rows = tableRows(pager, page);
            assertEquals(day.size(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                assertEquals(trend.mhelper.formatTime(day.get(i)), ((TextView) rows.get(i).findViewById(R.id.bottom_drawer_table_row_time)).getText().toString());
            }
        }
    }

    @Test
    public void chartLeavesOutFillValues() throws Exception {
        // chlorophyll has a value once a day; asked with the wind, its other slices hold fill values
        ForecastGeo sea = fetch(40.0, 12.0, "13,8");
        // 1E20F marks a fill value; only the other values are kept as the expected points.
        float[] all = sea.getValueMap().get(LayerType.SEA_CHLOROPHYLL).getValues();
        List<Float> kept = new ArrayList<>();
        for (int i = 0; i < sea.getTimeSlice().length; i++) {
            if (all[i] != 1E20F) {
                kept.add(all[i]);
            }
        }
        // Requires both some fill values and more than one real value, so that the dropping is
        // actually tested.
        assertTrue(kept.size() > 1 && kept.size() < sea.getTimeSlice().length);
        new PreferenceManager_(app).premium().put(true);
        TrendActivity_ trend = trend(sea, LayerType.SEA_CHLOROPHYLL);
        assertTrue(clickMenu(trend, R.id.action_chart));
        assertTrue(AppRun.waitFor(() -> trend.findViewById(R.id.trend_chart) != null, 5000));
        // Points are numbered 0..n-1 with no gaps where fills were. Each value is compared after
        // the app's own formatting, with a decimal comma turned into a point so that parseFloat
        // accepts it.
        List<Entry> entries = ((LineChart) trend.findViewById(R.id.trend_chart)).getData().getDataSets().get(0).getYVals();
        assertEquals(kept.size(), entries.size());
        for (int i = 0; i < kept.size(); i++) {
            assertEquals(i, entries.get(i).getXIndex());
            assertEquals(Float.parseFloat(trend.mhelper.formatValueByLayer(kept.get(i), LayerType.SEA_CHLOROPHYLL, false, false).replace(",", ".")), entries.get(i).getVal(), 0f);
        }
        // One time label per kept point, and the menu then offers only the way back to the table.
        assertEquals(kept.size(), ((ViewGroup) trend.findViewById(R.id.trend_chart_timeslices)).getChildCount());
        Menu menu = menu(trend);
        assertTrue(menu.findItem(R.id.action_table).isVisible());
        assertFalse(menu.findItem(R.id.action_chart).isVisible());
        assertTrue(clickMenu(trend, R.id.action_table));
        assertTrue(AppRun.waitFor(() -> trend.findViewById(R.id.trend_table_pager) != null, 5000));
    }

    // ------------------------------------------------------------------ helpers

    /** The point's forecast as the app asks it of the server for the detail and the trend. */
    private ForecastGeo fetch(double lat, double lon, String layers) throws Exception {
        return ForecastService_.getInstance_(app).getForecastGeo(false, null, lat, lon, layers, 0, 0, true, true);
    }

    private DetailActivity_ detail(ForecastGeo fg, int slice) {
        DetailActivity_ detail = AppRun.launch(new Intent(app, DetailActivity_.class).putExtra("detail_obj", fg).putExtra("param_timeslice_to_load", slice));
        // A detail counts as ready once its atmospheric card shows rows, within 5 s.
        assertTrue(AppRun.waitFor(() -> rows(fragment(detail).cardForecastAtm).size() > 0, 5000));
        return detail;
    }

    private TrendActivity_ trend(ForecastGeo fg, long layerId) {
        TrendActivity_ trend = AppRun.launch(new Intent(app, TrendActivity_.class).putExtra("param_forecastgeo", fg).putExtra("param_layer_id", layerId));
        assertTrue(AppRun.waitFor(() -> trend.findViewById(R.id.trend_table_pager) != null, 5000));
        return trend;
    }

    private static ForecastGeoDetailFragment fragment(DetailActivity_ detail) {
        return (ForecastGeoDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("DetailFragment");
    }

    private static int lastFreeSlice(ForecastGeo fg) {
        int free = 0;
        // Starts from slice 0 without checking it, and stops at the first slice that is not free.
        // If every slice were free, the index would run past the end of the array.
        while (Utils.isTimesliceAvailableForFreemium(fg.getTimeSlice()[free + 1])) {
            free++;
        }
        return free;
    }

    /** The value texts of a detail card's rows, in order. */
    private static List<String> rows(ViewGroup card) {
        // Children without a value view are skipped, so only value rows are returned.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < card.getChildCount(); i++) {
            View value = card.getChildAt(i).findViewById(R.id.forecast_detail_row_value);
            if (value != null) {
                out.add(((TextView) value).getText().toString());
            }
        }
        return out;
    }

    /** The rows of one page of the trend table, shown as a person turns to it. */
    private static List<View> tableRows(ViewPager pager, int page) {
        // Jumps to the page without smooth scrolling. instantiateItem then gives the fragment
        // already built for that page.
        pager.setCurrentItem(page, false);
        AppRun.settle(200);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        ViewGroup table = (ViewGroup) fragment.getView().findViewById(R.id.bottom_drawer_table);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            out.add(table.getChildAt(i));
        }
        return out;
    }

    private static void swipe(DetailActivity_ detail, boolean forward) {
        View strip = detail.getToolbarSwipe();
        long now = SystemClock.uptimeMillis();
        // Down at x = 300 and up at x = 50 is a leftward swipe, which moves forward; the reverse
        // moves back. y stays at 10.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, forward ? 300 : 50, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, forward ? 50 : 300, 10, 0));
        AppRun.settle(800);
    }

    private static Menu menu(android.app.Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps a visible item of the screen's toolbar menu, as a person does. */
    private static boolean clickMenu(android.app.Activity activity, int id) {
        // Fails on an item that is hidden, so a test cannot click what a person could not see.
        // Returns whether the menu handled the id.
        assertTrue(menu(activity).findItem(id).isVisible());
        boolean handled = menu(activity).performIdentifierAction(id, 0);
        AppRun.settle(300);
        return handled;
    }

    private static Intent started(Class<?> type) {
        Intent next = AppRun.nextStarted(5000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The wind row shows the slice's value, once the cards have slid in. */
    private static void assertWindAt(DetailActivity_ detail, ForecastGeo fg, int slice) {
        // The wait's result is ignored, and the prefix check is asserted once more after it, so a
        // timeout still fails the test.
        String wind = detail.mhelper.formatValueByLayer(fg.getValueMap().get(LayerType.ATM_WIND).getValues()[slice], LayerType.ATM_WIND, true, true);
        AppRun.waitFor(() -> rows(fragment(detail).cardForecastAtm).get(0).startsWith(wind), 5000);
        assertTrue(rows(fragment(detail).cardForecastAtm).get(0).startsWith(wind));
    }

    private void assertPremiumDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_premium_title), shadowOf(dialog).getTitle().toString());
        // Dismissed so that the screen is free for the steps that follow.
        dialog.dismiss();
    }
}
