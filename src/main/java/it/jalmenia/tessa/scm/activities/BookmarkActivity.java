/*
 * Edits a saved place (title, coordinates and address) on a map that accepts points only inside a
 * configured rectangle. initBookmarksActivity reads the place from the intent, fills the fields
 * and, after a 500 ms delay, sets up the map: it draws the border and shades the area outside it,
 * then places the first marker. Map taps, coordinate edits and geocoded suggestions all go through
 * addMarker. Each in-bounds point rewrites the coordinate fields and starts a background reverse
 * geocode that fills the address field. Confirm validates the fields, then editMyPlace checks for
 * duplicates and saves on a background thread, and its UI-thread callback returns to the main
 * activity.
 */
package it.jalmenia.tessa.scm.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.PlaceSuggestionsAdapter;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.fragments.MainFragment;
import it.jalmenia.tessa.scm.service.api.IPlacesService;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.places.PlacesService;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.service.rest.bean.RestPlaces;
import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestPrediction;
import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestTerm;
import it.jalmenia.tessa.scm.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_bookmark")
@OptionsMenu(resName = "bookmark")
public class BookmarkActivity extends BaseActivity {

    /**
     * One z-index shared by the border polygon and all eight shaded polygons.
     */
    protected static final float MAP_ZINDEX_POLYGON = 1f;

    /**
     * Intent extra key. It must carry a serializable RestMyPlace; a null or empty id means a new
     * place, any other id means an edit.
     */
    public static final String PARAM_LOCATION_TO_EDIT = "param_location_to_edit";

    @ViewById(resName = "title")
    EditText titleEditTextView;

    @ViewById(resName = "address")
    AutoCompleteTextView addressTextView;

    @ViewById(resName = "address_progress")
    ProgressBar addressProgress;

    @ViewById(resName = "latitude")
    EditText latitudeEditTextView;

    @ViewById(resName = "longitude")
    EditText longitudeEditTextView;

    @ViewById(resName = "map")
    MapView mapView;

    @ViewById(resName = "copy_address")
    ImageButton copyAddress;

    @OptionsMenuItem(resName = "action_confirm")
    MenuItem actionConfirm;

    @OptionsMenuItem(resName = "action_cancel")
    MenuItem actionCancel;

    @Bean(PlacesService.class)
    IPlacesService placesService;

    /**
     * Stays null until the delayed setup in initBookmarksActivity gets a map; the lifecycle
     * methods test it before forwarding to mapView.
     */
    GoogleMap mMap;

    private PlaceSuggestionsAdapter placeSuggestionsAdapter;

    /**
     * Read from the intent; preEditMyPlace writes the new name and location into this same object
     * before it is saved.
     */
    private RestMyPlace myPlace;
    /**
     * Only chooses between the "added" and "edited" toast after a successful save.
     */
    private boolean editMode;

    private float currentZoomLevel;

    /**
     * The single marker on the map; addMarker removes it before adding the next one.
     */
    private Marker marker;

    /**
     * Last address found by reverse geocoding. A failed lookup leaves it unchanged, so copyAddress
     * may still use the address of an earlier point.
     */
    Address currentAddress;

