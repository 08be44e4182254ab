/*
 * Drives the forecast map screen: it draws forecast tile overlays for a chosen layer and time
 * slice, places markers for the device position, saved places and tapped or searched points, and
 * shows point values in a marker info window. initMapSCFragment runs after the views are injected.
 * It builds the map through initMapView and then picks the starting layer through
 * manageContextualDrawerSelection, which sets selectedLayerIds, selectedLayerTimeSlices and
 * selectedTimesliceIndex; the tile drawing, the bottom pager and the point requests all read
 * these. Point values are fetched on background threads and handed to UI-thread callbacks, which
 * use lastForecastGeoResquestTimestamp to drop replies that a newer request has replaced. Floating
 * buttons toggle the legend, the border tiles and the saved-place markers, and onResume reapplies
 * these from preferences while the static reloadPreferences flag is set.
 */
package it.jalmenia.tessa.scm.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.TrendActivity_;
import it.jalmenia.tessa.scm.adapters.BottomDrawerPagerAdapter;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.drawer.ContextualDrawerActivity;
import it.jalmenia.tessa.scm.commons.drawer.ContextualDrawerFragment;
import it.jalmenia.tessa.scm.commons.drawer.DrawerItem;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerActivity;
import it.jalmenia.tessa.scm.custom.PagerTabStripBugfix;
import it.jalmenia.tessa.scm.custom.bottomdrawer.BottomDrawer;
import it.jalmenia.tessa.scm.fragments.listener.DatePickerListener;
import it.jalmenia.tessa.scm.fragments.listener.LocationFoundListener;
import it.jalmenia.tessa.scm.fragments.listener.NetworkChangeListener;
import it.jalmenia.tessa.scm.fragments.listener.SearchAddressListener;
import it.jalmenia.tessa.scm.fragments.listener.TileProviderListener;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.tile.TessaStaticTileProvider;
import it.jalmenia.tessa.scm.tile.TessaTileOverlay;
import it.jalmenia.tessa.scm.tile.TessaTileProvider;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.utils.Utils;
import it.jalmenia.tessa.util.ApiDateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Registers under the key "MapSCFragment" with the activity's refresh listeners and with the
 * application's network and location listeners, so unregistering in onPause must use the same key.
 * It also receives date picker results, search results and tile download progress through the
 * interfaces it implements.
 */
