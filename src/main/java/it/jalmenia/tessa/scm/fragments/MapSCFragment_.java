/*
 * Wraps MapSCFragment so its lifecycle, view binding, saved state and threading run through
 * AndroidAnnotations helpers. onCreate injects the preference manager, inflater and three service
 * singletons and restores saved fields; onCreateView inflates the map layout when the parent
 * supplies none; onViewCreated fires the view-changed notification, so onViewChanged binds
 * widgets, attaches the floating button listeners and then calls initMapSCFragment. Callback
 * overrides re-post the parent's code onto the main thread, while the search and load overrides
 * run the parent's code in BackgroundExecutor tasks. onSaveInstanceState and
 * restoreSavedInstanceState_ share one fixed set of bundle keys.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.custom.PagerTabStripBugfix;
import it.jalmenia.tessa.scm.custom.bottomdrawer.BottomDrawer;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Every override here adds setup or thread switching around the parent's behaviour and then defers
 * to MapSCFragment for the real work, so behaviour changes belong in the parent.
 */
public final class MapSCFragment_
    extends MapSCFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listener registered in init_ and is fired once the
     * view exists in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * calls post.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Root view returned from onCreateView and cleared in onDestroyView; findViewById and
     * therefore all widget binding depend on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in as the static current one, so
        // registerOnViewChangedListener inside init_ lands here; the previous notifier is put back
        // afterwards so other components being built at the same time keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and state restore run before super.onCreate, so the parent's onCreate already
        // sees the services, preferences and restored fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only when it returns null is fragment_map inflated,
        // with attachToRoot false because the fragment framework attaches the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down its view, so later findViewById calls return null
        // instead of reaching a detached hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on getActivity() being non-null, which holds because onCreate follows attachment
        // to the activity.
        preferenceManager = new PreferenceManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        forecastService = ForecastService_.getInstance_(getActivity());
        mySeaConditionsService = MySeaConditionsService_.getInstance_(getActivity());
        alertsService = AlertsService_.getInstance_(getActivity());
        // Runs last and does nothing when the bundle is null, as on first creation, leaving field
        // defaults in place.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated lets the parent finish its own view setup before
        // onViewChanged binds fields and calls initMapSCFragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById on contentView_; an id missing from the layout
        // yields null, and a view of a different type than the cast throws ClassCastException.
        fragmentMap = ((RelativeLayout) hasViews.findViewById(R.id.fragment_map));
        bottomDrawerTop = ((LinearLayout) hasViews.findViewById(R.id.bottom_drawer_top));
        mapFloatingButtonColorbar = ((LinearLayout) hasViews.findViewById(R.id.map_floating_button_colorbar));
        floatingActionPrimaryImage = ((ImageView) hasViews.findViewById(R.id.map_floating_action_primary_image));
        legendContainer = ((LinearLayout) hasViews.findViewById(R.id.map_legend_container));
        bottomDrawerProductionDateTextView = ((TextView) hasViews.findViewById(R.id.bottom_drawer_production_date));
        mapFloatingButtonToggle = ((LinearLayout) hasViews.findViewById(R.id.map_floating_button_toggle));
        errorMsg = ((TextView) hasViews.findViewById(R.id.error_msg));
        loading = ((RelativeLayout) hasViews.findViewById(R.id.fragment_map_loading));
        mapView = ((MapView) hasViews.findViewById(R.id.map));
        bottomDrawerPager = ((ViewPager) hasViews.findViewById(R.id.bottom_drawer_pager_timeslices));
        floatingActionAlert = ((LinearLayout) hasViews.findViewById(R.id.map_floating_action_alert));
        floatingActionSecondary = ((LinearLayout) hasViews.findViewById(R.id.map_floating_action_secondary));
        floatingActionPrimary = ((LinearLayout) hasViews.findViewById(R.id.map_floating_action_primary));
        bottomDrawer = ((BottomDrawer) hasViews.findViewById(R.id.bottom_drawer_wrapper));
        mapFloatingButtonBookmarks = ((LinearLayout) hasViews.findViewById(R.id.map_floating_button_bookmarks));
        legend = ((ImageView) hasViews.findViewById(R.id.map_legend));
        loadingProgressbar = ((ProgressBar) hasViews.findViewById(R.id.fragment_map_loading_progressbar));
        legendUom = ((TextView) hasViews.findViewById(R.id.map_legend_uom));
        mapFloatingButtonCoastlines = ((LinearLayout) hasViews.findViewById(R.id.map_floating_button_coastlines));
        pagerStripTimeslices = ((PagerTabStripBugfix) hasViews.findViewById(R.id.bottom_drawer_strip_timeslices));
        bottomDrawerDayTextView = ((TextView) hasViews.findViewById(R.id.bottom_drawer_day));
        // Listeners are attached only to buttons that were found, so a layout without one of these
        // ids simply leaves that action unwired.
        if (mapFloatingButtonColorbar!= null) {
            mapFloatingButtonColorbar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Qualified call so the handler reaches the fragment method rather than
                    // anything on the anonymous listener.
                    MapSCFragment_.this.clickMapFloatingButtonColorBar(view);
                }

            });
        }
        if (mapFloatingButtonBookmarks!= null) {
            mapFloatingButtonBookmarks.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapSCFragment_.this.clickMapFloatingButtonBookmarks(view);
                }

            });
        }
        if (mapFloatingButtonCoastlines!= null) {
            mapFloatingButtonCoastlines.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapSCFragment_.this.clickMapFloatingButtonCoastlines(view);
                }

            });
        }
        if (mapFloatingButtonToggle!= null) {
            mapFloatingButtonToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapSCFragment_.this.clickMapFloatingButtonToggle(view);
                }

            });
        }
        // Called only after every field is bound and every listener attached, so initMapSCFragment
        // may use any of these views, though a view absent from the layout stays null.
        initMapSCFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // The parent gets the first chance; if it handles the item, this method returns true
        // without looking at the ids below.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        // For example, the home id runs actionHome and returns true, while an unlisted id returns
        // false so the activity or other fragments can still handle it.
        switch (item.getItemId()) {
            case android.R.id.home:
                actionHome();
                break;
            case R.id.action_datepicker:
                actionDatePicker();
                break;
            default:
                returnValue = false;
                break;
        }
        return returnValue;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in restoreSavedInstanceState_; the Integer fields go through
        // putSerializable so a null value survives the round trip, unlike putInt.
        outState.putInt("maxZoom", maxZoom);
        outState.putSerializable("aggregateForecast", aggregateForecast);
        outState.putBoolean("chartInitialized", chartInitialized);
        outState.putSerializable("drawerItemSelectedPosition", drawerItemSelectedPosition);
        outState.putInt("minZoom", minZoom);
        outState.putParcelable("forecastGeo", forecastGeo);
        outState.putSerializable("selectedTimesliceIndex", selectedTimesliceIndex);
        outState.putSerializable("selectedLayerIds", selectedLayerIds);
        outState.putSerializable("user", user);
        outState.putParcelable("currentLatLng", currentLatLng);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // getInt returns 0 when the key is absent, so zoom limits restore as 0 rather than
            // keeping their field defaults.
            maxZoom = savedInstanceState.getInt("maxZoom");
            aggregateForecast = ((Forecast) savedInstanceState.getSerializable("aggregateForecast"));
            chartInitialized = savedInstanceState.getBoolean("chartInitialized");
            // The cast from getSerializable yields null when the key is absent or null was stored,
            // so callers of these Integer fields must tolerate null.
            drawerItemSelectedPosition = ((Integer) savedInstanceState.getSerializable("drawerItemSelectedPosition"));
            minZoom = savedInstanceState.getInt("minZoom");
            forecastGeo = savedInstanceState.getParcelable("forecastGeo");
            selectedTimesliceIndex = ((Integer) savedInstanceState.getSerializable("selectedTimesliceIndex"));
            selectedLayerIds = ((ArrayList<Long> ) savedInstanceState.getSerializable("selectedLayerIds"));
            user = ((User) savedInstanceState.getSerializable("user"));
            currentLatLng = savedInstanceState.getParcelable("currentLatLng");
        }
    }

    @Override
    public void searchAddressCallback(final Address address) {
        {
            // post always queues the Runnable, even when already on the main thread, so the
            // parent's callback runs on a later loop iteration rather than synchronously; the
            // parameters are final so the Runnable can capture them.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.searchAddressCallback(address);
                }

            }
            );
        }
    }

    @Override
    public void loadTrendVariableCallback(final ForecastGeo fg, final LatLng latlng, final long timeStamp) {
        {
            // Same main-thread re-posting as above; fg, latlng and timeStamp are captured
            // unchanged and passed through.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.loadTrendVariableCallback(fg, latlng, timeStamp);
                }

            }
            );
        }
    }

    @Override
    public void onTileStart() {
        {
            // Tile progress may be reported from a non-UI thread, and the parent's handler is run
            // on the main thread here so it can touch views.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.onTileStart();
                }

            }
            );
        }
    }

    @Override
    public void onTileComplete() {
        {
            // Paired with onTileStart; since both go through the same main-looper handler, they
            // run on the UI thread in the order they were posted.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.onTileComplete();
                }

            }
            );
        }
    }

    @Override
    public void loadForecastGeoMarkerCallback(final Marker marker, final ForecastGeo fg, final LatLng latLng, final boolean openInfoWindow, final long timeStamp) {
        {
            // All five arguments, including the marker, are handed to the parent on the main
            // thread, which is where map markers may be changed.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.loadForecastGeoMarkerCallback(marker, fg, latLng, openInfoWindow, timeStamp);
                }

            }
            );
        }
    }

    @Override
    public void loadLegendImageCallback(final Bitmap bitmap, final boolean showToast, final UnitOfMeasure uom) {
        {
            // The legend bitmap and unit reach the parent's code on the UI thread, where legend
            // views such as legend and legendUom live.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.loadLegendImageCallback(bitmap, showToast, uom);
                }

            }
            );
        }
    }

    @Override
    public void loadForecastGeoDetailCallback(final ForecastGeo fg) {
        {
            // Re-posted like the other callbacks, so it is safe to call from the background tasks
            // below.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    MapSCFragment_.super.loadForecastGeoDetailCallback(fg);
                }

            }
            );
        }
    }

    @Override
    public void searchAddress(final String text) {
        // The parent's search runs inside a BackgroundExecutor task, off the caller's thread; this
        // method returns at once without a result, so outcomes must come back through callbacks
        // such as searchAddressCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapSCFragment_.super.searchAddress(text);
                } catch (Throwable e) {
                    // Any Throwable from the parent is forwarded to the default uncaught exception
                    // handler on the worker thread rather than propagating into the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadTrendVariable(final LatLng latlng, final long resquestTimestamp) {
        // Runs the parent's trend loading in the background with the same exception forwarding;
        // the request timestamp is passed through untouched.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapSCFragment_.super.loadTrendVariable(latlng, resquestTimestamp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadLegendImage(final Long layerType, final boolean showToast) {
        // layerType is a boxed Long and is handed over as is, so a null value reaches the parent's
        // loadLegendImage unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapSCFragment_.super.loadLegendImage(layerType, showToast);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadForecastGeoMarker(final Marker marker, final LatLng latlng, final List<Long> layerIds, final boolean openInfoWindow, final long resquestTimestamp) {
        // The layerIds list is captured by reference, so changes made to it by the caller after
        // this call may be seen by the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapSCFragment_.super.loadForecastGeoMarker(marker, latlng, layerIds, openInfoWindow, resquestTimestamp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadForecastGeoDetail(final LatLng latLng) {
        // Background counterpart for detail loading; like the other tasks it returns immediately
        // and reports failures only through the uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MapSCFragment_.super.loadForecastGeoDetail(latLng);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for instances of this subclass; FragmentBuilder supplies the args bundle that
     * callers fill before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MapSCFragment>
    {


        @Override
        public MapSCFragment build() {
            // Instantiates this subclass rather than MapSCFragment, so the injection, binding and
            // threading above are in place, and attaches the collected args as the fragment
            // arguments.
            MapSCFragment_ fragment_ = new MapSCFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