    /**
     * Last accepted coordinates. adjustCordinates restores the text fields to these values when
     * the typed input is empty, unreadable or out of bounds.
     */
    double latitude;
    double longitude;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation resets the requested orientation, so small screens are locked to portrait again
        // here, as in initBookmarksActivity.
        if (!Utils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // The map view follows the screen once the delayed setup has created it.
    @Override
    public void onResume() {
        super.onResume();
        if (mMap != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map view is paused before the activity itself, and only when setup created a map.
        if (mMap != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unlike resume and pause, this runs even when no map was obtained.
        mapView.onDestroy();
        super.onDestroy();
    }

    @AfterViews
    public void initBookmarksActivity() {

        // Se device piccolo il layout resta solo verticale
        if (!Utils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Shares this transition name with the calling screen. finishAfterTransition in the
            // back and home handlers plays the transition in reverse.
            copyAddress.setTransitionName("SharedElementTransition");
        }

        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        setSupportActionBar(toolbar);

        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_cancel);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both the name and the location must be present; the lines below read them without null
        // checks.
        myPlace = (RestMyPlace) getIntent().getSerializableExtra(PARAM_LOCATION_TO_EDIT);

        if (myPlace.getId() != null && !myPlace.getId().isEmpty()) {
            editMode = true;
        } else {
            editMode = false;
        }

        titleEditTextView.setText(myPlace.getName());

        latitude = myPlace.getLocation().getLatitude();
        longitude = myPlace.getLocation().getLongitude();

        latitudeEditTextView.setText(String.valueOf(latitude));
        longitudeEditTextView.setText(String.valueOf(longitude));

        // Map setup is posted 500 ms later on the main thread, so the fields below are filled
        // first and mMap is still null until the Runnable runs.
        Handler handler = new Handler();
        final BookmarkActivity bookmarkActivity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The default zoom is a string resource parsed with Integer.valueOf, so it must be
                // written as a whole number or this throws NumberFormatException.
                currentZoomLevel = Integer.valueOf(bookmarkActivity.getString(R.string.map_default_zoom));
                // A null bundle means the map view starts with no saved state.
                mapView.onCreate(null);
                mapView.onResume();
                // When no map is returned, everything below is skipped and mMap stays null.
                mMap = mapView.getMap();

                if (mMap != null) {

                    LatLng latLng = new LatLng(latitude, longitude);

                    MapsInitializer.initialize(bookmarkActivity);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, currentZoomLevel));
                    mMap.setMyLocationEnabled(false);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);

                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // A tap outside the bounds is refused by addMarker with a toast.
                            addMarker(latLng);
                        }
                    });

                    // The allowed rectangle runs from the southwest corner to the northeast
                    // corner. The outbound values give an outer frame, and the eight arrays below
                    // tile the ring between the two rectangles.
                    double northEastLat = Double.valueOf(getString(R.string.map_bounds_northeast_lat));
                    double northEastLng = Double.valueOf(getString(R.string.map_bounds_northeast_lng));
                    double southWestLat = Double.valueOf(getString(R.string.map_bounds_southwest_lat));
                    double southWestLng = Double.valueOf(getString(R.string.map_bounds_southwest_lng));
                    double outboundUpperLat = Double.valueOf(getString(R.string.map_outbounds_upper_lat));
                    double outboundLowerLat = Double.valueOf(getString(R.string.map_outbounds_lower_lat));
                    double outboundFirstLng = Double.valueOf(getString(R.string.map_outbounds_first_lng));
                    double outboundLastLng = Double.valueOf(getString(R.string.map_outbounds_last_lng));

                    // Each array is a closed rectangle that repeats its first point. North band:
                    // latitude from northEastLat up to outboundUpperLat, longitude over the
                    // allowed range. For example, with an allowed latitude range of 40 to 45 and
                    // an outer top of 55, this band spans 45 to 55.
                    LatLng[] NORTH_POINTS = {
                            new LatLng(outboundUpperLat, southWestLng),
                            new LatLng(outboundUpperLat, northEastLng),
                            new LatLng(northEastLat, northEastLng),
                            new LatLng(northEastLat, southWestLng),
                            new LatLng(outboundUpperLat, southWestLng)
                    };

                    // Corner block: north of the allowed area and east of it, out to
                    // outboundLastLng.
                    LatLng[] NORTH_EAST_POINTS = {
                            new LatLng(outboundUpperLat, northEastLng),
                            new LatLng(outboundUpperLat, outboundLastLng),
                            new LatLng(northEastLat, outboundLastLng),
                            new LatLng(northEastLat, northEastLng),
                            new LatLng(outboundUpperLat, northEastLng)
                    };

                    // East band: allowed latitude range, from northEastLng out to outboundLastLng.
                    LatLng[] EAST_POINTS = {
                            new LatLng(northEastLat, northEastLng),
                            new LatLng(northEastLat, outboundLastLng),
                            new LatLng(southWestLat, outboundLastLng),
                            new LatLng(southWestLat, northEastLng),
                            new LatLng(northEastLat, northEastLng)
                    };

                    LatLng[] SOUTH_EAST_POINTS = {
                            new LatLng(southWestLat, northEastLng),
                            new LatLng(southWestLat, outboundLastLng),
                            new LatLng(outboundLowerLat, outboundLastLng),
                            new LatLng(outboundLowerLat, northEastLng),
                            new LatLng(southWestLat, northEastLng)
                    };

                    // South band: allowed longitude range, from southWestLat down to
                    // outboundLowerLat.
                    LatLng[] SOUTH_POINTS = {
                            new LatLng(southWestLat, southWestLng),
                            new LatLng(southWestLat, northEastLng),
                            new LatLng(outboundLowerLat, northEastLng),
                            new LatLng(outboundLowerLat, southWestLng),
                            new LatLng(southWestLat, southWestLng)
                    };

                    LatLng[] SOUTH_WEST_POINTS = {
                            new LatLng(southWestLat, outboundFirstLng),
                            new LatLng(southWestLat, southWestLng),
                            new LatLng(outboundLowerLat, southWestLng),
                            new LatLng(outboundLowerLat, outboundFirstLng),
                            new LatLng(southWestLat, outboundFirstLng)
                    };

                    // West band: allowed latitude range, from outboundFirstLng to southWestLng.
                    LatLng[] WEST_POINTS = {
                            new LatLng(northEastLat, outboundFirstLng),
                            new LatLng(northEastLat, southWestLng),
                            new LatLng(southWestLat, southWestLng),
                            new LatLng(southWestLat, outboundFirstLng),
                            new LatLng(northEastLat, outboundFirstLng)
                    };

                    LatLng[] NORTH_WEST_POINTS = {
                            new LatLng(outboundUpperLat, outboundFirstLng),
                            new LatLng(outboundUpperLat, southWestLng),
                            new LatLng(northEastLat, southWestLng),
                            new LatLng(northEastLat, outboundFirstLng),
                            new LatLng(outboundUpperLat, outboundFirstLng)
                    };

                    // The border line comes from Utils, not from the corner values above. It is
                    // drawn as a 5-pixel accent stroke with no fill.
                    LatLng[] BOUNDS_POLYGON_POINTS = Utils.getMapBoundPoints(bookmarkActivity);

                    mMap.addPolygon(new PolygonOptions()
                            .add(BOUNDS_POLYGON_POINTS)
                            .strokeColor(getResources().getColor(R.color.accent))
                            .strokeWidth(5)
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    // The shaded bands have no stroke, so neighbouring rectangles blend into one
                    // dark frame around the allowed area.
                    mMap.addPolygon(new PolygonOptions()
                            .add(NORTH_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(NORTH_EAST_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(EAST_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(SOUTH_EAST_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(SOUTH_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(SOUTH_WEST_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(WEST_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    mMap.addPolygon(new PolygonOptions()
                            .add(NORTH_WEST_POINTS)
                            .strokeWidth(0)
                            .fillColor(getResources().getColor(R.color.black_caption))
                            .zIndex(MAP_ZINDEX_POLYGON)
                    );

                    // The stored place gets the first marker. This also rewrites the coordinate
                    // fields and starts reverse geocoding to fill the address.
                    addMarker(latLng);
                }
            }
        }, 500);

        // Leaving either coordinate field commits the typed value through adjustCordinates.
        final View.OnFocusChangeListener LAT_LNG_FOCUS_LISETNER = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    adjustCordinates();
                }
            }
        };

        latitudeEditTextView.setOnFocusChangeListener(LAT_LNG_FOCUS_LISETNER);
        longitudeEditTextView.setOnFocusChangeListener(LAT_LNG_FOCUS_LISETNER);

        final TextView.OnEditorActionListener EDITOR_ACTION_LISTENER = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, but only Done commits the
                // coordinates and hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard(addressTextView.getWindowToken(), 0);
                    adjustCordinates();
                }
                return true;
            }
        };

        latitudeEditTextView.setOnEditorActionListener(EDITOR_ACTION_LISTENER);
        longitudeEditTextView.setOnEditorActionListener(EDITOR_ACTION_LISTENER);

        // The same resource value is the adapter's filter threshold and the minimum length for a
        // remote search.
        final int threshold = getResources().getInteger(R.integer.search_threshold);

        addressTextView.setThreshold(threshold);
        addressTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A search starts only when the text is longer than the threshold and the change
                // inserted at most one character. With a threshold of 3, typing the fourth letter
                // searches. Text set in code, such as a full address from geocoding or a picked
                // suggestion, changes many characters at once and does not start a search.
                if (s.length() > threshold && count <= 1) {
                    searchPlaces(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final View.OnClickListener ON_SUGGEST_CLICK_LISTENER = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(addressTextView.getWindowToken(), 0);
                // Each suggestion row carries its address string as the view tag. Geocoding that
                // address moves the marker.
                String address = (String) v.getTag();
                geocodeStart(address);
            }
        };

        placeSuggestionsAdapter = new PlaceSuggestionsAdapter(
                this,
                R.layout.layout_search_suggestion,
                ON_SUGGEST_CLICK_LISTENER
        );
        addressTextView.setAdapter(placeSuggestionsAdapter);
    }

    /** A partial or unreadable number, such as "-" while typing, gives null. */
    private static Double parseCoordinate(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The local latitude and longitude shadow the fields; this.latitude and this.longitude stay
     * the last accepted values. An empty field is reset at once. If either value is missing or
     * unreadable, both fields are reset. If addMarker refuses the point, both are also reset. If
     * it accepts, the fields already show the marker's coordinates.
     */
    private void adjustCordinates() {

        Double latitude = null;
        Double longitude = null;

        String textLatitude = latitudeEditTextView.getText().toString();
        if (!TextUtils.isEmpty(textLatitude)) {
            latitude = parseCoordinate(textLatitude);
        } else {
            latitudeEditTextView.setText(String.valueOf(this.latitude));
        }
        String textLongitude = longitudeEditTextView.getText().toString();
        if (!TextUtils.isEmpty(textLongitude)) {
            longitude = parseCoordinate(textLongitude);
        } else {
            longitudeEditTextView.setText(String.valueOf(this.longitude));
        }

        if (latitude != null && longitude != null) {
            // On success, addMarker has already written the LatLng values back into both fields
            // and started reverse geocoding.
            if (addMarker(new LatLng(latitude, longitude))) {
                this.latitude = latitude;
                this.longitude = longitude;
            } else {
                latitudeEditTextView.setText(String.valueOf(this.latitude));
                longitudeEditTextView.setText(String.valueOf(this.longitude));
            }
        } else {
            latitudeEditTextView.setText(String.valueOf(this.latitude));
            longitudeEditTextView.setText(String.valueOf(this.longitude));
        }
    }

    /**
     * Runs on a background thread. Each prediction with at least two terms becomes a two-string
     * suggestion: first term, second term. Predictions with fewer terms are dropped.
     */
    @Background
    public void searchPlaces(String text) {

        try {
            RestPlaces places = placesService.search(text);

            // A null or empty response skips the callback, so the adapter keeps its previous
            // suggestions.
            if (places != null && !places.getPredictions().isEmpty()) {

                List<String[]> result = new ArrayList<>();

                List<RestPrediction> predictions = places.getPredictions();
                for (RestPrediction prediction : predictions) {
                    List<RestTerm> terms = prediction.getTerms();
                    if (terms != null && terms.size() > 1) {
                        result.add(new String[] { terms.get(0).getValue(), terms.get(1).getValue() });
                    }
                }

                searchPlacesCallback(result);
            }

        } catch (ServiceException e) {
            // A service failure is only logged; the suggestion list is left as it was.
            Log.e(getTag(), "Errore durante la ricerca");
        }
    }

    @UiThread
    public void searchPlacesCallback(List<String[]> results) {
        // Runs on the UI thread, because the adapter feeds the AutoCompleteTextView.
        placeSuggestionsAdapter.loadResults(results);
    }

    /**
     * The address field is cleared and the spinner shown before the lookup. A failed lookup
     * therefore leaves the field empty instead of showing the previous address.
     */
    public void reverseGeocodeStart(double latitude, double longitude) {
        addressProgress.setVisibility(View.VISIBLE);
        addressTextView.setText("");
        reverseGeocode(latitude, longitude);
    }

    /**
     * Asks the platform Geocoder for at most one address at the given point. An IOException, such
     * as when the geocoding service cannot be reached, is reported as a null address.
     */
    @Background
    public void reverseGeocode(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> result = geocoder.getFromLocation(latitude, longitude, 1);
            if (!result.isEmpty() && !(result.get(0) == null) && !result.get(0).equals("null")) {
                reverseGeocodeCallback(result.get(0));
            } else {
                reverseGeocodeCallback(null);
            }
        } catch (IOException e) {
            Log.e(getTag(), "Errore durante il reverse geocoding");
            reverseGeocodeCallback(null);
        }
    }

    @UiThread
    public void reverseGeocodeCallback(final Address address) {
        // The isStarted() checks keep a late result from touching views once the activity is no
        // longer started.
        if (isStarted()) {
            if (address != null) {
                currentAddress = address;
                // The text is set in one call, which replaces many characters at once, so the text
                // watcher starts no suggestion search.
                String text = Utils.formatAddress(this, address);
                addressTextView.setText(text);
            }
        }
        if (isStarted()) {
            // The spinner is hidden whether or not an address was found.
            addressProgress.setVisibility(View.GONE);
            addressTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is set first so the field shows the chosen suggestion while its coordinates are
     * looked up.
     */
    public void geocodeStart(String address) {
        addressTextView.setText(address);
        geocode(address);
    }

    /**
     * Forward geocoding: the first match for the address string becomes the marker position. No
     * match or an IOException sends null to the callback.
     */
    @Background
    public void geocode(String address) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> result = geocoder.getFromLocationName(address, 1);
            if (!result.isEmpty() && !(result.get(0) == null) && !result.get(0).equals("null")) {
                LatLng location = new LatLng(result.get(0).getLatitude(), result.get(0).getLongitude());
                geocodeCallback(location);
            } else {
                geocodeCallback(null);
            }
        } catch (IOException e) {
            Log.e(getTag(), "Errore durante il reverse geocoding");
            geocodeCallback(null);
        }
    }

    @UiThread
    public void geocodeCallback(LatLng latLng) {
        // A null result shows a toast and leaves the marker where it was. A result outside the
        // bounds is refused by addMarker.
        if (isStarted()) {
            if (latLng != null) {
                addMarker(latLng);
            } else {
                Toast.makeText(this, getString(R.string.error_gps_disabled), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when the point lies inside Utils.getMapBounds and the marker was moved.
     * Otherwise it shows a toast and changes nothing.
     */
    public boolean addMarker(LatLng latLng) {

        boolean outsideBounds = true;

        LatLngBounds bounds = Utils.getMapBounds(this);
        if (bounds.contains(latLng)) {

            if (marker != null) {
                marker.remove();
            }

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_primary);
            // An anchor of (0.5, 1) puts the bottom centre of the icon on the point.
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 1)
                    .position(latLng)
                    .icon(icon);
            marker = mMap.addMarker(markerOptions);

            // The fields show the LatLng values, so the text always matches the marker after a
            // successful move.
            latitudeEditTextView.setText(String.valueOf(latLng.latitude));
            longitudeEditTextView.setText(String.valueOf(latLng.longitude));

            reverseGeocodeStart(latLng.latitude, latLng.longitude);

            outsideBounds = false;
        } else {
            Toast.makeText(this, getString(R.string.map_bound_reached), Toast.LENGTH_SHORT).show();
        }

        return !outsideBounds;
    }

    /**
     * Validates all three fields before deciding, so every error is shown at once. A coordinate is
     * missing when it is empty or unreadable. Each axis is checked on its own against the bounds
     * in Utils. The values saved are the ones in the text fields, not the last accepted marker
     * position.
     */
    @OptionsItem(resName = "action_confirm")
    public void preEditMyPlace() {

        boolean cancel = false;

        titleEditTextView.setError(null);
        if (TextUtils.isEmpty(titleEditTextView.getText())) {
            titleEditTextView.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        Double lat = null;
        if (!TextUtils.isEmpty(latitudeEditTextView.getText())) {
            lat = parseCoordinate(latitudeEditTextView.getText().toString());
        }

        latitudeEditTextView.setError(null);
        if (lat == null) {
            latitudeEditTextView.setError(getString(R.string.error_field_required));
            cancel = true;
        } else {
            if (!Utils.isLatInBounds(this, lat)) {
                latitudeEditTextView.setError(getString(R.string.map_bound_reached));
                cancel = true;
            }
        }

        Double lng = null;
        if (!TextUtils.isEmpty(longitudeEditTextView.getText())) {
            lng = parseCoordinate(longitudeEditTextView.getText().toString());
        }

        longitudeEditTextView.setError(null);
        if (lng == null) {
            longitudeEditTextView.setError(getString(R.string.error_field_required));
            cancel = true;
        } else {
            if (!Utils.isLngInBounds(this, lng)) {
                longitudeEditTextView.setError(getString(R.string.map_bound_reached));
                cancel = true;
            }
        }

        if (!cancel) {

            // The arguments are passed longitude first, then latitude.
            GeoPoint geoPoint = new GeoPoint(lng, lat);
            myPlace.setLocation(geoPoint);
            myPlace.setName(titleEditTextView.getText().toString());

            toggleToolbarProgress(true);

            // While the save runs, confirm is hidden and cancel is shown; editMyPlaceCallback
            // switches them back.
            actionConfirm.setVisible(false);
            actionCancel.setVisible(true);

            editMyPlace();
        }
    }

    /**
     * A place is refused when another stored place has exactly the same latitude and longitude
     * (plain double equality); the place being edited is left out. Any difference in a digit
     * counts as a new place.
     */
    @Background
    public void editMyPlace() {

        try {
            // Se esiste già non aggiungere
            boolean myplaceExist = false;
            // Fetches the user's stored places to compare them with myPlace before saving.
            List<ForecastGeo> myPlaces = mySeaConditionsService.getMyPlaces(true, getUser_2());

            if (myPlaces != null) {
                for (ForecastGeo forecast : myPlaces) {
                    // Skipping the entry with the same id lets an edit keep its own coordinates. A
                    // new place has no id, so every stored entry is compared.
                    if (!forecast.getMyPlaceId().equals(myPlace.getId()) &&
                            forecast.getLat() == myPlace.getLocation().getLatitude() &&
                            forecast.getLng() == myPlace.getLocation().getLongitude()) {
                        myplaceExist = true;
                        break;
                    }
                }
            }

            if (myplaceExist) {
                // A duplicate is reported through the same callback as a failure, with its own
                // message.
                editMyPlaceCallback(false, R.string.bookmark_already_exist);
            } else {
                mySeaConditionsService.editMyPlace(myPlace, getUser_2());
                // On success the message id is 0 and is not read.
                editMyPlaceCallback(true, 0);
            }

        } catch (ServiceException e) {
            Log.e(getTag(), "Errore durante l'aggiunta di un my place");
            editMyPlaceCallback(false, R.string.error_bookmark_add);
        }
    }

    @UiThread
    public void editMyPlaceCallback(boolean success, int messageError) {
        // If the activity is no longer started when the result arrives, nothing here runs: the
        // menu, the progress indicator and navigation stay as they are.
        if (isStarted()) {

            toggleToolbarProgress(false);

            actionConfirm.setVisible(true);
            actionCancel.setVisible(false);

            toggleToolbarProgress(false);

            if (success) {

                // Static flag that tells MainFragment to reload its list.
                MainFragment.reloadList = true;

                Toast.makeText(this, getResources().getString(editMode
                        ? R.string.bookmark_edit_ok
                        : R.string.bookmark_add_ok), Toast.LENGTH_SHORT).show();

                Map<String, Object> params = new HashMap<>();
                // Extra passed to the main activity class that application supplies, launched with
                // the default transition.
                params.put("param_load_bookmark", "loadBookmark");

                launchActivity(
                        ETransitionTypes.DEFAULT,
                        BookmarkActivity.this,
                        application.mainActivityClass,
                        params,
                        true
                );
            } else {
                Toast.makeText(this, getResources().getString(messageError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(resName = "copy_address")
    public void copyAddress() {
        if (currentAddress != null) {
            // Copies only the locality part of the last geocoded address into the title. If the
            // address has no locality, the title ends up empty.
            titleEditTextView.setText(currentAddress.getLocality());
        }
    }

    @Override
    public String getTag() {
        return "BookmarkActivity";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        // Home, shown with the cancel icon, leaves without saving. It uses the reverse
        // shared-element transition on Lollipop and later.
        if (item.getItemId() == android.R.id.home) {// Tasto home
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        // Back never calls super. It finishes the same way as the home button.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