@EFragment(R.layout.fragment_map)
public class MapSCFragment extends ContextualDrawerFragment implements MainActivity.OnRefreshForecastListener,
        DatePickerListener, LocationFoundListener, NetworkChangeListener, SearchAddressListener, TileProviderListener {

    /**
     * Ids of the three group headers in the contextual drawer list.
     * manageContextualDrawerSelection compares every item id against the layer id, headers
     * included, so a layer id equal to one of these would stop the position search at the header.
     */
    public static final int DRAWER_GROUP_PREVISIONI_MARE = 100;
    public static final int DRAWER_GROUP_OSSERVAZIONE_SATELLITE = 101;
    public static final int DRAWER_GROUP_PREVISIONI_ATMOSFERICHE = 102;
    /**
     * Intent extra holding a parcelable ForecastGeo to focus on at start. initMapSCFragment reads
     * it and removes it, so a later view re-creation falls back to the device or default position.
     */
    public static final String PARAM_FORECASTGEO_TO_LOAD = "param_forecastgeo_to_load";
    protected static final String PARAM_FORECASTGEO_VIEW_MODE_TREND = "param_value_forecastgeo_view_mode_trend";
    public static final String PARAM_FORECASTGEO_VIEW_MODE_MAP = "param_value_forecastgeo_view_mode_map";
    /**
     * Intent extra holding the Long id of the layer to open first. When it is absent, the start
     * layer comes from the startMapLayer preference.
     */
    public static final String PARAM_LAYER_ID_TO_LOAD = "contextualDrawerSelection";
    /**
     * Intent extra holding a time slice index. manageContextualDrawerSelection reads it and then
     * removes it, so it applies only to the first layer selection after the screen opens.
     */
    public static final String PARAM_FORECASTGEO_TIMESLICEINDEX_TO_LOAD = "param_forecastgeo_timesliceindex_to_load";
    /**
     * Z-index draw order for map overlays, where a higher value draws on top. Forecast tiles sit
     * lowest, the mask polygons and bounds outline come next, and the static border tiles go above
     * them all, so borders stay visible over the dark mask.
     */
    protected static final float MAP_ZINDEX_TILES = 1;
    protected static final float MAP_ZINDEX_TILES_REGIONAL = 2;
    protected static final float MAP_ZINDEX_TILES_DIRECTION_REGIONAL = 3;
    protected static final float MAP_ZINDEX_POLYGON = 4;
    protected static final float MAP_ZINDEX_TILES_STATIC = 5;
    /**
     * Number of toolbar action buttons whose width is subtracted when the toolbar title width is
     * computed in onConfigurationChanged and onResume.
     */
    protected static final float ACTION_BAR_ACTIONS_SIZE = 3;
    /**
     * Duration in milliseconds shared by the toggle rotation, the floating button fade and turn,
     * and the margin slide, so all three finish together.
     */
    protected static final long FLOATIING_ACTION_MAP_ANIMATION_DURATION = 300L;

    /**
     * Static, so every instance shares it. initMapSCFragment sets it and onResume clears it after
     * reapplying the legend, bookmark, border and map type preferences. If the map is not ready
     * yet, the flag stays set and the work waits for a later onResume.
     */
    public static boolean reloadPreferences = true;

    @ViewById(R.id.fragment_map)
    protected RelativeLayout fragmentMap;

    @ViewById(R.id.error_msg)
    protected TextView errorMsg;

    @ViewById(R.id.map)
    protected MapView mapView;

    /**
     * Kept in the saved instance state, but initMapSCFragment replaces it with the activity's
     * user. onResume reads it to check whether any saved place has alerts.
     */
    @InstanceState
    public User user;
    @Bean(AlertsService.class)
    protected IAlertsService alertsService;

    @Bean(ForecastService.class)
    protected IForecastService forecastService;

    @Bean(MySeaConditionsService.class)
    protected IMySeaConditionsService mySeaConditionsService;

    /**
     * The whole forecast bundle; getForecastMapLayers maps a layer id to its list of time slices.
     * When it is null, the start markers, the layer selection and map taps are skipped.
     */
    @InstanceState
    protected Forecast aggregateForecast;

    protected BottomDrawerPagerAdapter bottomDrawerPagerAdapter;

    /**
     * Null if the map view returns no map. initMapView, onResume, addTiles, addStaticTiles and
     * updateMapCenter check it; addMarker and bounceMarker expect it to be set.
     */
    protected GoogleMap mMap;
    /**
     * Area in which map taps start a point request; the map click listener ignores taps outside
     * it.
     */
    protected LatLngBounds mapBounds;
    /**
     * When true, addMarker hides each new alert marker and drops it in with bounceMarker after a
     * delay. It is false when the screen was opened on a saved place.
     */
    private boolean bounceAlerts;

    /**
     * Marker whose point data is being shown or loaded; null when no info window is meant to be
     * open. The marker click and map click listeners read it to decide between opening and
     * closing.
     */
    protected Marker focusMarker;
    /**
     * Marker for a tapped or searched point, and at start possibly the launch point. A new one is
     * added only after the previous one is removed, so at most one such marker stays on the map.
     */
    protected Marker userMarker;
    /**
     * Marker for the device location; onLocationFound replaces it on each location update.
     */
    protected Marker aroundMeMarker;

    /**
     * colorBarActive is the user's legend switch, while colorBarAvailable records whether the last
     * legend download produced a bitmap. toggleLegend shows the legend only when both are true.
     */
    protected boolean colorBarActive;
    protected boolean colorBarAvailable;
    protected boolean bookmarksActive;
    protected boolean coastlinesActive;
    @InstanceState
    protected boolean chartInitialized;
    /**
     * Whether the focus marker's window should be open. It is passed to loadForecastGeoMarker so
     * the callback knows whether to call showInfoWindow.
     */
    protected boolean infoWindowOpen = false;

    /**
     * Main layer id at index 0 and, for vectorial layers, the paired layer from
     * Utils.getVectorialLayer at index 1. manageContextualDrawerSelection rebuilds it, and point
     * requests join it with commas.
     */
    @InstanceState
    protected ArrayList<Long> selectedLayerIds;

    /**
     * Index into selectedLayerTimeSlices and the bottom pager. loadForecastLayer and
     * loadForecastGeoMarker also use it to index each selected layer's own slice list.
     */
    @InstanceState
    protected Integer selectedTimesliceIndex;

    /**
     * Position of the selected layer in getContextualDrawerItems, with headers counted; -1 until a
     * layer is chosen.
     */
    @InstanceState
    protected Integer drawerItemSelectedPosition = -1;

    /**
     * Zoom limits enforced by the camera listener. addTiles overwrites them with the zoom levels
     * of each layer it adds.
     */
    @InstanceState
    protected int maxZoom = 20;

    @InstanceState
    protected int minZoom = 0;

    /**
     * Forecast overlays now on the map, with at most one per layer id. clearTileOverlays removes
     * them before a new slice or layer is drawn.
     */
    protected List<TessaTileOverlay> tileOverlays;

    /**
     * Time slices of the main layer in pager order. The bottom pager, the date picker and
     * onTimeSliceSelected all index it.
     */
    protected List<ForecastMapLayer> selectedLayerTimeSlices;

    /**
     * Latest point data, read by getInfoContents each time the window is drawn. It is set to null
     * when a new point or layer is requested, and the request callback replaces it.
     */
    @InstanceState
    protected ForecastGeo forecastGeo;

    protected Location aroundMe;

    protected Animation fadein;
    protected Animation fadeout;
    protected Animation scaleInAnimation;
    protected Animation scaleOutAnimation;

    @InstanceState
    protected LatLng currentLatLng;
    /**
     * Saved-place markers mapped to their place id. checkAndLoadBookmarks removes the old markers
     * and builds a new map; the marker click listener uses it to tell saved-place markers apart.
     */
    protected Map<Marker, String> myPlacesMarkerMap;
    protected MenuItem datepickerMenuItem;
    protected MenuItem searchMenuItem;
    @ViewById(R.id.map_legend_container)
    protected LinearLayout legendContainer;
    @ViewById(R.id.map_legend)
    protected ImageView legend;
    @ViewById(R.id.map_legend_uom)
    protected TextView legendUom;
    /**
     * Set while a point request is running. toggleProgress shows the loading overlay only while
     * this is true, so calls that ask to show the overlay when no request runs leave it hidden.
     */
    boolean loadingForecastGeo;
    @ViewById(R.id.fragment_map_loading)
    protected RelativeLayout loading;
    @ViewById(R.id.fragment_map_loading_progressbar)
    protected ProgressBar loadingProgressbar;
    /**
     * Tile downloads started and finished for the current overlays. The horizontal toolbar
     * progress stays on until the finished count reaches the started count, and then both reset to
     * zero.
     */
    protected int downloadTileTotal;
    protected int downloadTileCounter;
    @ViewById(R.id.map_floating_button_colorbar)
    protected LinearLayout mapFloatingButtonColorbar;
    @ViewById(R.id.map_floating_button_coastlines)
    protected LinearLayout mapFloatingButtonCoastlines;
    @ViewById(R.id.map_floating_button_bookmarks)
    protected LinearLayout mapFloatingButtonBookmarks;
    @ViewById(R.id.map_floating_button_toggle)
    protected LinearLayout mapFloatingButtonToggle;
    @ViewById(R.id.map_floating_action_primary_image)
    protected ImageView floatingActionPrimaryImage;
    /**
     * Markers of saved places that have alerts, mapped to their place id. The info window and the
     * alert button match these markers to the focus marker by position, to decide whether the
     * alert button shows and which place it opens.
     */
    Map<Marker, String> alertMarkerMap;
    @ViewById(R.id.bottom_drawer_wrapper)
    protected BottomDrawer bottomDrawer;
    @ViewById(R.id.bottom_drawer_top)
    protected LinearLayout bottomDrawerTop;
    @ViewById(R.id.bottom_drawer_day)
    protected TextView bottomDrawerDayTextView;
    @ViewById(R.id.bottom_drawer_production_date)
    protected TextView bottomDrawerProductionDateTextView;
    @ViewById(R.id.bottom_drawer_pager_timeslices)
    protected ViewPager bottomDrawerPager;
    @ViewById(R.id.bottom_drawer_strip_timeslices)
    protected PagerTabStripBugfix pagerStripTimeslices;
    protected Animation centerTop;
    /**
     * Time stamp of the newest point or trend request. Each request carries its own stamp, and the
     * callbacks ignore any reply whose stamp differs. Example: tap A at 1000 and tap B at 1200; if
     * A's reply arrives last, 1000 differs from 1200 and the reply is dropped.
     */
    protected long lastForecastGeoResquestTimestamp;
    @SystemService
    protected LayoutInflater layoutInflater;
    @ViewById(R.id.map_floating_action_primary)
    protected LinearLayout floatingActionPrimary;
    @ViewById(R.id.map_floating_action_secondary)
    protected LinearLayout floatingActionSecondary;
    @ViewById(R.id.map_floating_action_alert)
    protected LinearLayout floatingActionAlert;
    protected Animation topCenter;
    /**
     * The two flip animators are chained in updateFloatingActions: the flip-out end starts the
     * flip-in, and the flip-in start swaps the primary icon.
     */
    protected Animator flipInAnimator;
    protected Animator flipOutAnimator;
    /**
     * Static overlays keyed by type, so addStaticTiles adds each type at most once and
     * removeStaticTiles can find it by key.
     */
    protected Map<TessaStaticTileProvider.EStaticTile, TileOverlay> tileOverlaysStatic;

    /**
     * Phones are locked to portrait. On large screens the toolbar title width becomes the display
     * width minus three action button widths, the title's left margin and the large spacing.
     * Example: 1200 px wide, 48 px buttons, 16 px margin and 24 px spacing give 1200 - 144 - 16 -
     * 24 = 1016 px.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!Utils.isLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.getToolbarTitle().getLayoutParams().width = (int) (activity.getDisplayWidth() - getResources().getDimension(R.dimen.abc_action_button_min_width_material) * ACTION_BAR_ACTIONS_SIZE - activity.dhelper.getToolbarTitleLeftMargin() - activity.dhelper.getSpacingLarge());
        }

    }

    /**
     * Registers the refresh, network and location listeners under one key and resumes the map
     * view. It also restores the title from the main layer and, with a map and reloadPreferences
     * set, reapplies the preference-driven map state once.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) activity).registerRefreshListener("MapSCFragment", this);
        mapView.onResume();

        seaConditionsApplication.registerNetworkChangeListener("MapSCFragment", this);
        seaConditionsApplication.registerLocationFoundListener("MapSCFragment", this);
        seaConditionsApplication.triggerLocationListener();

        if (!Utils.isLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The toolbar title follows the main selected layer through the layer name resource.
        if (selectedLayerIds != null && !selectedLayerIds.isEmpty()) {
            String layerName = getString(activity.mhelper.getLayerNameResourceById(selectedLayerIds.get(0)));
            activity.setToolbarTitle(layerName);
        }

        if (mMap != null) {
            // Setto i parametri della mappa in base alle impostazioni
            if (reloadPreferences) {
                // Controllo se ci sono allerte
                boolean checkAlertsToShow = false;
                // A saved place with alerts turns bookmark markers on even when the bookmark
                // preference is off, but only when bulletin answers are enabled and the user has
                // places.
                if (user != null && user.getMyPlaces() != null && seaConditionsApplication.isBullettinsAnswerEnabled()) {
                    List<RestMyPlace> myPlaces = user.getMyPlaces();
                    for (RestMyPlace place : myPlaces) {
                        if (place.hasAlerts()) {
                            checkAlertsToShow = true;
                            break;
                        }
                    }
                }

                colorBarActive = preferenceManager.showLegend().get();
                bookmarksActive = preferenceManager.showBookmarks().get() || checkAlertsToShow;
                coastlinesActive = preferenceManager.showBorders().get();

                // impostazioni downloadedLayer
                mapFloatingButtonColorbar.setBackgroundResource(colorBarActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
                // Each floating button holds its icon as child 0. Its background and icon both
                // switch between on and off drawables.
                ImageView imageViewCB = ((ImageView) mapFloatingButtonColorbar.getChildAt(0));
                imageViewCB.setImageResource(colorBarActive ? R.drawable.ic_colorbar_white : R.drawable.ic_colorbar);

                mapFloatingButtonBookmarks.setBackgroundResource(bookmarksActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
                ImageView imageViewBookmarks = ((ImageView) mapFloatingButtonBookmarks.getChildAt(0));
                imageViewBookmarks.setImageResource(bookmarksActive ? R.drawable.ic_bookmark_white : R.drawable.ic_bookmark);

                mapFloatingButtonCoastlines.setBackgroundResource(coastlinesActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
                ImageView imageViewCoastlines = ((ImageView) mapFloatingButtonCoastlines.getChildAt(0));
                imageViewCoastlines.setImageResource(coastlinesActive ? R.drawable.ic_coastlines_white : R.drawable.ic_coastlines);

                // Recupero il tipo di mappa da utilizzare
                String mapTypePref = preferenceManager.mapType().get();
                // Setto il tipo di map downloadedLayer
                if (mapTypePref.equals(getString(R.string.settings_map_type_classic_value)))
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                else
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                // Se la preferenza per la colorBar è abilitata, carica l'immagine della colorbar
                if (colorBarActive && selectedLayerIds != null && !selectedLayerIds.isEmpty()) {
                    // The legend is downloaded in the background. This toggleLegend(true) takes
                    // effect only if an earlier download already set colorBarAvailable; otherwise
                    // the download callback shows the legend.
                    Long layerId = selectedLayerIds.get(0);
                    loadLegendImage(layerId, false);
                    toggleLegend(true);
                } else {
                    toggleLegend(false);
                }

                // Se la preferenza per i bookmarks e' abilitata, carica la lista di bookmarks
                checkAndLoadBookmarks(false, true);
                // Adds or removes the border tiles to match coastlinesActive, after bookmarks are
                // redrawn with auto-focus enabled.
                checkAndLoadOtherLayer();
                reloadPreferences = false;
            }
        }
        // Same title width formula as in onConfigurationChanged, applied here on every resume
        // regardless of screen size.
        activity.getToolbarTitle().getLayoutParams().width = (int) (activity.getDisplayWidth() - getResources().getDimension(R.dimen.abc_action_button_min_width_material) * ACTION_BAR_ACTIONS_SIZE - activity.dhelper.getToolbarTitleLeftMargin() - activity.dhelper.getSpacingLarge());
    }

    /**
     * Pauses the map view and hides both progress indicators. It then unregisters the location and
     * refresh listeners under the same key used in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        toggleProgress(false);
        activity.toggleToolbarProgressHorizontal(false);
        seaConditionsApplication.unregisterLocationFoundListener("MapSCFragment");
        ((MainActivity) activity).unregisterRefreshListener("MapSCFragment");
    }

    @Override
    public void onDestroyView() {
        // Destroys the map view before the superclass removes the view, which matches the onCreate
        // call made in initMapView.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Starting from the launch ForecastGeo extra, then the device location, then the tracked
     * position, then the application default, it picks the start point. It then builds the map,
     * adds the focus and device markers, selects the start layer, and wires the floating buttons
     * and the time slice pager. The order matters: addMarker needs the map from initMapView, and
     * the layer selection needs aggregateForecast and the markers.
     */
    @AfterViews
    public void initMapSCFragment() {
        setHasOptionsMenu(true);
        // Makes the next onResume reapply the preferences for this new view.
        reloadPreferences = true;
        // Created before any marker is added, because the start markers and checkAndLoadBookmarks
        // put alert markers into it.
        alertMarkerMap = new HashMap<Marker, String>();

        fadein = AnimationUtils.loadAnimation(activity, R.anim.fadein);
        // The fades last 300 ms, the same as the floating button turn, so
        // toggleFloatingActionMap's fade and rotation end together.
        fadein.setDuration(300);
        fadeout = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
        fadeout.setDuration(300);
        scaleInAnimation = AnimationUtils.loadAnimation(activity, R.anim.scalein);
        scaleOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.scaleout);
        centerTop = AnimationUtils.loadAnimation(activity, R.anim.swipe_center_top);
        topCenter = AnimationUtils.loadAnimation(activity, R.anim.swipe_top_center);

        // Both animators act on the primary button's image, so the flip turns only the icon and
        // not the whole button.
        flipOutAnimator = AnimatorInflater.loadAnimator(activity, R.animator.flipout);
        flipInAnimator = AnimatorInflater.loadAnimator(activity, R.animator.flipin);
        flipOutAnimator.setTarget(floatingActionPrimaryImage);
        flipInAnimator.setTarget(floatingActionPrimaryImage);



        // Recupero l'utente loggato
        user = activity.getUser_2();

        // Recupero la posizione corrente
        aroundMe = seaConditionsApplication.getCurrentLocation();

        aggregateForecast = getBaseActivity().getForecast();
        bottomDrawer.lock();
        if (!seaConditionsApplication.isInternetConnectionAvailable())
            activity.showPopdown(getString(R.string.error_internet_disabled), getResources().getColor(R.color.red), null);

        // Se sono stati passati dei parametri specifici (myplace oppure click sulla mappa)
        if (activity.getIntent().hasExtra(PARAM_FORECASTGEO_TO_LOAD)) {
            // The extra is removed after it is read, so a later view re-creation uses the device
            // or default position instead of the launch point.
            forecastGeo = activity.getIntent().getParcelableExtra(PARAM_FORECASTGEO_TO_LOAD);
            currentLatLng = new LatLng(forecastGeo.getLat(), forecastGeo.getLng());
            activity.getIntent().removeExtra(PARAM_FORECASTGEO_TO_LOAD);
        } else {
            // Each fallback is used only when the one before it is null, and the application
            // default is the last step.
            if (aroundMe != null) {
                // Recupero le cordinate dal servizio geografico
                currentLatLng = new LatLng(aroundMe.getLatitude(), aroundMe.getLongitude());
            } else {
                // Recupero la poszione corrente (da tracking)
                currentLatLng = seaConditionsApplication.getCurrentLatLng();
                if (currentLatLng == null) {
                    // Come ultima cosa recupero la posizione di default
                    currentLatLng = seaConditionsApplication.getDefaultLatLng();
                }
            }
        }
        // Must run before the markers below, because addMarker adds to mMap.
        initMapView();

        if (aggregateForecast != null) {

            // A point that is not a saved place gets a plain custom marker. A saved place gets its
            // own marker here only when bookmarks are off; otherwise checkAndLoadBookmarks draws
            // it and focuses the marker found at currentLatLng.
            if (forecastGeo != null && !forecastGeo.isMyPlace())  //discrimino anche i bookmarks su mappa/lista
            {
                focusMarker = addMarker(new LatLng(currentLatLng.latitude, currentLatLng.longitude), null, EMarkerType.CUSTOM);
                userMarker = focusMarker;
                // Marks the window as open so the first point request for this marker shows it.
                infoWindowOpen = true;
            } else if (forecastGeo != null && !bookmarksActive) {
                focusMarker = addMarker(new LatLng(currentLatLng.latitude, currentLatLng.longitude), forecastGeo.getTitle(),
                        forecastGeo.hasAlerts() ? EMarkerType.ALERT : EMarkerType.BOOKMARK);
                userMarker = focusMarker;
                infoWindowOpen = true;

                if (forecastGeo.hasAlerts()) {
                    // Recorded so the alert button and the info window can match this place by
                    // position.
                    alertMarkerMap.put(focusMarker, forecastGeo.getMyPlaceId());
                }
            }

            // The device marker is always added when a location is known. It takes the focus only
            // when no launch point was given or the launch point is the device location.
            if (aroundMe != null) {
                aroundMeMarker = addMarker(new LatLng(aroundMe.getLatitude(), aroundMe.getLongitude()), null, EMarkerType.AROUNDME);
                if (forecastGeo == null || forecastGeo.isAroundMe()) {
                    focusMarker = aroundMeMarker;
                    infoWindowOpen = true;
                }
            }

            // A launch on a saved place skips the drop animation for alert markers.
            bounceAlerts = (forecastGeo == null || !forecastGeo.isMyPlace());
        }
        if (activity.getIntent().hasExtra(PARAM_LAYER_ID_TO_LOAD)) {
            Long layerId = (Long) activity.getIntent().getSerializableExtra(PARAM_LAYER_ID_TO_LOAD);
            // The start selection passes false so it is not reported to analytics.
            manageContextualDrawerSelection(layerId, false);
            activity.getIntent().removeExtra(PARAM_LAYER_ID_TO_LOAD);
        } else {
            manageContextualDrawerSelection(preferenceManager.startMapLayer().get(), false);
        }

        // The location icon shows when a marker is focused and the position icon otherwise;
        // updateFloatingActions swaps it later.
        floatingActionPrimaryImage.setImageDrawable(ContextCompat.getDrawable(activity, focusMarker != null ? R.drawable.ic_location_white : R.drawable.ic_position_white));
        // With a focus marker, opens full details: a saved place whose coordinates exactly equal
        // forecastGeo's opens that place's detail, and any other point starts a detail request for
        // the marker position. Without a focus, the map recenters on the device marker at the
        // current zoom, or a toast reports that no position is known.
        floatingActionPrimary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<RestMyPlace> myPlaces = user != null ? user.getMyPlaces() : null;
                String myPlaceId = null;
                if (myPlaces != null) {
                    for (RestMyPlace myPlace : myPlaces) {
                        // Coordinates are compared with exact double equality, and the loop keeps
                        // the last matching place.
                        if (forecastGeo != null && myPlace.getLocation().getLatitude() == forecastGeo.getLat() && myPlace.getLocation().getLongitude() == forecastGeo.getLng()) {
                            myPlaceId = myPlace.getId();
                        }
                    }
                }
                if (focusMarker != null) {
                    toggleProgress(true);
                    if (myPlaceId != null && !myPlaceId.isEmpty()) {
                        activity.loadMyPlaceDetail(myPlaceId, selectedTimesliceIndex);
                    } else {
                        loadForecastGeoDetail(focusMarker.getPosition());
                    }
                } else if (aroundMeMarker != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(aroundMeMarker.getPosition(), mMap.getCameraPosition().zoom));
                } else {
                    showToast(getString(R.string.error_position_unavailable), 0);
                }
            }
        });

        // A trend needs loaded point data with at least one time slice. The request is stamped
        // like point requests, so a newer point request makes the trend reply stale.
        floatingActionSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forecastGeo != null && forecastGeo.getTimeSlice() != null && forecastGeo.getTimeSlice().length > 0) {
                    lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
                    loadingForecastGeo = true;
                    toggleProgress(true);
                    LatLng latlng = new LatLng(forecastGeo.getLat(), forecastGeo.getLng());
                    loadTrendVariable(latlng, lastForecastGeoResquestTimestamp);
                } else {
                    // Tells a missing connection apart from missing data for the message.
                    showToast(seaConditionsApplication.isInternetConnectionAvailable() ? getString(R.string.error_forecastgeo_unavaible) : getString(R.string.error_internet_disabled), 0);
                }
            }
        });

        // Finds the alert marker at the same position as the focus marker and opens the alerts
        // screen for its place id. Iteration runs over a copy of the key set.
        floatingActionAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forecastGeo != null ) {
                    List<RestMyPlace> myPlaces = activity.getUser_2().getMyPlaces();
                    if (myPlaces != null) {
                        List<Marker> alertMarkerList = new ArrayList<>(alertMarkerMap.keySet());
                        for (Marker m : alertMarkerList) {
                            if (m.getPosition().equals(focusMarker.getPosition())) {
                                String myPlaceId = alertMarkerMap.get(m);

                                Map<String, Object> params = new HashMap<>();
                                params.put("param_load_alert_myplace_id", myPlaceId);
                                BaseActivity.launchActivity(BaseActivity.ETransitionTypes.DEFAULT, activity, AlertsActivity_.class, params, false);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // The day label shows today until a slice is selected in the pager.
        String dayText = activity.mhelper.formatDate(new Date(), false, true, false);
        bottomDrawerDayTextView.setText(dayText);

        if (aggregateForecast != null) {
            Date syncDate = aggregateForecast.getSyncDate();
            String hour = activity.mhelper.formatTime(syncDate);
            String date = activity.mhelper.formatShortDate(syncDate, false);
            // The production label uses the bundle's sync date, shown as short date and time.
            bottomDrawerProductionDateTextView.setText(String.format(getString(R.string.last_synchronization), date, hour));
        }

        bottomDrawerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int indexTimeSlice) {
                ForecastMapLayer forecastMapLayer = selectedLayerTimeSlices.get(indexTimeSlice);
                if (seaConditionsApplication.isBillingEnabled() && !seaConditionsApplication.isPremium() && !Utils.isTimesliceAvailableForFreemium(forecastMapLayer.getForecastDate())) {
                    Utils.showPremiumContentDialog(activity);
                    // setCurrentItem on the previous index fires this listener again with that
                    // index, which then goes through the same check.
                    bottomDrawerPager.setCurrentItem(selectedTimesliceIndex);
                } else {
                    selectedTimesliceIndex = indexTimeSlice;
                    Log.d(getTag(), "1 - selectedTimesliceIndex: " + selectedTimesliceIndex);
                    String dayText = activity.mhelper.formatDate(forecastMapLayer.getForecastDate(), false, true, false);
                    bottomDrawerDayTextView.setText(dayText);
                    if (focusMarker != null) {
                        focusMarker.hideInfoWindow();
                    }

                    loadForecastLayer(selectedTimesliceIndex);
                    if (forecastMapLayer.getProductionDate() != null) {
                        // The local variable falls back to userMarker so a position is still
                        // available when nothing is focused.
                        Marker focusMarker = MapSCFragment.this.focusMarker != null ? MapSCFragment.this.focusMarker : userMarker;
                        if (focusMarker != null) {
                            lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
                            loadForecastGeoMarker(MapSCFragment.this.focusMarker, focusMarker.getPosition(), selectedLayerIds, infoWindowOpen, lastForecastGeoResquestTimestamp);
                        }
                    }
                }
            }
        });
        // The legend box height is half the longer display side. Example: 1080 by 1920 gives 960
        // px.
        legendContainer.getLayoutParams().height = activity.getDisplayHeight() > activity.getDisplayWidth() ? activity.getDisplayHeight() / 2 : activity.getDisplayWidth() / 2;
        if (aggregateForecast != null) {
            pagerStripTimeslices.setDrawFullUnderline(false);
        }

        // Keeps taps on the loading overlay from reaching the map below, where they would start
        // new point requests.
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only for events consuming
            }
        });

        activity.getToolbarProgressHorizontal().getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // Top toasts are offset by twice the toolbar height so they appear below the toolbar.
        yToastOffset = activity.dhelper.getToolbarHeight() * 2;
    }


    protected int yToastOffset;

    /**
     * Reselects the current main layer, which rebuilds tiles, the pager, the point data and the
     * legend from the refreshed forecast.
     */
    @Override
    public void onRefreshForecast() {
        if (selectedLayerIds != null && !selectedLayerIds.isEmpty()) {
            manageContextualDrawerSelection(selectedLayerIds.get(0), false);
        }
    }

    /**
     * The open state lives in the view tag, and a null tag counts as closed. Opening animates the
     * rotation to 0 degrees and closing to 90 degrees. The buttons slide to positions 1 and 2, and
     * the bookmark button goes to position 3 only for a signed-in user.
     */
    @Click(R.id.map_floating_button_toggle)
    public void clickMapFloatingButtonToggle(final View mapFloatingButtonToggle) {

        boolean isOpen = mapFloatingButtonToggle.getTag() != null ? (boolean)mapFloatingButtonToggle.getTag() : false;
        float fromValue = mapFloatingButtonToggle.getRotation();
        float toValue = isOpen ? 90f : 0f;

        ValueAnimator rotationAnimation = ValueAnimator.ofFloat(fromValue, toValue);
        rotationAnimation.setDuration(FLOATIING_ACTION_MAP_ANIMATION_DURATION);
        rotationAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float rotation = (float) valueAnimator.getAnimatedValue();
                mapFloatingButtonToggle.setRotation(rotation);
            }
        });

        rotationAnimation.start();

        // The post-increment gives the colour bar position 1, the borders position 2 and the
        // bookmarks position 3.
        int i = 1;
        toggleFloatingActionMap(!isOpen, mapFloatingButtonColorbar, i++);
        toggleFloatingActionMap(!isOpen, mapFloatingButtonCoastlines, i++);
        if (activity.getUser_2() != null) {
            toggleFloatingActionMap(!isOpen, mapFloatingButtonBookmarks, i++);
        }

        mapFloatingButtonToggle.setTag(!isOpen ? true : false);
    }

    /**
     * Flips the legend switch and the button look. The toast says enabled or disabled when a
     * legend bitmap exists, and warns of a missing legend only when it is switched on without one.
     */
    @Click(R.id.map_floating_button_colorbar)
    public void clickMapFloatingButtonColorBar(final View mapFloatingButton) {
        colorBarActive = !colorBarActive;
        mapFloatingButton.setBackgroundResource(colorBarActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
        ImageView imageView = ((ImageView) ((ViewGroup) mapFloatingButton).getChildAt(0));
        imageView.setImageResource(colorBarActive ? R.drawable.ic_colorbar_white : R.drawable.ic_colorbar);
        if (colorBarAvailable) {
            showToast(getString(colorBarActive ? R.string.colorbar_enabled : R.string.colorbar_disabled), 0, Gravity.TOP, 0, yToastOffset);
        } else if (colorBarActive) {
            showToast(getString(R.string.error_legend_unavaliable), 0, Gravity.TOP, 0, yToastOffset);
        }
        toggleLegend(colorBarActive);
    }

    /**
     * Redraws the saved-place markers with a toast and without auto-focus on currentLatLng.
     */
    @Click(R.id.map_floating_button_bookmarks)
    public void clickMapFloatingButtonBookmarks(final View mapFloatingButton) {
        bookmarksActive = !bookmarksActive;
        mapFloatingButton.setBackgroundResource(bookmarksActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
        ImageView imageView = ((ImageView) ((ViewGroup) mapFloatingButton).getChildAt(0));
        imageView.setImageResource(bookmarksActive ? R.drawable.ic_bookmark_white : R.drawable.ic_bookmark);
        checkAndLoadBookmarks(true, false);
    }

    /**
     * Border tiles are added or removed at once, and the toast placement matches the other
     * floating buttons.
     */
    @Click(R.id.map_floating_button_coastlines)
    public void clickMapFloatingButtonCoastlines(final View mapFloatingButton) {
        coastlinesActive = !coastlinesActive;
        mapFloatingButton.setBackgroundResource(coastlinesActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
        ImageView imageView = ((ImageView) ((ViewGroup) mapFloatingButton).getChildAt(0));
        imageView.setImageResource(coastlinesActive ? R.drawable.ic_coastlines_white : R.drawable.ic_coastlines);
        if (coastlinesActive) {
            showToast(getString(R.string.coastlines_enabled), 0, Gravity.TOP, 0, yToastOffset);
            addStaticTiles(TessaStaticTileProvider.EStaticTile.BORDERS);
        } else {
            showToast(getString(R.string.coastlines_disabled), 0, Gravity.TOP, 0, yToastOffset);
            removeStaticTiles(TessaStaticTileProvider.EStaticTile.BORDERS);
        }
    }

    /**
     * Animates one floating map button in or out with a fade, a full counterclockwise turn and a
     * slide of its end margin. A shown button ends at button size times position plus the small
     * spacing, and a hidden one returns to the small spacing. Example: 40 px buttons, 8 px spacing
     * and position 2 give 88 px.
     */
    private void toggleFloatingActionMap(final boolean show, final ViewGroup mapFloatingAction, final int position) {

        final AnimationSet animationSet = new AnimationSet(true);

        int floatingActionMapWidth = mapFloatingAction.getLayoutParams().width;
        // Showing turns from 0 to -360 degrees and hiding turns back. The pivot is half the layout
        // width, so the width in the layout params must be a fixed pixel size.
        RotateAnimation rotateAnimation = new RotateAnimation(show ? 0 : -360, show ? -360 : 0,
                floatingActionMapWidth / 2, floatingActionMapWidth / 2);
        rotateAnimation.setDuration(FLOATIING_ACTION_MAP_ANIMATION_DURATION);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The button becomes visible when the animation starts, so the fade-in shows. It
                // is set to GONE only when the animation ends, so the fade-out plays first.
                if (show) {
                    mapFloatingAction.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    mapFloatingAction.setVisibility(View.GONE);
                }
            }
        });

        animationSet.addAnimation(show ? fadein : fadeout);
        animationSet.addAnimation(rotateAnimation);

        mapFloatingAction.startAnimation(animationSet);

        // From API 17 the platform's start/end margins are used; before that the right margin is
        // used.
        int fromValue = currentapiVersion > 16 ? ((RelativeLayout.LayoutParams)mapFloatingAction.getLayoutParams()).getMarginEnd() :
                                        ((RelativeLayout.LayoutParams)mapFloatingAction.getLayoutParams()).rightMargin;
        ValueAnimator widthAnimation = ValueAnimator.ofInt(fromValue, show ? activity.dhelper.getFloatingButtonMapSize() *
                position + activity.dhelper.getSpacingSmall() : activity.dhelper.getSpacingSmall());
        widthAnimation.setDuration(FLOATIING_ACTION_MAP_ANIMATION_DURATION);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapFloatingAction.getLayoutParams();
                if (currentapiVersion > 16) {
                    layoutParams.setMarginEnd(value);
                } else {
                    // setMargins also sets the left, top and bottom margins to zero, leaving only
                    // the right one.
                    layoutParams.setMargins(0, 0, value, 0);
                }
                mapFloatingAction.setLayoutParams(layoutParams);
            }
        });

        widthAnimation.start();
    }

    /**
     * Removes all old saved-place markers, then, when bookmarks are on, rebuilds the markers and
     * the alert map from the user's places. With openMarker set and no focus yet, the first place
     * exactly at currentLatLng becomes the focus marker and its point data is requested.
     */
    private void checkAndLoadBookmarks(boolean showToast, boolean openMarker) {
        if (myPlacesMarkerMap != null) {
            Set<Marker> keySet = myPlacesMarkerMap.keySet();
            for (Marker marker : keySet) {
                marker.remove();
            }
        }
        if (bookmarksActive) {
            User user = activity.getUser_2();
            myPlacesMarkerMap = new HashMap<Marker, String>();
            alertMarkerMap.clear();

            List<RestMyPlace> myPlaces = user != null ? user.getMyPlaces() : null;

            if (myPlaces != null) {
                // Aggiungo un marker per ogni preferito
                for (RestMyPlace place : myPlaces) {
                    // A place counts as having alerts only when bulletin answers are enabled.
                    final boolean hasAlerts = place.hasAlerts() && seaConditionsApplication.isBullettinsAnswerEnabled();
                    // Creo il nuovo marker
                    LatLng placeLatLng = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
                    Marker placeMarker = addMarker(placeLatLng, place.getName(), hasAlerts ? EMarkerType.ALERT : EMarkerType.BOOKMARK);
                    // Aggiungo il marker alla mappa dei marker
                    myPlacesMarkerMap.put(placeMarker, place.getId());
                    if (hasAlerts) {
                        alertMarkerMap.put(placeMarker, place.getId());
                    }

                    // LatLng equality is exact, and the focusMarker null check makes only the
                    // first match take the focus.
                    if (placeMarker != null && openMarker && currentLatLng.equals(placeMarker.getPosition()) && focusMarker == null) {
                        focusMarker = placeMarker;
                        lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
                        infoWindowOpen = true;
                        loadForecastGeoMarker(focusMarker, focusMarker.getPosition(), selectedLayerIds, infoWindowOpen, lastForecastGeoResquestTimestamp);
                    }
                }
            }
            if (showToast) {
                showToast(getString(R.string.bookmarks_enabled), 0, Gravity.TOP, 0, yToastOffset);
            }
        } else if (showToast) {
            showToast(getString(R.string.bookmarks_disabled), 0, Gravity.TOP, 0, yToastOffset);
        }
    }

    /**
     * Shows or hides the secondary and alert buttons with scale animations, acting only on buttons
     * whose visibility changes. Without animate this happens at once and the primary icon is left
     * alone. With animate the primary image flips out, and at flip-in start the icon changes
     * (location when toggle is true); the buttons change when the flip-in ends. The alert button
     * also needs bulletin answers enabled.
     */
    protected void updateFloatingActions(final boolean toggle, final boolean showSecondary, final boolean showAlert, boolean animate) {
        if (!animate) {
            if (showSecondary && floatingActionSecondary.getVisibility() != View.VISIBLE) {
                floatingActionSecondary.startAnimation(scaleInAnimation);
                floatingActionSecondary.setVisibility(View.VISIBLE);
            } else if (!showSecondary && floatingActionSecondary.getVisibility() != View.GONE) {
                floatingActionSecondary.startAnimation(scaleOutAnimation);
                floatingActionSecondary.setVisibility(View.GONE);
            }
            if (showAlert && floatingActionAlert.getVisibility() != View.VISIBLE && seaConditionsApplication.isBullettinsAnswerEnabled()) {
                floatingActionAlert.startAnimation(scaleInAnimation);
                floatingActionAlert.setVisibility(View.VISIBLE);
            } else if (!showAlert && floatingActionAlert.getVisibility() != View.GONE) {
                floatingActionAlert.startAnimation(scaleOutAnimation);
                floatingActionAlert.setVisibility(View.GONE);
            }
        } else {
            // Old listeners are removed before new ones are added, so repeated calls do not stack
            // chained starts or stale icon swaps.
            flipOutAnimator.removeAllListeners();
            flipOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    flipInAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            flipInAnimator.removeAllListeners();
            flipInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    floatingActionPrimaryImage.setImageResource(toggle ? R.drawable.ic_location_white : R.drawable.ic_position_white);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (showSecondary && floatingActionSecondary.getVisibility() != View.VISIBLE) {
                        floatingActionSecondary.startAnimation(scaleInAnimation);

                        floatingActionSecondary.setVisibility(View.VISIBLE);
                    } else if (!showSecondary && floatingActionSecondary.getVisibility() != View.GONE) {
                        floatingActionSecondary.startAnimation(scaleOutAnimation);
                        floatingActionSecondary.setVisibility(View.GONE);
                    }
                    if (showAlert && floatingActionAlert.getVisibility() != View.VISIBLE && seaConditionsApplication.isBullettinsAnswerEnabled()) {
                        floatingActionAlert.startAnimation(scaleInAnimation);
                        floatingActionAlert.setVisibility(View.VISIBLE);
                    } else if (!showAlert && floatingActionAlert.getVisibility() != View.GONE) {
                        floatingActionAlert.startAnimation(scaleOutAnimation);
                        floatingActionAlert.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            flipOutAnimator.start();




        }

    }

    /**
     * Forwards onCreate, with no saved state, and onResume to the MapView, as its host must,
     * before asking it for the map. Everything else is skipped when no map is returned.
     */
    protected void initMapView() {
        mapView.onCreate(null);
        mapView.onResume();

        mMap = mapView.getMap();
        if (mMap != null) {
            // Recupero i margini della mappa
            mapBounds = Utils.getMapBounds(activity);

            // Recupero il livello di default per la mappa (lo zoom)
            MapsInitializer.initialize(getBaseActivity());
            // The default zoom is stored as a string resource and parsed as an integer here.
            int defaultZoomLevel = Integer.valueOf(getBaseActivity().getString(R.string.map_default_zoom));

            // Imposto le opzioni della mappa
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);

            // Recupero il tipo di mappa da utilizzare
            String mapTypePref = preferenceManager.mapType().get();
            // Setto il tipo di map downloadedLayer
            if (mapTypePref.equals(getString(R.string.settings_map_type_classic_value)))
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            else
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            // Enforces the zoom limits. When the camera passes maxZoom or falls below minZoom, it
            // animates back to that limit on the same target and a toast appears. Example: with
            // maxZoom 10, a pinch to 11.3 animates back to 10.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {
                    CameraUpdate updateMap = null;
                    if (position.zoom > maxZoom) {
                        updateMap = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(position.target, maxZoom));
                        showToast(getString(R.string.map_max_zoom_reached), Toast.LENGTH_SHORT);
                    } else if (position.zoom < minZoom) {
                        updateMap = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(position.target, minZoom));
                        showToast(getString(R.string.map_min_zoom_reached), Toast.LENGTH_SHORT);
                    }
                    if (updateMap != null) {
                        mMap.animateCamera(updateMap);
                    }
                }
            });

            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the map's default window frame, so only getInfoContents
                    // supplies the inner view.
                    return null;
                }

                // Builds the window contents from forecastGeo each time the window is drawn, so
                // calling showInfoWindow again after new data arrives shows the newest values. As
                // a side effect it also updates the floating buttons to match the data.
                @Override
                public View getInfoContents(Marker marker) {
                    // Setup della view del marker
                    Long layerId = selectedLayerIds != null && !selectedLayerIds.isEmpty() ? selectedLayerIds.get(0) : null;
                    Long layerVectorialId = null;
                    if (layerId != null && Utils.isVectorialLayer(layerId)) {
                        layerVectorialId = selectedLayerIds.get(1);
                    }
                    // Controllo se sono in un layer di mare
                    boolean isSeaLayer = layerId != null ? Utils.getSeaLayers(activity).contains(layerId) : false;
                    boolean isObservationLayer = layerId != null ? Utils.getObservationsLayers(activity).contains(layerId) : false;

                    int infoWindowWidth;
                    // Wind and wave layers get the wider window, which leaves room for the
                    // direction arrow.
                    if (layerId != null && (layerId.equals(LayerType.ATM_WIND) || layerId.equals(LayerType.WAVE_HEIGHT) || layerId.equals(LayerType.WAVE_PERIOD))) {
                        infoWindowWidth = activity.dhelper.getInfoWindowDirectionWidth();
                    } else {
                        infoWindowWidth = activity.dhelper.getInfoWindowWidth();
                    }

                    View view = layoutInflater.inflate(R.layout.layout_marker_infowindow, mapView, false);
                    view.setLayoutParams(new ViewGroup.LayoutParams(infoWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Recupero gli oggetti della view
                    ImageView infowWindowImageValue = (ImageView) view.findViewById(R.id.infowindow_image);
                    ImageView infowWindowImageVectorial = (ImageView) view.findViewById(R.id.infowindow_image_vectorial);
                    TextView infowWindowScalarValue = (TextView) view.findViewById(R.id.infowindow_title);
                    TextView infowWindowTextValue = (TextView) view.findViewById(R.id.infowindow_value);
                    TextView infowWindowCoords = (TextView) view.findViewById(R.id.infowindow_coords);
                    ViewGroup infowWindowTextContainer = (ViewGroup) view.findViewById(R.id.infowindow_text_container);
                    // Setto le coordinate e il titolo
                    String infowWindowTitle = marker.getTitle() != null && !marker.getTitle().isEmpty() ? marker.getTitle() :
                            ( forecastGeo != null && forecastGeo.getAddress() != null && !forecastGeo.getAddress().isEmpty() ?
                                forecastGeo.getAddress() :
                                 activity.mhelper.formatLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                    infowWindowCoords.setText(infowWindowTitle);
                    boolean showAlertAction = false;
                    // The alert button shows when any alert marker sits at exactly this marker's
                    // position.
                    List<Marker> alertMarkerList = new ArrayList<>(alertMarkerMap.keySet());
                    for (Marker m : alertMarkerList) {
                        if (m.getPosition().equals(marker.getPosition())) {
                            showAlertAction = true;
                            break;
                        }
                    }

                    // Check del forecast geo
                    if (forecastGeo != null && forecastGeo.getTimeSlice() != null && forecastGeo.getTimeSlice().length > 0 &&
                            forecastGeo.getValueMap().containsKey(layerId)) {
                        float value = forecastGeo.getValueMap().get(layerId).getValues()[0];
                        Float vectorialValue = null;
                        if (forecastGeo.getValueMap().keySet().contains(layerVectorialId)) {
                            vectorialValue = forecastGeo.getValueMap().get(layerVectorialId).getValues()[0];
                        }
                        // The icon and the title text are chosen from the value. When no string
                        // resource exists for the value, the title falls back to the formatted
                        // value.
                        int leftDrawable = activity.mhelper.getIconLayerByValue(layerId, value);
                        infowWindowImageValue.setImageResource(leftDrawable);
                        int titleResource = activity.mhelper.getStringLayerByValue(layerId, value);
                        infowWindowScalarValue.setText(titleResource > 0 ? getResources().getString(titleResource) :
                                                                activity.mhelper.formatValueByLayer(value,layerId,true, true));
                        // Chlorophyll and transparency show the bundle's production date instead
                        // of a value.
                        if (layerId == LayerType.SEA_CHLOROPHYLL || layerId == LayerType.SEA_TRANSPARENCY) {
                            String text = activity.mhelper.formatDate(aggregateForecast.getProductionDate(), true, true, false);
                            infowWindowTextValue.setText(String.format(getString(R.string.forecastgeo_last_update), text));
                        } else {
                            String formattedDirection = vectorialValue != null ? " " + activity.mhelper.formatFromLayerDirection(layerVectorialId, vectorialValue) : "";
                            // 1E20 indica un dato non disponibile
                            String s = (value == ApiConstants.FILL_VALUE) ? "" : activity.mhelper.getFormattedValueByLayer(layerId, value, true, true);

                                infowWindowTextValue.setText(s + formattedDirection);
                        }
                        // For sea currents the main icon is rotated by the direction. Other
                        // vectorial layers show a separate rotated arrow, and wave period also
                        // narrows the text box and the window.
                        if (vectorialValue != null && layerVectorialId == LayerType.SEA_CURRENT_DIRECTION) {
                            infowWindowImageValue.setRotation(vectorialValue);
                        } else if (vectorialValue != null) {
                            infowWindowImageVectorial.setVisibility(View.VISIBLE);
                            infowWindowImageVectorial.setRotation(vectorialValue);

                            if (layerId == LayerType.WAVE_PERIOD) {
                                // Reset dimensions
                                infowWindowTextContainer.getLayoutParams().width = activity.dhelper.getInfoWindowTextContainerMinWidth();
                                infowWindowTextContainer.getLayoutParams().width = activity.dhelper.getInfoWindowTextContainerMinWidth();
                                view.getLayoutParams().width = activity.dhelper.getInfoWindowTextContainerReducedWidth();
                            }
                        }

                        // The trend button is hidden for chlorophyll and transparency, and the
                        // primary icon flips to the location icon.
                        boolean showSecondary = layerId != LayerType.SEA_CHLOROPHYLL && layerId != LayerType.SEA_TRANSPARENCY;
                        updateFloatingActions(true, showSecondary, showAlertAction, true);

                    } else {
                        // With no value for the main layer, the trend button hides and the value
                        // image is removed. A land point in a sea or observation layer also hides
                        // the title and shrinks the window to its minimum; any other case shows an
                        // unavailable message.
                        updateFloatingActions(true, false, showAlertAction, true);
                        infowWindowImageValue.setVisibility(View.GONE);
                        // Controllo se il punto e' su terra mentre sono in un layer di mare o di osservazione
                        if (forecastGeo != null && !forecastGeo.isOverSea() && (isSeaLayer || isObservationLayer)) {
                            infowWindowScalarValue.setVisibility(View.GONE);
                            // Reset dimensions
                            view.getLayoutParams().height = activity.dhelper.getInfoWindowMinHeight();
                            view.getLayoutParams().width = activity.dhelper.getInfoWindowMinWidth();
                        } else {
                            infowWindowScalarValue.setText(getResources().getString(R.string.error_forecastgeo_data_unavailable));
                        }
                    }

                    return view;
                }
            });
            // Tapping the focused marker again closes its window and clears the focus; tapping any
            // other marker focuses it, centers the map and requests its data. Both need a
            // connection. Returning true stops the map's default handling, so the window opens
            // only from the request callback.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker m) {
                    boolean isMyPalceMarker = myPlacesMarkerMap != null && myPlacesMarkerMap.containsKey(m) ? true : false;
                    // Tapping a saved place removes the temporary tapped or searched marker from
                    // the map.
                    if (isMyPalceMarker && userMarker != null) {
                        userMarker.remove();
                    }

                    // Mostro il popup con i dettagli
                    if (seaConditionsApplication.isInternetConnectionAvailable() && focusMarker != null && infoWindowOpen && focusMarker.getPosition().latitude == m.getPosition().latitude &&
                            focusMarker.getPosition().longitude == m.getPosition().longitude) {
                        focusMarker.hideInfoWindow();
                        focusMarker = null;
                        updateFloatingActions(false, false, false, true);
                        infoWindowOpen = false;
                    } else if (seaConditionsApplication.isInternetConnectionAvailable()) {
                        focusMarker = m;
                        updateMapCenter(m.getPosition());
                        toggleProgress(true);
                        lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
                        infoWindowOpen = true;
                        loadForecastGeoMarker(m, m.getPosition(), selectedLayerIds, infoWindowOpen, lastForecastGeoResquestTimestamp);
                    }
                    return true;
                }
            });

            // Taps count only inside mapBounds, with a connection and a loaded forecast. With no
            // focus, a tap replaces the user marker with a new one at that spot and requests its
            // data; with a focus, the tap closes the window and clears the focus.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(final LatLng latLng) {
                    // Controllo la presenza della connessione Internet
                    // Controllo che la posizione cliccata sia compresa nei margini
                    // Controllo che il dataDate sia stato caricato
                    if (mapBounds.contains(latLng) && seaConditionsApplication.isInternetConnectionAvailable() && aggregateForecast != null) {
                        // Controllo che esista un forecastGeo precedentemente caricato
                        if (focusMarker == null) {
                            if (userMarker != null) {
                                userMarker.remove();
                            }

                            // forecastGeo is cleared before the request, so the new marker's
                            // window cannot show the previous point's values.
                            toggleProgress(true);
                            // Se non c'è cerco di recuperare il forecastGeo per le coordinate cliccate per recuperare il dato
                            forecastGeo = null;
                            focusMarker = userMarker = addMarker(latLng, null, EMarkerType.CUSTOM);
                            updateMapCenter(latLng);
                            infoWindowOpen = true;
                            lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
                            loadForecastGeoMarker(userMarker, latLng, selectedLayerIds, true, lastForecastGeoResquestTimestamp);
                        } else {
                            focusMarker.hideInfoWindow();
                            focusMarker = null;
                            updateFloatingActions(false, false, false, true);
                            infoWindowOpen = false;
                        }
                    }
                }
            });

            // Disegno il contorno x la parte visibile
            double northEastLat = Double.valueOf(getString(R.string.map_bounds_northeast_lat));
            double northEastLng = Double.valueOf(getString(R.string.map_bounds_northeast_lng));
            double southWestLat = Double.valueOf(getString(R.string.map_bounds_southwest_lat));
            double southWestLng = Double.valueOf(getString(R.string.map_bounds_southwest_lng));
            // Disegno l'outlined per la parte non visibile
            double outboundUpperLat = Double.valueOf(getString(R.string.map_outbounds_upper_lat));
            double outboundLowerLat = Double.valueOf(getString(R.string.map_outbounds_lower_lat));
            double outboundFirstLng = Double.valueOf(getString(R.string.map_outbounds_first_lng));
            double outboundLastLng = Double.valueOf(getString(R.string.map_outbounds_last_lng));

            // Disegno gli 8 poligoni per simulare un outbind non visibile
            LatLng[] outboundNorthPoints = {new LatLng(outboundUpperLat,southWestLng),
                    new LatLng(outboundUpperLat,northEastLng), new LatLng(northEastLat, northEastLng),
                    new LatLng(northEastLat, southWestLng), new LatLng(outboundUpperLat,southWestLng)};
            LatLng[] outboundNorthEastPoints = {new LatLng(outboundUpperLat,northEastLng),
                    new LatLng(outboundUpperLat,outboundLastLng), new LatLng(northEastLat, outboundLastLng),
                    new LatLng(northEastLat, northEastLng), new LatLng(outboundUpperLat,northEastLng)};
            LatLng[] outboundEastPoints = {new LatLng(northEastLat, northEastLng),
                    new LatLng(northEastLat, outboundLastLng), new LatLng(southWestLat, outboundLastLng),
                    new LatLng(southWestLat, northEastLng), new LatLng(northEastLat, northEastLng)};
            LatLng[] outboundSouthEastPoints = {new LatLng(southWestLat, northEastLng),
                    new LatLng(southWestLat, outboundLastLng), new LatLng(outboundLowerLat, outboundLastLng),
                    new LatLng(outboundLowerLat, northEastLng), new LatLng(southWestLat, northEastLng)};
            LatLng[] outboundSouthPoints = {new LatLng(southWestLat, southWestLng),
                    new LatLng(southWestLat, northEastLng), new LatLng(outboundLowerLat, northEastLng),
                    new LatLng(outboundLowerLat, southWestLng), new LatLng(southWestLat, southWestLng)};
            LatLng[] outboundSouthWestPoints = {new LatLng(southWestLat, outboundFirstLng),
                    new LatLng(southWestLat, southWestLng), new LatLng(outboundLowerLat, southWestLng),
                    new LatLng(outboundLowerLat, outboundFirstLng), new LatLng(southWestLat, outboundFirstLng)};
            LatLng[] outboundWestPoints = {new LatLng(northEastLat, outboundFirstLng),
                    new LatLng(northEastLat, southWestLng), new LatLng(southWestLat, southWestLng),
                    new LatLng(southWestLat, outboundFirstLng), new LatLng(northEastLat, outboundFirstLng)};
            LatLng[] outboundNorthWestPoints = {new LatLng(outboundUpperLat, outboundFirstLng),
                    new LatLng(outboundUpperLat, southWestLng), new LatLng(northEastLat, southWestLng),
                    new LatLng(northEastLat, outboundFirstLng), new LatLng(outboundUpperLat, outboundFirstLng)};

            // The outline of the allowed area is drawn with a 5 px accent stroke and no fill, in
            // the same z layer as the mask.
            LatLng[] boundsPolygonPoints = Utils.getMapBoundPoints(activity);

            mMap.addPolygon(new PolygonOptions().add(boundsPolygonPoints).strokeColor(getResources().getColor(R.color.accent)).strokeWidth(5).zIndex(MAP_ZINDEX_POLYGON));

            // Disegno gli 8 poligoni per simulare un outbind non visibile
            mMap.addPolygon(new PolygonOptions().add(outboundNorthPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundNorthEastPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundEastPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundSouthEastPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundSouthPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundSouthWestPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundWestPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));
            mMap.addPolygon(new PolygonOptions().add(outboundNorthWestPoints).strokeWidth(0f).fillColor(getResources().getColor(R.color.black_caption)).zIndex(MAP_ZINDEX_POLYGON));

            // The camera jumps without animation to the start point at the default zoom.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, defaultZoomLevel));
        }
    }

    /**
     * Runs on a background thread. It requests values for all selected layers at the selected
     * slice's forecast date, with that date used as both start and end, and passes the result to
     * the UI callback with the request stamp. Any exception, including a missing forecast, layer
     * or index, sends null to the same callback.
     */
    @Background
    public void loadForecastGeoMarker(final Marker marker, final LatLng latlng, final List<Long> layerIds, boolean openInfoWindow, long resquestTimestamp) {
        try {
            // Set here so the delayed toggleProgress(true) posted by the caller finds a request in
            // flight.
            loadingForecastGeo = true;

            // Uses the main layer's slice at selectedTimesliceIndex to choose the date for all
            // selected layers.
            Date startDate = aggregateForecast.getForecastMapLayers().get(layerIds.get(0)).get(selectedTimesliceIndex).getForecastDate();
            ForecastGeo fg = forecastService.getForecastGeo(true, aggregateForecast, latlng.latitude,
                    latlng.longitude, TextUtils.join(",", layerIds), startDate.getTime(), startDate.getTime(), true, false);

            loadForecastGeoMarkerCallback(marker, fg, latlng, openInfoWindow, resquestTimestamp);
        } catch (ServiceException re) {
            Log.e(getLogTag(), "Dato puntuale non disponibile");
            loadForecastGeoMarkerCallback(marker, null, latlng, openInfoWindow, resquestTimestamp);
        } catch (Exception e) {
            Log.e(getLogTag(), "Dato puntuale non disponibile");
            loadForecastGeoMarkerCallback(marker, null, latlng, openInfoWindow, resquestTimestamp);
        }
    }

    /**
     * Ignores the reply when the fragment is detached or the activity is stopped, and when its
     * stamp is stale. A current reply replaces forecastGeo even with null, opens the marker window
     * when asked and connected so getInfoContents renders the new data, and ends the progress
     * indicators.
     */
    @UiThread
    public void loadForecastGeoMarkerCallback(Marker marker, ForecastGeo fg, LatLng latLng, boolean openInfoWindow, long timeStamp) {
        if (!isAdded() || !activity.isStarted())
            return;

        // Compares this reply's stamp with the newest stamp, so only the latest point or trend
        // request is applied.
        boolean isInvalidCallback = timeStamp != lastForecastGeoResquestTimestamp;
        if (isInvalidCallback) {
            // Se ho richiesto una forecastGeo successiva evito di prendere in considerazione questa
            Log.w(getLogTag(), "Invalid callback, ignoring response!");
        } else {
            loadingForecastGeo = false;

            forecastGeo = fg;
            // Senza connessione non mostrare il popup
            if (seaConditionsApplication.isInternetConnectionAvailable() && openInfoWindow) {
                marker.showInfoWindow();
                marker.setTitle(marker.getTitle() != null && !marker.getTitle().isEmpty() ? marker.getTitle()
                        : ( fg != null ?  fg.getAddress() : activity.mhelper.formatLatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
            }
            toggleProgress(false);
            activity.toggleToolbarProgress(false);
            // Makes the search view visible again, collapsed to its icon, since onSearchExecuted
            // hides it while a searched point loads.
            if (searchView != null) {
                searchView.setIconified(true);
                searchView.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Posts the change 100 ms later on the calling thread's Looper, so it must be called from a
     * thread that has one; the shown callers run on the UI thread. The loading flag is read when
     * the post runs, so a request that ends within those 100 ms keeps the overlay hidden.
     */
    public void toggleProgress(final boolean show) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || !activity.isStarted())
                    return;

                loading.setVisibility(show && loadingForecastGeo ? View.VISIBLE : View.GONE);
            }
        }, 100);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates both menus into the same menu. The search item is set up by the base class
        // through initSearchMenuItem.
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.map, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        datepickerMenuItem = menu.findItem(R.id.action_datepicker);

        initSearchMenuItem(searchMenuItem);

        // The date picker is hidden for chlorophyll and transparency, which use index 0 and no
        // pager.
        if (selectedLayerIds != null && (selectedLayerIds.contains(LayerType.SEA_TRANSPARENCY) || selectedLayerIds.contains(LayerType.SEA_CHLOROPHYLL))) {
            datepickerMenuItem.setVisible(false);
        } else {
            datepickerMenuItem.setVisible(true);
        }
    }


    @OptionsItem(android.R.id.home)
    public void actionHome() {
        // With the bottom drawer fully open, home acts as back; otherwise it opens or closes the
        // navigation drawer.
        if (bottomDrawer.getStatus().equals(BottomDrawer.EStatus.MAXIMUM)) {
            activity.onBackPressed();
        } else {
            ((NavigationDrawerActivity) activity).toggleDrawer();
        }
    }

    /**
     * Builds an array of the main layer's slice dates in pager order, marks the current one, and
     * passes this fragment as the caller so onTimeSliceSelected gets the choice. Nothing opens
     * when no slices are loaded.
     */
    @OptionsItem(resName = "action_datepicker")
    public void actionDatePicker() {
        if (selectedLayerTimeSlices != null && !selectedLayerTimeSlices.isEmpty()) {
            Date[] timeSlices = new Date[selectedLayerTimeSlices.size()];
            int index = 0;
            for (ForecastMapLayer flayer : selectedLayerTimeSlices) {
                timeSlices[index] = flayer.getForecastDate();
                index++;
            }

            Date selectedTimeSlice = timeSlices[selectedTimesliceIndex.intValue()];
            ForecastDatePickerFragment_ datepickerFragment = new ForecastDatePickerFragment_();
            datepickerFragment.setCurrentTimeSlice(selectedTimeSlice);
            datepickerFragment.setTimeSlices(timeSlices);
            datepickerFragment.setFragmentCaller(this);
            datepickerFragment.show(activity.getSupportFragmentManager(), "timePicker");
        }
    }

    /**
     * Applies the same free-slice check as the pager. When allowed, moving the pager fires
     * onPageSelected, which loads the tiles and point data.
     */
    @Override
    public void onTimeSliceSelected(int timeSliceIndex) {
        Date selectedDate = selectedLayerTimeSlices.get(timeSliceIndex).getForecastDate();
        if (seaConditionsApplication.isBillingEnabled() && !seaConditionsApplication.isPremium() && !Utils.isTimesliceAvailableForFreemium(selectedDate)) {
            Utils.showPremiumContentDialog(activity);
        } else {
            bottomDrawerPager.setCurrentItem(timeSliceIndex);
        }
    }

    /**
     * Keeps the border overlay in line with coastlinesActive; addStaticTiles and removeStaticTiles
     * do nothing when it is already in that state.
     */
    private void checkAndLoadOtherLayer() {
        if (coastlinesActive) {
            addStaticTiles(TessaStaticTileProvider.EStaticTile.BORDERS);
        } else {
            removeStaticTiles(TessaStaticTileProvider.EStaticTile.BORDERS);
        }
    }

    /**
     * Works like a map tap at the found address: it hides the search view, shows toolbar progress,
     * replaces the user marker and requests the point data. The point callback later restores the
     * search view. Without a connection it only stops the progress and shows a toast.
     */
    @Override
    public void onSearchExecuted(Address address) {
        if (isAdded() && activity.isStarted() && seaConditionsApplication.isInternetConnectionAvailable()) {
            activity.getToolbarTitle().setVisibility(View.VISIBLE);
            activity.toggleToolbarProgress(true);
            searchView.setVisibility(View.GONE);

            if (userMarker != null) {
                userMarker.remove();
            }
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // Old point data is cleared so the new marker's window does not show it while loading.
            forecastGeo = null;
            focusMarker = userMarker = addMarker(latLng, null, EMarkerType.CUSTOM);
            updateMapCenter(latLng);
            lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
            loadForecastGeoMarker(userMarker, latLng, selectedLayerIds, true, lastForecastGeoResquestTimestamp);
        } else if (isAdded() && activity.isStarted()) {
            activity.toggleToolbarProgress(false);
            showToast(getString(R.string.error_internet_disabled), 0);
        }
    }

    /**
     * Counts items, headers included, up to the item whose id equals layerId, giving the list size
     * when none matches. A layer missing from the forecast keeps the current selection and
     * highlights its item again. Otherwise it rebuilds the selected ids, slices and index, redraws
     * the tiles, rebuilds the pager, re-requests data for any focus marker and reloads the legend.
     */
    @Override
    public void manageContextualDrawerSelection(Long layerId, boolean trackOperation) {
        int position = 0;
        List<DrawerItem> contextualDrawerItems = getContextualDrawerItems();
        for (DrawerItem dItem : contextualDrawerItems) {
            // Item ids are ints, so the Long layer id is compared through intValue.
            if (dItem.getId() == layerId.intValue()) {
                break;
            }
            position++;
        }

        if (trackOperation) {
            activity.track(EGACategory.VARIABLE, EGAAction.MAP, Utils.getGALabelByLayer(layerId));
        }

        if (aggregateForecast != null) {
            if (!aggregateForecast.getForecastMapLayers().containsKey(layerId)) {
                showToast(getString(R.string.error_forecast_layer_unavaible), 0);
                closeContextualDrawer();
                toggleLegend(false);
                if (selectedLayerIds != null && !selectedLayerIds.isEmpty()) {
                    DrawerItem contextualDrawerItemByLayerId = getContextualDrawerItemByLayerId(selectedLayerIds.get(0));
                    // The helper builds a new DrawerItem, so indexOf relies on DrawerItem's equals
                    // to find the matching list entry.
                    int indexOf = contextualDrawerItems.indexOf(contextualDrawerItemByLayerId);
                    ((ContextualDrawerActivity) activity).highlightContextualDrawerItem(indexOf);
                }

            } else {
                bottomDrawerPager.setVisibility(View.VISIBLE);
                drawerItemSelectedPosition = position;
                String layerName = getString(activity.mhelper.getLayerNameResourceById(layerId));
                activity.setToolbarTitle(layerName);
                selectedLayerIds = new ArrayList<>();
                selectedLayerIds.add(layerId);

                // Vectorial layers also draw and request their paired layer, kept at index 1.
                if (Utils.isVectorialLayer(layerId)) {
                    Long vectorialLayer = Utils.getVectorialLayer(layerId);
                    selectedLayerIds.add(vectorialLayer);
                }

                if (datepickerMenuItem != null && (layerId.equals(LayerType.SEA_TRANSPARENCY) || layerId.equals(LayerType.SEA_CHLOROPHYLL))) {
                    datepickerMenuItem.setVisible(false);
                } else if (datepickerMenuItem != null) {
                    datepickerMenuItem.setVisible(true);
                }

                if (aggregateForecast.getForecastMapLayers().containsKey(selectedLayerIds.get(0))) {
                    if (selectedLayerIds.contains(LayerType.SEA_CHLOROPHYLL) || selectedLayerIds.contains(LayerType.SEA_TRANSPARENCY)) {
                        bottomDrawerPager.setVisibility(View.GONE);
                    } else {
                        bottomDrawerPager.setVisibility(View.VISIBLE);
                    }

                    // Set the layers of the selected timeslice
                    if (!selectedLayerIds.contains(LayerType.SEA_CHLOROPHYLL) && !selectedLayerIds.contains(LayerType.SEA_TRANSPARENCY)) {
                        selectedLayerTimeSlices = aggregateForecast.getForecastMapLayers().get(selectedLayerIds.get(0));
                        // The index comes from the intent extra if present, then the index already
                        // chosen, then Utils.getCurrentTimeSlice. The extra is removed so it
                        // applies only once.
                        selectedTimesliceIndex = activity.getIntent().getIntExtra(PARAM_FORECASTGEO_TIMESLICEINDEX_TO_LOAD, selectedTimesliceIndex != null ? selectedTimesliceIndex : Utils.getCurrentTimeSlice(selectedLayerTimeSlices));
                        activity.getIntent().removeExtra(PARAM_FORECASTGEO_TIMESLICEINDEX_TO_LOAD);
                        Log.d(getTag(), "3 - selectedTimesliceIndex: " + selectedTimesliceIndex);
                    } else {
                        // Chlorophyll and transparency always use slice 0 and show no pager.
                        selectedTimesliceIndex = 0;
                        Log.d(getTag(), "2 - selectedTimesliceIndex: " + selectedTimesliceIndex);
                    }

                    loadForecastLayer(selectedTimesliceIndex);

                    activity.toggleToolbarProgressHorizontal(false);
                    // The tile counters restart because loadForecastLayer has just replaced the
                    // overlays.
                    downloadTileCounter = 0;
                    downloadTileTotal = 0;


                    // Imposto l'adapter dei timeslice
                    if (!selectedLayerIds.isEmpty() && !selectedLayerIds.contains(LayerType.SEA_CHLOROPHYLL) && !selectedLayerIds.contains(LayerType.SEA_TRANSPARENCY)) {

                        List<Date> dates = new ArrayList<>();
                        List<ForecastMapLayer> flayers = selectedLayerTimeSlices;
                        for (int i = 0; i < flayers.size(); i++) {
                            ForecastMapLayer flayer = flayers.get(i);
                            dates.add(flayer.getForecastDate());
                        }

                        bottomDrawerPager.setVisibility(View.VISIBLE);
                        bottomDrawerPagerAdapter = new BottomDrawerPagerAdapter(activity, activity.mhelper, dates);
                        bottomDrawerPager.setAdapter(bottomDrawerPagerAdapter);
                        bottomDrawerPager.setCurrentItem(selectedTimesliceIndex);
                    } else {
                        bottomDrawerPager.setVisibility(View.GONE);
                    }
                    // Old point data is cleared so the window does not show the previous layer's
                    // values while the new request runs.
                    this.forecastGeo = null;
                    if (focusMarker != null) {
                        toggleProgress(true);
                        focusMarker.hideInfoWindow();
                        lastForecastGeoResquestTimestamp = Calendar.getInstance().getTimeInMillis();
                        loadForecastGeoMarker(focusMarker, focusMarker.getPosition(), selectedLayerIds, infoWindowOpen, lastForecastGeoResquestTimestamp);
                    }

                    loadLegendImage(selectedLayerIds.get(0), false);
                }
            }
        } else {
            activity.showPopdown(getString(R.string.error_forecast_aggregate_unavaible), getResources().getColor(R.color.red), null);
            toggleLegend(false);
        }
    }

    /**
     * Runs on a background thread. It builds the legend address from the first slice's production
     * date in compact form, the layer id and the layer's unit id (empty if there is none), then
     * prefixes the service host and REST path. It decodes the response into a bitmap and passes it
     * with the unit to the UI callback. Any exception passes nulls; if the guard fails, no
     * callback runs.
     */
    @Background
    public void loadLegendImage(Long layerType, boolean showToast) {
        try {
            if (aggregateForecast != null && activity.isStarted() && isAdded()) {
                ForecastMapLayer layer = aggregateForecast.getForecastMapLayers().get(layerType).get(0);
                String formattedProductionDate = ApiDateUtils.toDateStringCompact(layer.getProductionDate());
                List<UnitOfMeasure> uomList = forecastService.getUnitOfMeasure();
                UnitOfMeasure measureByLayer = activity.mhelper.getUOMByLayer(layerType, uomList);
                String formattedLegendUrl = String.format(getResources().getString(R.string.service_url_legend), formattedProductionDate, layerType, measureByLayer != null ? measureByLayer.getId() : "");
                String url = getResources().getString(R.string.service_host) + getResources().getString(R.string.service_rest_url) + formattedLegendUrl;
                InputStream in = new URL(url).openStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                loadLegendImageCallback(bitmap, showToast, measureByLayer);
            }

        } catch (ServiceException re) {
            Log.e("Cannot load legend image", re.getMessage());
            loadLegendImageCallback(null, showToast, null);
        } catch (MalformedURLException me) {
            Log.e("Cannot load legend image", me.getMessage());
            loadLegendImageCallback(null, showToast, null);
        } catch (IOException ie) {
            Log.e("Cannot load legend image", ie.getMessage());
            loadLegendImageCallback(null, showToast, null);
        } catch (Exception e) {
            Log.e("Cannot load legend image", e.getMessage());
            loadLegendImageCallback(null, showToast, null);
        }
    }

    /**
     * A null bitmap, from a failed download or undecodable data, marks the legend as unavailable.
     * The legend shows only when it is available and switched on, and a warning toast appears when
     * it is switched on but missing. The colour bar button look is refreshed from colorBarActive.
     */
    @UiThread
    public void loadLegendImageCallback(Bitmap bitmap, boolean showToast, UnitOfMeasure uom) {
        colorBarAvailable = bitmap != null;
        legend.setImageBitmap(bitmap);
        legendUom.setText(uom != null ? uom.getName() : "");
        if (colorBarAvailable && colorBarActive) {
            toggleLegend(true);
            if (showToast && isAdded() && activity.isStarted()) {
                showToast(getString(R.string.colorbar_enabled), 0);
            }
        } else {
            toggleLegend(false);
            if (isAdded() && activity.isStarted() && colorBarActive) {
                showToast(getString(R.string.error_legend_unavaliable), 0);
            }
        }

        if (isAdded() && activity.isStarted()) {
            mapFloatingButtonColorbar.setBackgroundResource(colorBarActive ? R.drawable.floating_button_map_on : R.drawable.floating_button_map_off);
            ImageView imageViewCB = ((ImageView) mapFloatingButtonColorbar.getChildAt(0));
            imageViewCB.setImageResource(colorBarActive ? R.drawable.ic_colorbar_white : R.drawable.ic_colorbar);
        }
    }

    /**
     * Showing requires colorBarAvailable. Both branches act only when the visibility actually
     * changes, so the fade does not replay.
     */
    protected void toggleLegend(boolean show) {
        if (colorBarAvailable && show && legendContainer.getVisibility() != View.VISIBLE) {
            legendContainer.startAnimation(fadein);
            legendContainer.setVisibility(View.VISIBLE);
        } else if (!show && legendContainer.getVisibility() != View.GONE) {
            legendContainer.startAnimation(fadeout);
            legendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a background thread. It requests values for every layer in Utils.getAtmSeaLayers
     * with zero start and end dates, unlike the single-date map request, and passes the result, or
     * null on any exception, to the detail callback. No stamp is checked for this request.
     */
    @Background
    public void loadForecastGeoDetail(final LatLng latLng) {
        try {
            loadingForecastGeo = true;
            List<Long> layerIdsList = Utils.getAtmSeaLayers(activity);
            String layerIds = TextUtils.join(",", layerIdsList);
            ForecastGeo fg = forecastService.getForecastGeo(true, aggregateForecast, latLng.latitude,
                    latLng.longitude, layerIds, 0, 0, true, true);
            loadForecastGeoDetailCallback(fg);
        } catch (ServiceException re) {
            Log.e(getLogTag(), "Dato puntuale non disponibile");
            loadForecastGeoDetailCallback(null);
        } catch (Exception e) {
            Log.e(getLogTag(), "Dato puntuale non disponibile");
            loadForecastGeoDetailCallback(null);
        }
    }

    /**
     * Opens the detail screen with the point data and the current slice index, or shows a toast
     * that tells a missing connection apart from missing data.
     */
    @UiThread
    public void loadForecastGeoDetailCallback(final ForecastGeo fg) {
        if (!activity.isStarted() || !isAdded())
            return;

        loadingForecastGeo = false;
        toggleProgress(false);
        if (fg != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("detail_obj", fg);
            params.put("param_timeslice_to_load", selectedTimesliceIndex);
            BaseActivity.launchActivity(activity, DetailActivity_.class, params);
        } else {
            showToast(seaConditionsApplication.isInternetConnectionAvailable() ? getString(R.string.error_forecastgeo_unavaible) : getString(R.string.error_internet_disabled), 0);
        }
    }

    /**
     * Runs on a background thread. It copies the selected ids at the start, requests their values
     * with zero start and end dates, and passes the result, or null on any exception, to the
     * callback with the request stamp.
     */
    @Background
    public void loadTrendVariable(LatLng latlng, long resquestTimestamp) {
        try {
            List<Long> layerIds = new ArrayList<Long>(selectedLayerIds);

            ForecastGeo fg = forecastService.getForecastGeo(true, aggregateForecast, latlng.latitude,
                    latlng.longitude, TextUtils.join(",", layerIds), 0, 0, true, false);
            loadTrendVariableCallback(fg, latlng, resquestTimestamp);
        } catch (ServiceException re) {
            Log.e(getLogTag(), "Dato puntuale non disponibile");
            loadTrendVariableCallback(null, latlng, resquestTimestamp);
        } catch (Exception e) {
            Log.e(getLogTag(), "Dato puntuale non disponibile");
            loadTrendVariableCallback(null, latlng, resquestTimestamp);
        }
    }

    /**
     * Drops stale replies the same way as the point callback. A current reply is sent to analytics
     * and opens the trend screen with the point data and the main layer id.
     */
    @UiThread
    public void loadTrendVariableCallback(ForecastGeo fg, LatLng latlng, long timeStamp) {
        if (!isAdded() || !activity.isStarted())
            return;

        boolean isInvalidCallback = timeStamp != lastForecastGeoResquestTimestamp;
        if (isInvalidCallback) {
            // Se ho richiesto una forecastGeo successiva evito di prendere in considerazione questa
            Log.w(getLogTag(), "Invalid callback, ignoring response!");
        } else {
            loadingForecastGeo = false;
            toggleProgress(false);
            if (fg != null) {
                activity.track(EGACategory.VARIABLE, EGAAction.MAP, Utils.getGALabelByLayer(selectedLayerIds.get(0)));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("param_forecastgeo", fg);
                params.put("param_layer_id", selectedLayerIds.get(0));
                BaseActivity.launchActivity(getBaseActivity(), TrendActivity_.class, params);
            } else {
                showToast(seaConditionsApplication.isInternetConnectionAvailable() ? getString(R.string.error_forecastgeo_unavaible) : getString(R.string.error_internet_disabled), 0);
            }
        }
    }

    /**
     * Removes all forecast overlays, then adds one per selected layer whose slice list is not
     * empty and whose slice at tileIndex has a production date. Example: a vectorial layer and its
     * pair give two overlays. tileIndex must be within each layer's list.
     */
    public void loadForecastLayer(int tileIndex) {
        clearTileOverlays();
        for (int i = 0; i < selectedLayerIds.size(); i++) {

            List<ForecastMapLayer> layerTimeslices = aggregateForecast.getForecastMapLayers().get(selectedLayerIds.get(i));
            ForecastMapLayer layer = layerTimeslices != null && !layerTimeslices.isEmpty() ? layerTimeslices.get(tileIndex) : null;
            if (layer != null && layer.getProductionDate() != null) {
                addTiles(layer);
            }
        }
    }

    /**
     * The list order defines the positions stored in drawerItemSelectedPosition. It has a group
     * header followed by its layers for sea forecasts, satellite observations and weather
     * forecasts.
     */
    @Override
    public List<DrawerItem> getContextualDrawerItems() {

        List<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
        drawerItems.add(new DrawerItem(DRAWER_GROUP_PREVISIONI_MARE, getString(R.string.conextual_drawer_previsioni_marine), 0, 0, DrawerItem.Type.GROUP));
        drawerItems.add(new DrawerItem(LayerType.SEA_TEMPERATURE.intValue(), getString(R.string.conextual_drawer_sea_temperature), R.drawable.ic_temperatura_mare, R.drawable.ic_temperatura_mare, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.SEA_CURRENT.intValue(), getString(R.string.conextual_drawer_sea_correnti), R.drawable.ic_correnti, R.drawable.ic_correnti, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.WAVE_HEIGHT.intValue(), getString(R.string.conextual_drawer_altezza_onde), R.drawable.ic_altezza_onde, R.drawable.ic_altezza_onde, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.WAVE_PERIOD.intValue(), getString(R.string.conextual_drawer_periodo_onde), R.drawable.ic_periodo_onde, R.drawable.ic_periodo_onde, DrawerItem.Type.ITEM));

        drawerItems.add(new DrawerItem(DRAWER_GROUP_OSSERVAZIONE_SATELLITE, getString(R.string.conextual_drawer_osservazioni_satellite), 0, 0, DrawerItem.Type.GROUP));
        drawerItems.add(new DrawerItem(LayerType.SEA_CHLOROPHYLL.intValue(), getString(R.string.conextual_drawer_clorofilla), R.drawable.ic_clorofilla, R.drawable.ic_clorofilla, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.SEA_TRANSPARENCY.intValue(), getString(R.string.conextual_drawer_trasparenza), R.drawable.ic_trasparenza, R.drawable.ic_trasparenza, DrawerItem.Type.ITEM));


        drawerItems.add(new DrawerItem(DRAWER_GROUP_PREVISIONI_ATMOSFERICHE, getString(R.string.conextual_drawer_previsioni_atmosferiche), 0, 0, DrawerItem.Type.GROUP));
        drawerItems.add(new DrawerItem(LayerType.ATM_WIND.intValue(), getString(R.string.conextual_drawer_venti), R.drawable.ic_venti, R.drawable.ic_correnti, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.ATM_TEMPERATURE.intValue(), getString(R.string.conextual_drawer_temperatura_aria), R.drawable.ic_temperatura, R.drawable.ic_temperatura, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.ATM_TEMPERATURE_GROUND.intValue(), getString(R.string.conextual_drawer_temperatura_aria_terra), R.drawable.ic_temperatura, R.drawable.ic_temperatura, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.ATM_TEMPERATURE_SEA.intValue(), getString(R.string.conextual_drawer_temperatura_aria_mare), R.drawable.ic_temperatura, R.drawable.ic_temperatura, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.ATM_SURFACE_PRESSURE.intValue(), getString(R.string.conextual_drawer_pressione), R.drawable.ic_pressione, R.drawable.ic_pressione, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.ATM_RAIN.intValue(), getString(R.string.conextual_drawer_precipitazioni), R.drawable.ic_precipitazioni, R.drawable.ic_precipitazioni, DrawerItem.Type.ITEM));
        drawerItems.add(new DrawerItem(LayerType.ATM_CLOUD.intValue(), getString(R.string.conextual_drawer_copertura), R.drawable.ic_copertura, R.drawable.ic_copertura, DrawerItem.Type.ITEM));

        return drawerItems;
    }

    /**
     * Builds a new drawer item for the listed layer ids and returns null for any other id. Each
     * item matches its entry in getContextualDrawerItems.
     */
    protected DrawerItem getContextualDrawerItemByLayerId(Long layerType) {
        return layerType.equals(LayerType.ATM_RAIN) ? new DrawerItem(LayerType.ATM_RAIN.intValue(), getString(R.string.conextual_drawer_precipitazioni), R.drawable.ic_precipitazioni, R.drawable.ic_precipitazioni, DrawerItem.Type.ITEM) :
                layerType.equals(LayerType.SEA_TEMPERATURE) ? new DrawerItem(LayerType.SEA_TEMPERATURE.intValue(), getString(R.string.conextual_drawer_sea_temperature), R.drawable.ic_temperatura_mare, R.drawable.ic_temperatura_mare, DrawerItem.Type.ITEM) :
                        layerType.equals(LayerType.SEA_CURRENT) ? new DrawerItem(LayerType.SEA_CURRENT.intValue(), getString(R.string.conextual_drawer_sea_correnti), R.drawable.ic_correnti, R.drawable.ic_correnti, DrawerItem.Type.ITEM) :
                                layerType.equals(LayerType.WAVE_HEIGHT) ? new DrawerItem(LayerType.WAVE_HEIGHT.intValue(), getString(R.string.conextual_drawer_altezza_onde), R.drawable.ic_altezza_onde, R.drawable.ic_altezza_onde, DrawerItem.Type.ITEM) :
                                        layerType.equals(LayerType.WAVE_PERIOD) ? new DrawerItem(LayerType.WAVE_PERIOD.intValue(), getString(R.string.conextual_drawer_periodo_onde), R.drawable.ic_periodo_onde, R.drawable.ic_periodo_onde, DrawerItem.Type.ITEM) :
                                                layerType.equals(LayerType.ATM_WIND) ? new DrawerItem(LayerType.ATM_WIND.intValue(), getString(R.string.conextual_drawer_venti), R.drawable.ic_venti, R.drawable.ic_correnti, DrawerItem.Type.ITEM) :
                                                        layerType.equals(LayerType.ATM_TEMPERATURE) ? new DrawerItem(LayerType.ATM_TEMPERATURE.intValue(), getString(R.string.conextual_drawer_temperatura_aria), R.drawable.ic_temperatura, R.drawable.ic_temperatura, DrawerItem.Type.ITEM) :
                                                                layerType.equals(LayerType.ATM_SURFACE_PRESSURE) ? new DrawerItem(LayerType.ATM_SURFACE_PRESSURE.intValue(), getString(R.string.conextual_drawer_pressione), R.drawable.ic_pressione, R.drawable.ic_pressione, DrawerItem.Type.ITEM) :
                                                                        layerType.equals(LayerType.ATM_CLOUD) ? new DrawerItem(LayerType.ATM_CLOUD.intValue(), getString(R.string.conextual_drawer_copertura), R.drawable.ic_copertura, R.drawable.ic_copertura, DrawerItem.Type.ITEM) :
                                                                                layerType.equals(LayerType.SEA_CHLOROPHYLL) ? new DrawerItem(LayerType.SEA_CHLOROPHYLL.intValue(), getString(R.string.conextual_drawer_clorofilla), R.drawable.ic_clorofilla, R.drawable.ic_clorofilla, DrawerItem.Type.ITEM) :
                                                                                        layerType.equals(LayerType.SEA_TRANSPARENCY) ? new DrawerItem(LayerType.SEA_TRANSPARENCY.intValue(), getString(R.string.conextual_drawer_trasparenza), R.drawable.ic_trasparenza, R.drawable.ic_trasparenza, DrawerItem.Type.ITEM) : null;
    }

    /**
     * Picks the icon by marker type and anchors it at the bottom centre, so the pin tip sits on
     * the point. When bounceAlerts is set, an alert marker starts hidden and drops in 500 ms
     * later. Requires mMap to be set.
     */
    protected Marker addMarker(LatLng latLng, String title, EMarkerType type) {
        BitmapDescriptor icon = null;
        switch (type) {
            case AROUNDME:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_center_primary);
                break;
            case BOOKMARK:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_star_accent);
                break;
            case ALERT:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_alert_accent);
                break;
            case CUSTOM:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_other_primary);
                break;
        }
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).icon(icon).title(title);


        final Marker marker = mMap.addMarker(options);
        if (type.equals(EMarkerType.ALERT) && bounceAlerts) {
            marker.setVisible(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bounceMarker(marker);
                }
            }, 500);
        }
        return marker;
    }

    /**
     * Drops the marker from 500 screen pixels above its spot over 1200 ms, using
     * BounceInterpolator, with a frame about every 16 ms. Each frame mixes the start and final
     * positions linearly by t, clamped to 1. Example: t 0.5 puts it halfway. The start point comes
     * from the projection at the moment of the call, and the marker becomes visible on the first
     * frame.
     */
    private void bounceMarker(final Marker marker) {

        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final Projection proj = mMap.getProjection();
        final LatLng markerLatLng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(markerLatLng);
        startPoint.offset(0, -500);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1200;

        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!marker.isVisible()) {
                    marker.setVisible(true);
                }
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // Time is clamped at 1 so the last frame lands exactly on the marker's position
                // and stops the repeats.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed / duration));
                double lng = t * markerLatLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }

            }
        });
    }

    /**
     * Adds a static overlay of the given type once, above all other overlays, with the tile size
     * from resources. Nothing happens without a map or when the type is already present.
     */
    private void addStaticTiles(final TessaStaticTileProvider.EStaticTile staticTileType) {
        if (tileOverlaysStatic == null) {
            tileOverlaysStatic = new HashMap<>();
        }
        if (!tileOverlaysStatic.containsKey(staticTileType) && mMap != null) {
            int tileSize = Integer.valueOf(getString(R.string.map_tile_size));
            TessaStaticTileProvider tileProvider = new TessaStaticTileProvider(getBaseActivity(), tileSize, tileSize, staticTileType);

            // Aggiungo il tile alla mappa
            TileOverlay tileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(MAP_ZINDEX_TILES_STATIC));

            tileOverlaysStatic.put(staticTileType, tileOverlay);
        }
    }

    /**
     * Removes the overlay from the map and then the key, so a later addStaticTiles can add it
     * again.
     */
    private void removeStaticTiles(final TessaStaticTileProvider.EStaticTile staticTileType) {
        if (tileOverlaysStatic != null && tileOverlaysStatic.containsKey(staticTileType)) {
            TileOverlay tileOverlay = tileOverlaysStatic.get(staticTileType);
            tileOverlay.remove();
            tileOverlaysStatic.remove(staticTileType);
        }
    }

    /**
     * Skips layers that already have an overlay, matched by layer id. It sets this fragment as the
     * provider's listener so tile progress reaches onTileStart and onTileComplete, and takes the
     * zoom limits from the layer. Example: virtual max 12 and min 4 make the camera listener keep
     * zoom within 4 to 12.
     */
    protected void addTiles(ForecastMapLayer layer) {

        tileOverlays = tileOverlays != null ? tileOverlays : new ArrayList<TessaTileOverlay>();
        boolean exist = false;
        for (TessaTileOverlay tto : tileOverlays) {
            if (tto.getLayerId().equals(layer.getLayerId())) {
                exist = true;
                break;
            }
        }

        if (!exist && mMap != null) {
            int tileSize = Integer.valueOf(getString(R.string.map_tile_size));
            TessaTileProvider tileProvider = new TessaTileProvider(getBaseActivity(), tileSize, tileSize, layer);
            tileProvider.setListener(this);

            // Aggiungo il tile alla mappa
            TileOverlay tileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(MAP_ZINDEX_TILES));
            TessaTileOverlay tessaTileOverlay = new TessaTileOverlay();
            tessaTileOverlay.setTile(tileOverlay);
            tessaTileOverlay.setLayerId(layer.getLayerId());
            tileOverlays.add(tessaTileOverlay);

            // Controllo se imposto il livello di zoom massimo e minimo della mappa
            if (layer.getProductionDate() != null) {
                maxZoom = layer.getMaxVirtualMapZoomLevel();
                minZoom = layer.getMinMapZoomLevel();
            }
        }
    }

    /**
     * Removes each overlay from the map and empties the list, creating the list if it does not
     * exist yet.
     */
    protected void clearTileOverlays() {
        if (tileOverlays != null && !tileOverlays.isEmpty()) {
            for (TessaTileOverlay to : tileOverlays) {
                to.getTile().remove();
            }
            tileOverlays.clear();
        } else {
            tileOverlays = new ArrayList<>();
        }
    }

    /**
     * Converts the point to a screen pixel and back through the current projection, which rounds
     * it to a whole pixel, then animates the camera to that position at the current zoom.
     */
    public void updateMapCenter(LatLng latLng) {
        if (mMap != null) {
            Projection p = mMap.getProjection();
            Point screenLocation = p.toScreenLocation(latLng);
            LatLng newLatLng = p.fromScreenLocation(screenLocation);
            mMap.animateCamera(CameraUpdateFactory.newLatLng(newLatLng));
        }
    }

    @Override
    public int getDrawerItemId() {
        return MainActivity.DRAWER_ITEM_MAP;
    }

    /**
     * Returns -1 until a layer has been selected.
     */
    @Override
    public int getContextualDrawerPosition() {
        return drawerItemSelectedPosition;
    }

    /**
     * A null network means offline. It shows the offline popdown, resets the tile counters and
     * both progress indicators, and updates the search view; a non-null network closes the
     * popdown.
     */
    @Override
    public void onNetworkChange(NetworkInfo networkInfo) {
        if (isAdded() && activity.isStarted()) {
            if (networkInfo == null) {
                activity.showPopdown(getResources().getString(R.string.error_internet_disabled), getResources().getColor(R.color.red), null);
            } else {
                activity.closePopdown();
            }

            activity.toggleToolbarProgressHorizontal(false);
            if (networkInfo == null) {
                downloadTileTotal = 0;
                downloadTileCounter = 0;
                toggleProgress(false);
                activity.toggleToolbarProgress(false);
                updateSearchViewStatus(true, null);
            }
        }
    }

    @UiThread
    @Override
    public void onTileStart() {
        // Provider callbacks are moved to the UI thread by @UiThread, so the counters change only
        // there. Starts are counted only while connected.
        if (seaConditionsApplication.isInternetConnectionAvailable()) {
            downloadTileTotal++;
            activity.toggleToolbarProgressHorizontal(true);
        }
    }

    /**
     * Counts a finished tile and keeps the bar while tiles remain. Example: with 3 started, the
     * first two completions keep it on and the third turns it off and resets both counts.
     */
    @UiThread
    @Override
    public void onTileComplete() {
        if (seaConditionsApplication.isInternetConnectionAvailable()) {
            downloadTileCounter++;
            if (downloadTileCounter < downloadTileTotal && isAdded()) {
                activity.toggleToolbarProgressHorizontal(true);
            } else {
                activity.toggleToolbarProgressHorizontal(false);
                downloadTileCounter = 0;
                downloadTileTotal = 0;
            }
        }
    }

    @Override
    public String getLogTag() {
        return "MapSCFragment";
    }

    @Override
    public void onLocationFound(Location location) {
        // Whether the device marker had the focus is checked before it is replaced, so the new
        // marker can take the focus and reopen the window when data is loaded.
        boolean aroundMeFocused = aroundMeMarker != null && aroundMeMarker.equals(focusMarker);
        if (aroundMeMarker != null) {
            aroundMeMarker.remove();
        }
        aroundMe = location;
        aroundMeMarker = addMarker(new LatLng(location.getLatitude(), location.getLongitude()), null, EMarkerType.AROUNDME);
        if (aroundMeFocused) {
            focusMarker = aroundMeMarker;
            if (infoWindowOpen && forecastGeo != null) {
                aroundMeMarker.showInfoWindow();
            }
        }
    }

    /**
     * Marker kinds select the icon in addMarker; ALERT markers can also drop in with bounceMarker.
     */
    protected enum EMarkerType {
        AROUNDME,
        BOOKMARK,
        ALERT,
        CUSTOM
    }
}
