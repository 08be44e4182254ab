/*
 * Robolectric tests that start the app with the map as start view and drive the map fragment
 * through taps, drawer clicks, pager moves, floating buttons and the date-picker menu. Each test
 * first calls startMap, which starts the local server, writes the start preferences, fakes a GPS
 * fix and waits until the map has its position marker and colour bar. The tests then read the
 * fragment's fields directly. Started screens are collected in order through AppRun.nextStarted,
 * and the latest Robolectric dialog is shared by the premium and date-picker checks. The helpers
 * turn coordinates into screen points through the map projection and reach private tile and marker
 * state by reflection.
 */
package it.jalmenia.tessa.scm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.answer.dto.LayerConditionOperatorType;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.SubscriptionActivity_;
import it.jalmenia.tessa.scm.activities.TrendActivity_;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.service.rest.bean.RestUserPreferences;
import it.jalmenia.tessa.scm.tile.TessaStaticTileProvider;
import it.jalmenia.tessa.scm.tile.TessaTileProvider;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.seaconditions2.AlertsBulletinsTest;
import it.jalmenia.tessa.seaconditions2.AppRun;

import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The forecast map from the app's start with the map as start view, against the replacement
 * server and the maps stand-in: tiles, legend, time slices, a tap's value, the buttons, the layer
 * groups and the premium lock of the slices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSCFragmentTest {

    /**
     * SEA is the tap point where values are expected, and LAND is the point where the
     * sea-temperature check expects isOverSea to be false.
     */
    static final LatLng SEA = new LatLng(39.0, 12.0);
    static final LatLng LAND = new LatLng(41.9, 12.5);

    @Test
    public void mapFromStartShowsTilesLegendSlicesAndTheServersValueAtATap() throws Exception {
        // The wave-height layer is paired with its direction layer, so two ids, and later two
        // overlays, are expected.
        MapSCFragment f = startMap(LayerType.WAVE_HEIGHT, 0);
        BaseActivity main = ((BaseActivity) f.getActivity());
        // the start layer with its direction layer, selected in the drawer, titled, with tiles
        assertEquals(List.of(LayerType.WAVE_HEIGHT, LayerType.WAVE_DIRECTION), f.selectedLayerIds);
        assertEquals(main.getString(R.string.conextual_drawer_altezza_onde), main.getToolbarTitle().getText().toString());
        assertEquals(drawerPosition(f, LayerType.WAVE_HEIGHT), ((ListView) main.findViewById(R.id.contextual_drawer)).getCheckedItemPosition());
        assertEquals(2, f.tileOverlays.size());
        assertTrue("no border tiles", f.tileOverlaysStatic.containsKey(TessaStaticTileProvider.EStaticTile.BORDERS));
        // Tiles arrive asynchronously, so this polls for up to 30 s until the pixel drawn at
        // 39.5/11.0 differs from the fixed colour it is compared with.
        assertTrue("no forecast tiles drawn", AppRun.waitFor(() -> drawnAt(f, new LatLng(39.5, 11.0)) != 0xffaad3df, 30000));
        // legend and its unit, slices of the layer with the current one selected
        assertTrue(AppRun.waitFor(() -> f.legendContainer.getVisibility() == View.VISIBLE, 10000));
        assertEquals("m", f.legendUom.getText().toString());
        // There is one pager page per time slice of the layer, and the pager's current page must
        // equal the fragment's selected slice index.
        assertEquals(f.selectedLayerTimeSlices.size(), f.bottomDrawerPager.getAdapter().getCount());
        assertEquals((int) f.selectedTimesliceIndex, f.bottomDrawerPager.getCurrentItem());
        // This marker comes from the last known GPS location that startMap sets at 40/13.
        assertNotNull("no position marker", f.aroundMeMarker);
        AppRun.show(main, "map-start");

        // a tap drops the pin; its window shows the server's value and direction there
        tap(f, SEA);
        assertWindowShowsServerValue(f);
        AppRun.show(main, "map-tap");

        // The secondary button is polled because it appears only once a pin and its window exist.
        assertTrue(AppRun.waitFor(() -> f.floatingActionSecondary.getVisibility() == View.VISIBLE, 5000));
        // primary opens the detail of the pin, secondary the trend of the selected layer
        f.floatingActionPrimary.performClick();
        Intent detail = AppRun.nextStarted(20000);
        assertEquals(DetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getParcelableExtra("detail_obj"));
        // The extra is compared as an object, so the boxed Integer index must equal the value
        // stored in the intent.
        assertEquals(f.selectedTimesliceIndex, detail.getExtras().get("param_timeslice_to_load"));
        f.floatingActionSecondary.performClick();
        Intent trend = AppRun.nextStarted(20000);
        assertEquals(TrendActivity_.class.getName(), trend.getComponent().getClassName());
        assertEquals(LayerType.WAVE_HEIGHT, trend.getExtras().get("param_layer_id"));
        assertNotNull(trend.getParcelableExtra("param_forecastgeo"));

        // tapping the pin closes its window; with no pin the primary button pans to the position
        tap(f, f.focusMarker.getPosition());
        assertTrue(AppRun.waitFor(() -> f.mapView.getChildCount() == 0, 5000));
        // The camera is moved away to LAND first, so that the pan back to 40/13 (the fix set in
        // startMap) is observable within 0.01 degrees.
        f.mMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(LAND));
        f.floatingActionPrimary.performClick();
        assertEquals(40.0, f.mMap.getCameraPosition().target.latitude, 0.01);
        assertEquals(13.0, f.mMap.getCameraPosition().target.longitude, 0.01);
    }

    @Test
    public void layerGroupsChangeTilesLegendAndSlicesAndTheToggles() throws Exception {
        // Windsmeasure 1 is the setting under which the wind case below expects the unit "kts".
        MapSCFragment f = startMap(LayerType.ATM_CLOUD, 1);
        BaseActivity main = ((BaseActivity) f.getActivity());
        ListView drawer = (ListView) main.findViewById(R.id.contextual_drawer);
        // a group header selects nothing
        drawer.performItemClick(null, 0, 0);
        assertEquals(List.of(LayerType.ATM_CLOUD), f.selectedLayerIds);
        // Each row holds a layer to click, the ids it must select in order, the legend unit, and
        // the visibility expected for the slice pager.
        Object[][] cases = {
                {LayerType.SEA_TEMPERATURE, List.of(LayerType.SEA_TEMPERATURE), "°C", View.VISIBLE},
                {LayerType.ATM_WIND, List.of(LayerType.ATM_WIND, LayerType.ATM_WIND_DIRECTION), "kts", View.VISIBLE},
                {LayerType.SEA_CURRENT, List.of(LayerType.SEA_CURRENT, LayerType.SEA_CURRENT_DIRECTION), "m/s", View.VISIBLE},
                {LayerType.SEA_CHLOROPHYLL, List.of(LayerType.SEA_CHLOROPHYLL), "mg/m³", View.GONE},
                {LayerType.ATM_SURFACE_PRESSURE, List.of(LayerType.ATM_SURFACE_PRESSURE), "hPa", View.VISIBLE},
                {LayerType.SEA_TRANSPARENCY, List.of(LayerType.SEA_TRANSPARENCY), "m", View.GONE},
        };
        for (Object[] c : cases) {
            // Layer constants are Long values, matching the Long that drawerPosition and
            // getLayerNameResourceById take.
            Long layer = (Long) c[0];
            drawer.performItemClick(null, drawerPosition(f, layer), 0);
            assertEquals(c[1], f.selectedLayerIds);
            // The overlays must match the selected ids one for one and in the same order, so a
            // layer with a direction layer gives two overlays.
            assertEquals(((List<?>) c[1]).size(), f.tileOverlays.size());
            for (int i = 0; i < f.tileOverlays.size(); i++) {
                assertEquals(((List<?>) c[1]).get(i), f.tileOverlays.get(i).getLayerId());
            }
            // The legend loads asynchronously, so both the unit text and colorBarAvailable are
            // polled together for up to 10 s.
            assertTrue("legend of " + layer, AppRun.waitFor(() -> c[2].equals(f.legendUom.getText().toString()) && f.colorBarAvailable, 10000));
            assertEquals("pager of " + layer, c[3], f.bottomDrawerPager.getVisibility());
            assertEquals(main.getString(main.mhelper.getLayerNameResourceById(layer)), main.getToolbarTitle().getText().toString());
        }
        // chlorophyll and transparency keep slice 0 only
        assertEquals(0, (int) f.selectedTimesliceIndex);

        // the toggles: colour bar, coastlines
        f.mapFloatingButtonColorbar.performClick();
        // Hiding the legend is polled, while showing it again is asserted at once.
        assertTrue(AppRun.waitFor(() -> f.legendContainer.getVisibility() == View.GONE, 5000));
        f.mapFloatingButtonColorbar.performClick();
        assertEquals(View.VISIBLE, f.legendContainer.getVisibility());
        // Turning coastlines off must remove every static overlay, and turning them on must
        // restore exactly one.
        f.mapFloatingButtonCoastlines.performClick();
        assertTrue(f.tileOverlaysStatic.isEmpty());
        f.mapFloatingButtonCoastlines.performClick();
        assertEquals(1, f.tileOverlaysStatic.size());

        // a sea layer on land shows no value
        drawer.performItemClick(null, drawerPosition(f, LayerType.SEA_TEMPERATURE), 0);
        tap(f, LAND);
        assertTrue(AppRun.waitFor(() -> f.forecastGeo != null && f.mapView.getChildCount() > 0, 20000));
        assertFalse(f.forecastGeo.isOverSea());
        String window = AppRun.texts(f.mapView).toString();
        assertFalse(window, window.contains("°C"));
    }

    @Test
    public void slicesBySwipeAndDatePickerAndThePremiumLock() throws Exception {
        MapSCFragment f = startMap(LayerType.ATM_WIND, 0);
        tap(f, SEA);
        assertWindowShowsServerValue(f);
        // The steps below assume that the slice after the start slice is free and that the last
        // slice is locked, as the server's data provides.
        int start = f.selectedTimesliceIndex;
        int last = f.selectedLayerTimeSlices.size() - 1;

        // a swipe to a free slice moves tiles and the pin's value to it
        f.bottomDrawerPager.setCurrentItem(start + 1);
        assertEquals(start + 1, (int) f.selectedTimesliceIndex);
        // The overlay's tile provider must request tiles for the newly selected slice date, not
        // only show the new index.
        assertEquals(f.selectedLayerTimeSlices.get(start + 1).getForecastDate(), forecastDateOfTiles(f));
        assertWindowShowsServerValue(f);

        // a slice beyond the free ones shows the premium dialog and leaves the slice
        f.bottomDrawerPager.setCurrentItem(last);
        assertPremiumDialog();
        assertEquals(start + 1, (int) f.selectedTimesliceIndex);
        assertEquals(start + 1, f.bottomDrawerPager.getCurrentItem());

        // the date picker: a time of the shown day moves the pager, a later day is locked
        ViewGroup picker = openDatePicker(f);
        ViewGroup times = picker.findViewById(R.id.datepicker_times_container);
        // Each time view carries its Date as a tag, which is how the chosen time is compared with
        // the selected slice's date.
        times.getChildAt(0).performClick();
        picker.findViewById(R.id.datepicker_ok).performClick();
        AppRun.settle(300);
        Date firstOfDay = (Date) times.getChildAt(0).findViewById(R.id.datepicker_time).getTag();
        assertEquals(firstOfDay, f.selectedLayerTimeSlices.get(f.selectedTimesliceIndex).getForecastDate());
        int before = f.selectedTimesliceIndex;
        picker = openDatePicker(f);
        ViewGroup days = picker.findViewById(R.id.datepicker_days_container);
        // The last day in the picker lies beyond the free slices, so confirming it must give the
        // premium dialog and keep the index.
        days.getChildAt(days.getChildCount() - 1).performClick();
        picker.findViewById(R.id.datepicker_ok).performClick();
        assertPremiumDialog();
        assertEquals(before, (int) f.selectedTimesliceIndex);

        // the dialog's button leads to the subscription screen
        f.bottomDrawerPager.setCurrentItem(last);
        AppRun.settle(300);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SubscriptionActivity_.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void savedPlacesWithAlertsOnASatelliteMapAndTheDetailsMapButton() throws Exception {
        // a user with two places, one whose answer matches: its pin is an alert pin
        RestMyPlace golfo = myPlace("Golfo", 14.1, 40.7);
        // Golfo's subscription is a wind condition with the bounds 0 and Float.MAX_VALUE, which
        // this test expects to match so that Golfo gets an alert pin.
        golfo.addAnswerSubscription(AlertsBulletinsTest.answer("Windy", LayerType.ATM_WIND, LayerConditionOperatorType.GREATER, 0f, Float.MAX_VALUE));
        // The nanoTime in the address gives each run a new user on the server.
        User user = AlertsBulletinsTest.user("map" + System.nanoTime() + "@example.org", golfo, myPlace("Isola", 12.9, 40.9));
        // the user's settings on the portal, as the settings screen saves them: map first, satellite
        Context app = RuntimeEnvironment.getApplication();
        MySeaConditionsService_ service = MySeaConditionsService_.getInstance_(app);
        RestUserPreferences settings = service.getUserPreferences(user);
        settings.getPref().setStart_view(app.getString(R.string.settings_start_view_map_value));
        settings.getPref().setStart_layer(LayerType.ATM_WIND);
        settings.getPref().setShow_legend(true);
        settings.getPref().setSat_tipo_mappa(app.getString(R.string.settings_map_type_satellite_value));
        service.saveUserPreferences(user, settings);
        MapSCFragment f = startMap(LayerType.ATM_WIND, 0);
        // The map type is read from the map object's private mapType field by reflection.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, (int) ReflectionHelpers.getField(f.mMap, "mapType"));
        String golfoId = user.getMyPlaces().get(0).getId();
        // The values of alertMarkerMap are place ids; exactly one entry, Golfo's, is expected.
        assertTrue("no alert pin", AppRun.waitFor(() -> f.alertMarkerMap.containsValue(golfoId), 20000));
        assertEquals(1, f.alertMarkerMap.size());
        assertEquals(Set.of("Golfo", "Isola"), pinTitles(f));

        // the saved-places toggle hides the pins and shows them again
        f.mapFloatingButtonBookmarks.performClick();
        assertEquals(Set.of(), pinTitles(f));
        f.mapFloatingButtonBookmarks.performClick();
        assertEquals(Set.of("Golfo", "Isola"), pinTitles(f));
        BookmarksRunTest.elapse(2000);

        // the alert pin's window: its alert button opens the place's alerts
        tap(f, new LatLng(40.7, 14.1));
        assertTrue(AppRun.waitFor(() -> f.floatingActionAlert.getVisibility() == View.VISIBLE && f.mapView.getChildCount() > 0, 20000));
        AppRun.show(f.getActivity(), "map-places");
        f.floatingActionAlert.performClick();
        Intent alerts = AppRun.nextStarted(5000);
        assertEquals(AlertsActivity_.class.getName(), alerts.getComponent().getClassName());
        assertEquals(golfoId, alerts.getStringExtra(AlertsActivity.PARAM_LOAD_ALERT_MYPLACE_ID));

        // on a later slice, the primary button opens the place's detail; a sea row's map button
        // opens the map on that layer and slice
        f.bottomDrawerPager.setCurrentItem(f.selectedTimesliceIndex + 1);
        f.floatingActionPrimary.performClick();
        Intent open = AppRun.nextStarted(20000);
        assertEquals(DetailActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("Golfo", ((ForecastGeo) open.getParcelableExtra("detail_obj")).getTitle());
        DetailActivity_ detail = AppRun.launch(open);
        ForecastGeoDetailFragment df = (ForecastGeoDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("DetailFragment");
        // The sea card is polled until it has more than one child, because the test clicks the map
        // button on child 1.
        assertTrue(AppRun.waitFor(() -> df.cardForecastSea.getChildCount() > 1, 10000));
        // The test pairs the first sea scalar layer with row 1 of the card, and expects the map to
        // open on that layer.
        Long seaLayer = Utils.getSeaScalarLayers(detail).get(0);
        // The slice date is taken from the detail's own time slices, using the index passed in the
        // intent.
        Date sliceDate = df.getForecastGeo().getTimeSlice()[open.getIntExtra("param_timeslice_to_load", -1)];
        df.cardForecastSea.getChildAt(1).findViewById(R.id.forecast_detail_row_button_map).performClick();
        Activity main = AppRun.launch(AppRun.nextStarted(5000));
        MapSCFragment m = (MapSCFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MainFragment");
        assertTrue(AppRun.waitFor(() -> m.selectedLayerTimeSlices != null && m.colorBarAvailable, 20000));
        // The newly launched map must select that layer, check its drawer row, and show and
        // request tiles for the same slice date.
        assertEquals(seaLayer, m.selectedLayerIds.get(0));
        assertEquals(drawerPosition(m, seaLayer), ((ListView) main.findViewById(R.id.contextual_drawer)).getCheckedItemPosition());
        assertEquals(sliceDate, m.selectedLayerTimeSlices.get(m.selectedTimesliceIndex).getForecastDate());
        assertEquals(sliceDate, forecastDateOfTiles(m));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(m.mapView).contains("Golfo"), 20000));
        AppRun.show(main, "map-from-detail");
    }

    // ---------------------------------------------------------------- helpers

    static RestMyPlace myPlace(String name, double lon, double lat) {
        RestMyPlace place = new RestMyPlace();
        place.setName(name);
        place.setLocation(new GeoPoint(lon, lat));
        return place;
    }

    /** The titles of the saved-place pins on the map. */
    static Set<String> pinTitles(MapSCFragment f) {
        // Every marker on the map is read from the map object's private markers list, but only
        // those that are keys of myPlacesMarkerMap count, so hidden places give an empty set.
        Set<String> titles = new HashSet<>();
        for (Marker m : (List<Marker>) ReflectionHelpers.getField(f.mMap, "markers")) {
            if (f.myPlacesMarkerMap.containsKey(m)) {
                titles.add(m.getTitle());
            }
        }
        return titles;
    }

    /** The app's start with the map as start view, the way MainActivity reads the setting. */
    static MapSCFragment startMap(Long layer, int windsMeasure) throws Exception {
        AppRun.server();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager_ prefs = new PreferenceManager_(app);
        // These two flags are set before the start so that startApp reaches the main screen.
        prefs.firstBoot().put(false);
        prefs.chooseStartViewShowed().put(true);
        prefs.startView().put(app.getString(R.string.settings_generals_start_view_map));
        prefs.startMapLayer().put(layer);
        prefs.showLegend().put(true);
        prefs.showBorders().put(true);
        prefs.windsMeasure().put(windsMeasure);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled and hold a recent fix at 40/13, because the pan check and
        // aroundMeMarker depend on it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.0);
        here.setLongitude(13.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity main = AppRun.startApp("map");
        assertNotNull("the app does not reach the main screen", main);
        MapSCFragment f = (MapSCFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MainFragment");
        assertNotNull("the start view is not the map", f);
        assertTrue(AppRun.waitFor(() -> f.aroundMeMarker != null && f.colorBarAvailable, 20000));
        return f;
    }

    /**
     * The method matches a drawer item's int id against layer.intValue() and returns -1 when no
     * item matches.
     */
    static int drawerPosition(MapSCFragment f, Long layer) {
        for (int i = 0; i < f.getContextualDrawerItems().size(); i++) {
            if (f.getContextualDrawerItems().get(i).getId() == layer.intValue()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The coordinate is projected to view pixels, then a down event and an up event 50 ms later
     * are sent at the same point with the same down time, which makes a click on the map.
     */
    static void tap(MapSCFragment f, LatLng at) {
        Point p = f.mMap.getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        f.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        f.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** The colour the map view draws at a point. */
    static int drawnAt(MapSCFragment f, LatLng at) {
        // The bitmap has the map view's size, so a point projected outside the view makes getPixel
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(f.mapView.getWidth(), f.mapView.getHeight(), Bitmap.Config.ARGB_8888);
        f.mapView.draw(new Canvas(bitmap));
        Point p = f.mMap.getProjection().toScreenLocation(at);
        return bitmap.getPixel(p.x, p.y);
    }

    /** The forecast date whose tiles the map's first overlay asks for. */
    static Date forecastDateOfTiles(MapSCFragment f) throws Exception {
        // The overlay's class holds a private field provider, and TessaTileProvider holds a
        // private ForecastMapLayer in the field layer; that layer's forecast date is returned.
        Object overlay = f.tileOverlays.get(0).getTile();
        Field provider = overlay.getClass().getDeclaredField("provider");
        provider.setAccessible(true);
        Field layer = TessaTileProvider.class.getDeclaredField("layer");
        layer.setAccessible(true);
        return ((ForecastMapLayer) layer.get(provider.get(overlay))).getForecastDate();
    }

    /** The pin's window holds the value (and direction) that the replacement server computes there. */
    static void assertWindowShowsServerValue(MapSCFragment f) throws Exception {
        // The check waits until the forecast is loaded, the window is shown and loadingForecastGeo
        // is false, so that the text compared is final.
        assertTrue("no window", AppRun.waitFor(() -> f.forecastGeo != null && f.mapView.getChildCount() > 0 && !f.loadingForecastGeo, 20000));
        LatLng at = f.focusMarker.getPosition();
        // The value is fetched for the pin's position and the selected slice time, then formatted
        // with the activity's own helper. With two ids, the result is the formatted value, then a
        // space, then the formatted direction.
        long time = f.selectedLayerTimeSlices.get(f.selectedTimesliceIndex).getForecastDate().getTime();
        Long layer = f.selectedLayerIds.get(0);
        String expected = ((BaseActivity) f.getActivity()).mhelper.getFormattedValueByLayer(layer, serverValue(layer, at, time), true, true);
        if (f.selectedLayerIds.size() > 1) {
            Long direction = f.selectedLayerIds.get(1);
            expected += " " + ((BaseActivity) f.getActivity()).mhelper.formatFromLayerDirection(direction, serverValue(direction, at, time));
        }
        List<String> window = AppRun.texts(f.mapView);
        // The expected string must appear as one whole text in the map view, not as a substring.
        assertTrue(window + " lacks " + expected, window.contains(expected));
    }

    static float serverValue(Long layer, LatLng at, long time) throws Exception {
        // The start time and end time are the same instant, so the answer holds the values of one
        // slice.
        URL url = new URL("http://127.0.0.1:18080/forecast-ws/rest/forecast-data/?layerIds=" + layer + "&lat=" + at.latitude
                + "&lon=" + at.longitude + "&startTime=" + time + "&endTime=" + time);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("X-Tenant-Id", "1");
        JsonNode answer = new ObjectMapper().readTree(c.getInputStream());
        // The first value under valueMap, at the layer id, is read; if that path is missing,
        // get(0) returns null and floatValue throws.
        return answer.path("valueMap").path(String.valueOf(layer)).path("values").get(0).floatValue();
    }

    static ViewGroup openDatePicker(MapSCFragment f) {
        // The date picker is opened through the activity's options menu item, then the test waits
        // 500 ms so that its dialog shows.
        shadowOf(((BaseActivity) f.getActivity())).clickMenuItem(R.id.action_datepicker);
        AppRun.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The decor view is returned so that callers can find the picker's containers and its OK
        // button by id.
        return (ViewGroup) dialog.getWindow().getDecorView();
    }

    static void assertPremiumDialog() {
        // The dialog must be an AlertDialog that is showing and has the premium title. It is
        // dismissed afterwards, so the next step starts with no dialog open.
        AppRun.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.app.AlertDialog && dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_premium_title),
                shadowOf((android.app.AlertDialog) dialog).getTitle().toString());
        dialog.dismiss();
    }
}
