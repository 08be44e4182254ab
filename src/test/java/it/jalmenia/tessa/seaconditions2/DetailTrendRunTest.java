/*
 * Drives the app from a cold start to a place's detail and on to its wind trend, checking what
 * each screen shows against the data the detail fragment holds. The fake server is started and a
 * GPS fix at 40 N 12 E is put in place before the app starts. The test then clicks the dashboard's
 * forecast card, launches the detail from the intent that click started, taps the wind row's trend
 * button, launches the trend, and opens its chart after setting the premium flag. The static
 * helpers search the view tree (find, forecastCard), collect a card's value texts (rows), and
 * compare them with formatted layer values (assertValues).
 */
package it.jalmenia.tessa.seaconditions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.TrendActivity_;
import it.jalmenia.tessa.scm.adapters.grid.DasboardItemViewHolders.ForecastGeoCardViewHolder;
import it.jalmenia.tessa.scm.fragments.ForecastGeoDetailFragment;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the app's start: the dashboard's forecast card around a position at sea opens the place's
 * detail with the replacement server's values, a row's trend button opens the trend with its table
 * and, for a premium user, its chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTrendRunTest {

    @Test
    public void dashboardCardOpensDetailAndItsTrend() throws Exception {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the last known GPS location are set before startApp, so anything the
        // app reads about location at start already sees this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.0);
        here.setLongitude(12.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity main = AppRun.startApp("detail");
        assertNotNull(main);
        RecyclerView cards = find(main.getWindow().getDecorView(), RecyclerView.class);
        // A one-element array lets the lambda below store its result, since a lambda may only
        // capture effectively final locals. The holder found on the passing check is the one
        // clicked afterwards.
        ForecastGeoCardViewHolder[] card = new ForecastGeoCardViewHolder[1];
        // A bound holder alone is not enough: the condition holds only once its forecast data view
        // is VISIBLE, and it is given 30000 ms.
        assertTrue("no forecast card", AppRun.waitFor(() -> (card[0] = forecastCard(cards)) != null
                && card[0].cardForecastData.getVisibility() == View.VISIBLE, 30000));
        card[0].container.performClick();

        // detail: title, position, time slice, sun cycle, a row per variable with its value
        Intent open = AppRun.nextStarted(10000);
        assertEquals(DetailActivity_.class.getName(), open.getComponent().getClassName());
        DetailActivity_ detail = AppRun.launch(open);
        ForecastGeoDetailFragment fragment = (ForecastGeoDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("DetailFragment");
        // Four value rows in the sea card are the signal that the detail is filled. The checks
        // below read the same ForecastGeo the fragment shows.
        assertTrue(AppRun.waitFor(() -> rows(fragment.cardForecastSea).size() == 4, 10000));
        AppRun.show(detail, "detail-4-DetailActivity_");
        ForecastGeo fg = fragment.getForecastGeo();
        // The time slice comes from the intent extra, or -1 when it is absent. It indexes both
        // getTimeSlice and every layer's values, so the title and each row are checked at that
        // same slice.
        int slice = open.getIntExtra("param_timeslice_to_load", -1);
        assertTrue(fg.isOverSea());
        // This is the sea name expected for the 40 N 12 E fix. The coordinates and the date are
        // checked through the activity's own formatter rather than against literal strings.
        assertEquals("Tyrrhenian Sea", detail.getToolbarTitleTop().getText().toString());
        assertEquals(detail.mhelper.formatLatLng(40.0, 12.0), fragment.latLngTextView.getText().toString());
        assertEquals(detail.mhelper.formatDate(fg.getTimeSlice()[slice], true, true, true), detail.getToolbarTitle().getText().toString());
        assertTrue(fragment.sunrise.getText().length() > 0 && fragment.sunset.getText().length() > 0);
        assertValues(detail, fg, slice, Utils.getAtmScalarLayers(detail), rows(fragment.cardForecastAtm));
        assertValues(detail, fg, slice, Utils.getSeaScalarLayers(detail), rows(fragment.cardForecastSea));

        // the wind row's trend button: the trend of the wind, a table page per day
        fragment.cardForecastAtm.getChildAt(1).findViewById(R.id.forecast_detail_row_button_trend).performClick();
        Intent trendIntent = AppRun.nextStarted(10000);
        assertEquals(TrendActivity_.class.getName(), trendIntent.getComponent().getClassName());
        assertEquals((long) LayerType.ATM_WIND, trendIntent.getLongExtra("param_layer_id", -1));
        TrendActivity_ trend = AppRun.launch(trendIntent);
        ViewPager pager = (ViewPager) trend.findViewById(R.id.trend_table_pager);
        // A count above 1 means the table has more than one page, one per day.
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 10000));
        assertEquals("Wind", trend.getToolbarTitle().getText().toString());
        AppRun.show(trend, "detail-5-TrendActivity_");
        List<String> table = AppRun.texts(pager);
        // The first wind value, formatted with the flags (true, false) rather than the detail's
        // (true, true), must appear somewhere among the table pager's texts.
        assertTrue(table.toString(), table.contains(detail.mhelper.formatValueByLayer(
                fg.getValueMap().get(LayerType.ATM_WIND).getValues()[0], LayerType.ATM_WIND, true, false)));

        // the chart, for a premium user (set here by the test): the wind's values, hours and unit
        new PreferenceManager_(app).premium().put(true);
        assertTrue(clickMenu(trend, R.id.action_chart));
        assertTrue(AppRun.waitFor(() -> trend.findViewById(R.id.trend_chart) != null, 10000));
        LineChart chart = (LineChart) trend.findViewById(R.id.trend_chart);
        // The first data set holds one Y value per time slice, and the time-slice strip under the
        // chart has one child per slice. With 24 slices, both counts are 24.
        assertEquals(fg.getTimeSlice().length, chart.getData().getDataSets().get(0).getYVals().size());
        assertEquals(fg.getTimeSlice().length, ((ViewGroup) trend.findViewById(R.id.trend_chart_timeslices)).getChildCount());
        assertTrue(((TextView) trend.findViewById(R.id.trend_chart_uom)).getText().toString().contains("m/s"));
        AppRun.show(trend, "detail-6-TrendActivity_-chart");
    }

    /** Taps a visible item of the screen's toolbar menu, as a person does. */
    static boolean clickMenu(Activity activity, int id) {
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        return menu.findItem(id).isVisible() && menu.performIdentifierAction(id, 0);
    }

    /**
     * Layers and rows are paired by index, so both lists must be in the same order and of equal
     * length. startsWith allows the row to carry more text after the value; for example "5 m/s"
     * still matches a row reading "5 m/s NW".
     */
    private static void assertValues(DetailActivity_ detail, ForecastGeo fg, int slice, List<Long> layers, List<TextView> rows) {
        assertEquals(layers.size(), rows.size());
        for (int i = 0; i < layers.size(); i++) {
            float value = fg.getValueMap().get(layers.get(i)).getValues()[slice];
            String expected = detail.mhelper.formatValueByLayer(value, layers.get(i), true, true);
            assertTrue(rows.get(i).getText() + " for " + expected, rows.get(i).getText().toString().startsWith(expected));
        }
    }

    /** The value texts of a detail card's rows, in order. */
    static List<TextView> rows(ViewGroup card) {
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < card.getChildCount(); i++) {
            TextView value = (TextView) card.getChildAt(i).findViewById(R.id.forecast_detail_row_value);
            if (value != null) {
                out.add(value);
            }
        }
        return out;
    }

    /**
     * Only children that are attached and laid out are examined. The first
     * ForecastGeoCardViewHolder wins, and null lets waitFor keep checking.
     */
    private static ForecastGeoCardViewHolder forecastCard(RecyclerView cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = cards.getChildViewHolder(cards.getChildAt(i));
            if (holder instanceof ForecastGeoCardViewHolder) {
                return (ForecastGeoCardViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and the first
     * match found is returned. Null means nothing in the subtree is of that type.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
