/*
 * Shows the forecast for one geographic point, with a toolbar of headline values, a horizontal
 * strip of time slices, sunrise and sunset, the position, and cards of atmospheric and, over sea,
 * marine variables. The caller must supply a ForecastGeo and optionally a start slice before the
 * views are bound, because initDetailFragment reads both straight away. Tapping the strip, swiping
 * the toolbar or picking a date all converge on the same steps: set currentTimeSlice, reload the
 * toolbar values, rebuild the cards and highlight the strip item. Slices that are not free can be
 * locked behind a premium dialog. The options menu adds, edits or removes the place as a bookmark,
 * going through login first when no user is present; removal runs on a background thread and
 * reports back on the UI thread.
 */
package it.jalmenia.tessa.scm.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luckycatlabs.sunrisesunset.dto.Location;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.activities.BookmarkActivity_;
import it.jalmenia.tessa.scm.activities.DetailActivity;
import it.jalmenia.tessa.scm.activities.LoginActivity;
import it.jalmenia.tessa.scm.activities.TrendActivity_;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.custom.FlexibleToolbarLayout;
import it.jalmenia.tessa.scm.custom.ForecastGeoTimeSlice_;
import it.jalmenia.tessa.scm.fragments.listener.DatePickerListener;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.tracking.EGAAction;
import it.jalmenia.tessa.scm.tracking.EGACategory;
import it.jalmenia.tessa.scm.utils.ImageUtils;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment bound to the fragment_detail_forecast layout; the annotated fields are injected, and
 * initDetailFragment runs once they are bound.
 */
@EFragment(resName = "fragment_detail_forecast")
public class ForecastGeoDetailFragment extends BaseFragment implements DatePickerListener {

    /*TOP VIEW*/
    @ViewById(resName = "flexibleToolbarLayout")
    protected FlexibleToolbarLayout flexibleToolbarLayout;
    /**
     * Built in code rather than bound from the layout, and appended to the activity wrapper so
     * that it sits below toolbar_wrapper.
     */
    protected LinearLayout toolbarForecastGeoTimeSlicesContainer;
    /**
     * Strip of selectable time slices; its item tags hold slice indexes, which the click listener
     * and highlightItemByTag rely on.
     */
    protected ForecastGeoTimeSlice_ toolbarForecastGeoTimeSlices;
    /*------*/
    /*SCROLLABLE CONTENT*/
    @ViewById(resName = "scrollable_content")
    public ViewGroup scrollableContent;
    @ViewById(resName = "fragment_forecast_card_position_text")
    public TextView latLngTextView;
    @ViewById(resName = "fragment_forecast_card_suncycle")
    public ViewGroup cardSuncycleContainer;
    @ViewById(resName = "fragment_forecast_card_position")
    public ViewGroup cardPositionContainer;
    @ViewById(resName = "card_suncycle_sunrise_text")
    public TextView sunrise;
    @ViewById(resName = "card_suncycle_sunset_text")
    public TextView sunset;
    /*VARIABLES CARDS*/
    @ViewById(resName = "fragment_forecast_card_variables_atm_container")
    public ViewGroup cardForecastAtmContainer;
    @ViewById(resName = "fragment_forecast_card_variables_sea_container")
    public ViewGroup cardForecastSeaContainer;
    @ViewById(resName = "fragment_forecast_card_variables_container")
    public ViewGroup cardForecastContainer;
    @ViewById(resName = "fragment_forecast_card_variables_atm")
    public ViewGroup cardForecastAtm;
    @ViewById(resName = "fragment_forecast_card_variables_sea")
    public ViewGroup cardForecastSea;
    /*------*/
    @Bean(MySeaConditionsService.class)
    protected IMySeaConditionsService mySeaConditionsService;
    /**
     * Kept across recreation so the same forecast, selected slice and loaded flag come back after
     * a restore.
     */
    @InstanceState
    protected ForecastGeo forecastGeo;
    @InstanceState
    protected int currentTimeSlice;
    /**
     * Set once the card rows are first built; initDetailFragment skips the initial card load when
     * this is already true.
     */
    @InstanceState
    protected boolean forecastCardsLoaded = false;
    /**
     * Requested first slice; it is not saved across recreation, and initDetailFragment resets it
     * to 0 when it is past the end of the slice array.
     */
    protected int startTimeSlice;
    /**
     * Kept from onCreateOptionsMenu so that the removal dialog and its callback can toggle the
     * bookmark items later.
     */
    protected Menu menu;
    protected LayoutInflater layoutInflater;
    /**
     * Index last passed to loadForecastCards, or -1 before the first call; it fixes the slide
     * direction of the next card change and is the base for swipe navigation.
     */
    protected int prevTimeSliceIndex = -1;


    /**
     * The toolbar backgrounds depend on orientation, so after a rotation they are re-chosen and
     * the scroll view and centring are redone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupAndLoadFlexibleToolbar();
        flexibleToolbarLayout.updateScrollView();
        centerMainViewInFragment(flexibleToolbarLayout);
    }

    /**
     * Runs after view injection. It builds the slice strip, fills the sun cycle and position
     * cards, loads the cards for the start slice and wires the swipe gesture, then sets up the
     * toolbar. It needs forecastGeo to be set already.
     */
    @AfterViews
    public void initDetailFragment() {
        centerMainViewInFragment(flexibleToolbarLayout);

        layoutInflater = LayoutInflater.from(activity);
        setHasOptionsMenu(true);

        // The title is sized in pixels because getTextHeadline comes from the display helper.
        getBaseActivity().getToolbarTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.dhelper.getTextHeadline());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar_wrapper);

        toolbarForecastGeoTimeSlicesContainer = new LinearLayout(activity);
        toolbarForecastGeoTimeSlicesContainer.setOrientation(LinearLayout.VERTICAL);
        toolbarForecastGeoTimeSlicesContainer.setLayoutParams(params);
        toolbarForecastGeoTimeSlices = new ForecastGeoTimeSlice_(activity);
        toolbarForecastGeoTimeSlices.setHorizontalScrollBarEnabled(false);
        toolbarForecastGeoTimeSlices.setBackgroundColor(getResources().getColor(R.color.white));
        toolbarForecastGeoTimeSlices.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        /*SHADOW*/
        View toolbarForecastGeoTimeSlicesShadow = new View(activity);
        toolbarForecastGeoTimeSlicesShadow.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, activity.dhelper.getSpacingSmall()));
        toolbarForecastGeoTimeSlicesShadow.setBackgroundResource(R.drawable.shadow_bottom);

        toolbarForecastGeoTimeSlicesContainer.addView(toolbarForecastGeoTimeSlices);
        toolbarForecastGeoTimeSlicesContainer.addView(toolbarForecastGeoTimeSlicesShadow);

        // Adding at index getChildCount places the strip after all existing children, which draws
        // it on top of them.
        activity.getWrapper().addView(toolbarForecastGeoTimeSlicesContainer, activity.getWrapper().getChildCount());

        // Clamps an out-of-range start: with 10 slices a requested start of 12 becomes 0, while 7
        // stays 7.
        startTimeSlice = startTimeSlice < forecastGeo.getTimeSlice().length ? startTimeSlice : 0;

        Date[] timeSlices = forecastGeo.getTimeSlice();
        currentTimeSlice = startTimeSlice;
        final Location location = new Location(forecastGeo.getLat(), forecastGeo.getLng());
        Date sunriseDate = Utils.getSunriseDate(location, timeSlices[startTimeSlice]);
        Date sunsetDate = Utils.getSunsetDate(location, timeSlices[startTimeSlice]);
        sunrise.setText(activity.mhelper.formatTime(sunriseDate));
        sunset.setText(activity.mhelper.formatTime(sunsetDate));

        // Shared by every strip item. The tag gives the chosen index, and tapping the already
        // selected slice does nothing.
        OnClickListener onItemClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int timeSliceIndex = (Integer) view.getTag();
                if (timeSliceIndex != currentTimeSlice) {
                    // This path does no premium check; the swipe and date picker paths do.
                    flexibleToolbarLayout.loadToolbarValues(timeSliceIndex, forecastGeo, true);
                    toolbarForecastGeoTimeSlices.highlightItemByTag(timeSliceIndex);
                    currentTimeSlice = timeSliceIndex;
                    loadForecastCards(timeSliceIndex, true);
                }
            }
        };

        toolbarForecastGeoTimeSlices.loadForecastTimeslice(forecastGeo, startTimeSlice, onItemClick);
        // Slides the scrollable content up from one full height below its final place to its final
        // place, over one second.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(1000);
        scrollableContent.setVisibility(View.VISIBLE);
        scrollableContent.startAnimation(animation);
        // The sea card is only made visible here; nothing in this fragment hides it for a land
        // point.
        if(forecastGeo.isOverSea()) {
            cardForecastSeaContainer.setVisibility(View.VISIBLE);
        }
        latLngTextView.setText(activity.mhelper.formatLatLng(forecastGeo.getLat() ,forecastGeo.getLng()));
        // After a restore the flag is already true, so the cards are not rebuilt here.
        if(!forecastCardsLoaded) {
            loadForecastCards(currentTimeSlice, false);
        }

        // Horizontal swipes on the toolbar step through the slices; only DOWN and UP are handled.
        activity.getToolbarSwipe().setOnTouchListener(new View.OnTouchListener() {
            float x1, x2;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = event.getX();
                        // swiping left moves forward, swiping right moves back; the ends wrap around
                        boolean forward = x2 - x1 < 0;
                        int timeSliceIndex = 0;
                        int lastTimeSliceIndex = forecastGeo.getTimeSlice().length - 1;
                        // With 5 slices (last index 4): from 0, forward goes to 1 and back goes to
                        // 4; from 4, forward goes to 0 and back goes to 3; from 2, forward goes to
                        // 3.
                        if (prevTimeSliceIndex == 0) {
                            timeSliceIndex = forward ? prevTimeSliceIndex + 1 : lastTimeSliceIndex;
                        } else if (prevTimeSliceIndex == lastTimeSliceIndex) {
                            timeSliceIndex = forward ? 0: prevTimeSliceIndex - 1;
                        } else {
                            timeSliceIndex = forward ? prevTimeSliceIndex + 1 : prevTimeSliceIndex - 1;
                        }
                        // A slice is locked only when billing is enabled, the user is not premium
                        // and the slice date is not open to free users.
                        boolean lockPremium = seaConditionsApplication.isBillingEnabled() && !seaConditionsApplication.isPremium()
                                && !Utils.isTimesliceAvailableForFreemium(forecastGeo.getTimeSlice()[timeSliceIndex]);
                        // The premium dialog is also what shows when the fragment is not added or
                        // the activity is not started.
                        if(!isAdded() || !activity.isStarted() || lockPremium) {
                            Utils.showPremiumContentDialog(activity);
                        } else {
                            currentTimeSlice = timeSliceIndex;
                            flexibleToolbarLayout.loadToolbarValues(timeSliceIndex, forecastGeo, true);
                            loadForecastCards(timeSliceIndex, true);
                            toolbarForecastGeoTimeSlices.highlightItemByTag(timeSliceIndex);
                        }
                        break;
                }
                // Returning true for every event consumes the DOWN, which keeps the UP for this
                // gesture coming to this listener.
                return true;
            }
        });

        setupAndLoadFlexibleToolbar();
    }

    /**
     * Re-initialises the flexible toolbar and loads it for currentTimeSlice. The title is the
     * formatted slice date, the day or night background depends on orientation, and the surface
     * image is set only for points over land.
     */
    public void setupAndLoadFlexibleToolbar() {
        flexibleToolbarLayout.setupFlexibleToolbar();

        String formattedTimeslice = activity.mhelper.formatDate(forecastGeo.getTimeSlice()[currentTimeSlice], true, true, true);
        activity.setToolbarTitle(formattedTimeslice);
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        int dayNightIdentifier = activity.mhelper.getDayOrNightBackground(forecastGeo, currentTimeSlice, landscape);
        activity.getToolbarBackgroundDayNight().setImageResource(dayNightIdentifier);

        if (!forecastGeo.isOverSea()) {
            int surfaceIdentifier = activity.mhelper.getSurfaceBitmap(forecastGeo, currentTimeSlice, landscape);
            activity.getToolbarBackgroundSurface().setImageResource(surfaceIdentifier);
        }

        // false means no animation: this is the initial or post-rotation fill, not a change of
        // slice.
        flexibleToolbarLayout.loadToolbarValues(currentTimeSlice, forecastGeo, false);
    }

    /**
     * Called by the date picker this fragment opens. The slice is applied only if it is not
     * premium-locked; otherwise the premium dialog is shown and currentTimeSlice is left
     * unchanged.
     */
    @Override
    public void onTimeSliceSelected(int timeSliceIndex) {
        boolean lockPremium = seaConditionsApplication.isBillingEnabled() && !seaConditionsApplication.isPremium()
                && !Utils.isTimesliceAvailableForFreemium(forecastGeo.getTimeSlice()[timeSliceIndex]);
        if (!lockPremium) {
            currentTimeSlice = timeSliceIndex;
            flexibleToolbarLayout.loadToolbarValues(currentTimeSlice, forecastGeo, true);
            loadForecastCards(currentTimeSlice, true);
            toolbarForecastGeoTimeSlices.highlightItemByTag(currentTimeSlice);
        } else {
            Utils.showPremiumContentDialog(activity);
        }
    }

    /**
     * Animates the variable cards out, rebuilds them and animates them back in. It also refreshes
     * sunrise and sunset and records the index in prevTimeSliceIndex. With animate false both
     * animations last 0 ms, so the rebuild still runs through the same listener chain.
     */
    private void loadForecastCards(final int timeSliceIndex, final boolean animate) {
        // For example, moving from 2 to 3 slides right and from 3 to 2 slides left; the first
        // call, with prev at -1, always counts as sliding right.
        final boolean slideToRight = timeSliceIndex > prevTimeSliceIndex ? true : false;
        final Animation animationShow = AnimationUtils.loadAnimation(activity, slideToRight ? R.anim.swipe_right_center : R.anim.swipe_left_center);
        animationShow.setDuration(animate ? 300 : 0);
        // The rows are rebuilt when the show animation starts, so the old rows stay visible while
        // the container animates out.
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cardForecastAtm.removeAllViews();
                // Each card opens with a divider, and every row appends its own divider after
                // itself.
                cardForecastAtm.addView(getDivider());
                List<Long> atmLayers =  Utils.getAtmScalarLayers(activity);
                for (Long layerIdAtm : atmLayers) {
                    ViewGroup cardRowAtm = (ViewGroup) layoutInflater.inflate(R.layout.layout_forecast_detail_row, cardForecastAtm, false);
                    GeoMultiValues geoMultiValues = forecastGeo.getValueMap().get(layerIdAtm);
                    // 1E20F marks a value as unavailable
                    float layerValue = geoMultiValues != null ? geoMultiValues.getValues()[timeSliceIndex] : ApiConstants.FILL_VALUE;
                    if(layerValue != ApiConstants.FILL_VALUE) {
                        cardForecastAtm.addView(loadForecastCardRowVariable(timeSliceIndex, layerIdAtm, cardRowAtm));
                    } else {
                        cardForecastAtm.addView(loadForecastCardRowVariableUnavailable(layerIdAtm, cardRowAtm));
                    }
                }
                // Sea rows are built only for points over sea, which matches the sea container
                // being shown only in that case.
                if(forecastGeo.isOverSea()) {
                    cardForecastSea.removeAllViews();
                    cardForecastSea.addView(getDivider());
                    List<Long> seaLayers =  Utils.getSeaScalarLayers(activity);
                    for (Long layerIdSea : seaLayers) {
                        ViewGroup cardRowSea = (ViewGroup) layoutInflater.inflate(R.layout.layout_forecast_detail_row, cardForecastSea, false);
                        GeoMultiValues geoMultiValues = forecastGeo.getValueMap().get(layerIdSea);
                        float layerValue = geoMultiValues != null ? geoMultiValues.getValues()[timeSliceIndex] : ApiConstants.FILL_VALUE;
                        if(layerValue != ApiConstants.FILL_VALUE) {
                            cardForecastSea.addView(loadForecastCardRowVariable(timeSliceIndex, layerIdSea, cardRowSea));
                        } else {
                            cardForecastSea.addView(loadForecastCardRowVariableUnavailable(layerIdSea, cardRowSea));
                        }
                    }
                }
                forecastCardsLoaded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        Animation animationHide = AnimationUtils.loadAnimation(activity, slideToRight ? R.anim.swipe_center_left : R.anim.swipe_center_right);
        animationHide.setDuration(animate ? 300 : 0);
        animationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining show after hide means the rows are swapped only once the old content
                // has finished animating out.
                cardForecastContainer.startAnimation(animationShow);
            }
        });

        cardForecastContainer.startAnimation(animationHide);

        // Every caller here sets currentTimeSlice to timeSliceIndex first, so the sun times match
        // the slice being shown.
        Date[] timeSlices = forecastGeo.getTimeSlice();
        final Location location = new Location(forecastGeo.getLat(), forecastGeo.getLng());
        Date sunriseDate = Utils.getSunriseDate(location, timeSlices[currentTimeSlice]);
        Date sunsetDate = Utils.getSunsetDate(location, timeSlices[currentTimeSlice]);
        sunrise.setText(activity.mhelper.formatTime(sunriseDate));
        sunset.setText(activity.mhelper.formatTime(sunsetDate));

        // Must come last, because the slide direction above compared against the previous value.
        prevTimeSliceIndex = timeSliceIndex;
    }

    /**
     * Fills one row for an available value. It is only called when the value map has this layer
     * and the value is not the fill value, so geoMultiValues is not null here. The map and trend
     * buttons open other screens for this layer.
     */
    private ViewGroup loadForecastCardRowVariable(final int timeSliceIndex, final Long layerType, ViewGroup cardRowAtm) {
        ImageView rowImage = (ImageView) cardRowAtm.findViewById(R.id.forecast_detail_row_image);
        TextView rowTitle = (TextView) cardRowAtm.findViewById(R.id.forecast_detail_row_title);
        TextView rowValue = (TextView) cardRowAtm.findViewById(R.id.forecast_detail_row_value);

        GeoMultiValues geoMultiValues = forecastGeo.getValueMap().get(layerType);
        float layerValue = geoMultiValues.getValues()[timeSliceIndex];
        String formattedDirection = "";
        // A vectorial layer has a matching direction layer; when that exists, its value is
        // appended to the text in wind-direction format.
        if(Utils.isVectorialLayer(layerType)) {
            Long vectorialLayerId = Utils.getVectorialLayer(layerType);
            GeoMultiValues directionValues = forecastGeo.getValueMap().get(vectorialLayerId);
            if (directionValues != null) {
                float directionValue =  directionValues.getValues()[timeSliceIndex];
                formattedDirection = " " + activity.mhelper.formatFromLayerDirection(LayerType.ATM_WIND_DIRECTION, directionValue);
                // Only sea current icons are rotated to the direction; other vectorial layers keep
                // an unrotated icon.
                if(layerType.equals(LayerType.SEA_CURRENT) || layerType.equals(LayerType.SEA_CURRENT_AIFS)) {
                    rowImage.setRotation(directionValues.getValues()[timeSliceIndex]);
                }
            }
        }
        // The title string may depend on the value as well as the layer, so it is looked up with
        // both.
        rowTitle.setText(getResources().getString(activity.mhelper.getStringLayerByValue(layerType, layerValue)));
        rowValue.setText(activity.mhelper.formatValueByLayer(layerValue, layerType, true, true) + formattedDirection );
        // Cloud rows show the sun or moon for the slice date, with the cloud icon drawn over it
        // when the cloud scale is above 0; at scale 0 only the sun or moon is shown.
        if(layerType.equals(LayerType.ATM_CLOUD)) {
            int sunMoonIdentifier = activity.mhelper.getSunOrMoonBitmap(geoMultiValues.getDates()[timeSliceIndex], forecastGeo);
            if(activity.mhelper.getCloudScale(layerValue) > 0) {
                int iconLayerByValue = activity.mhelper.getIconLayerByValue(LayerType.ATM_CLOUD, layerValue);
                Bitmap combinedBitamp = ImageUtils.combineImages(activity, Arrays.asList(sunMoonIdentifier, iconLayerByValue));
                rowImage.setImageBitmap(combinedBitamp);
            } else {
                rowImage.setImageResource(sunMoonIdentifier);
            }
        } else {
            rowImage.setImageResource(activity.mhelper.getIconLayerByValue(layerType, layerValue));
        }

        cardRowAtm.addView(getDivider());

        // Both click listeners capture layerType and read currentTimeSlice when clicked, not when
        // the row was built.
        ImageView map = (ImageView) cardRowAtm.findViewById(R.id.forecast_detail_row_button_map);
        // Reopens the main activity in map mode on this forecast, slice and layer, after tracking
        // the map action for the layer.
        map.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.track(EGACategory.VARIABLE, EGAAction.MAP, Utils.getGALabelByLayer(layerType));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("prev_activity", getLogTag());
                params.put("param_forecastgeo_to_load", forecastGeo);
                params.put("param_forecastgeo_timesliceindex_to_load", currentTimeSlice);
                params.put("contextualDrawerSelection", layerType);
                params.put("param_value_forecastgeo_view_mode_map", true);
                BaseActivity.launchActivity(getBaseActivity(), activity.application.mainActivityClass, params);
            }
        });

        ImageView trend = (ImageView) cardRowAtm.findViewById(R.id.forecast_detail_row_button_trend);
        // Opens the trend screen for this forecast and layer, after tracking the trend action.
        trend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.track(EGACategory.VARIABLE, EGAAction.TREND, Utils.getGALabelByLayer(layerType));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("prev_activity", getLogTag());
                params.put("param_forecastgeo", forecastGeo);
                params.put("param_layer_id", layerType);
                BaseActivity.launchActivity(getBaseActivity(), TrendActivity_.class, params);

            }
        });
        return cardRowAtm;
    }

    /**
     * Fills a row for a layer with no value: a name-only title, the "unavailable" text, the
     * fill-value icon, and the map and trend buttons hidden, since there is nothing to show for
     * them.
     */
    private ViewGroup loadForecastCardRowVariableUnavailable(Long layerType, ViewGroup cardRowAtm) {
        TextView rowTitle = (TextView) cardRowAtm.findViewById(R.id.forecast_detail_row_title);
        TextView rowValue = (TextView) cardRowAtm.findViewById(R.id.forecast_detail_row_value);
        ImageView rowImageMap = (ImageView) cardRowAtm.findViewById(R.id.forecast_detail_row_button_map);
        ImageView rowImage = (ImageView) cardRowAtm.findViewById(R.id.forecast_detail_row_image);
        ImageView rowImageTrend = (ImageView) cardRowAtm.findViewById(R.id.forecast_detail_row_button_trend);

        rowTitle.setText(getString(activity.mhelper.getLayerNameResourceById(layerType)));
        rowValue.setText(getString(R.string.unavailable));
        rowImage.setImageResource(activity.mhelper.getIconLayerByValue(layerType, ApiConstants.FILL_VALUE));

        rowImageTrend.setVisibility(View.GONE);
        rowImageMap.setVisibility(View.GONE);

        cardRowAtm.addView(getDivider());

        return cardRowAtm;
    }

    /**
     * Add bookmark is shown only when the point is not already a my place. Edit, remove, alerts
     * and bulletins are changed only when a user is present; otherwise they stay as inflated from
     * the menu resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forecast_detail, menu);
        this.menu = menu;

        boolean isMyPlace = forecastGeo.isMyPlace();
        menu.findItem(R.id.action_bookmark_add).setVisible(!isMyPlace);
        if(activity.getUser_2() != null) {
            menu.findItem(R.id.action_bookmark_edit).setVisible(isMyPlace);
            menu.findItem(R.id.action_bookmark_remove).setVisible(isMyPlace);
            // Alerts and bulletins also need the bulletins feature enabled, plus existing alerts
            // or a subscription respectively.
            menu.findItem(R.id.action_alerts).setVisible(seaConditionsApplication.isBullettinsAnswerEnabled() && forecastGeo.hasAlerts());
            menu.findItem(R.id.action_bullettins).setVisible(seaConditionsApplication.isBullettinsAnswerEnabled() && forecastGeo.isSubscribed());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_LOGIN is the login activity launched from bookmark add. The add proceeds only
        // when that activity returns LOGIN_OK.
        if(requestCode == LoginActivity.REQUEST_LOGIN && resultCode == LoginActivity.LOGIN_OK) {
            addOrEditMyPlace();
        }
    }

    /**
     * Add bookmark branches on login: with no user it opens login for a result, which
     * onActivityResult picks up; with a user it goes straight to the bookmark screen. Handled
     * items return false; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bookmark_add && activity.getUser_2() == null) {
            BaseActivity.launchActivityForResult(BaseActivity.ETransitionTypes.DEFAULT, activity, seaConditionsApplication.loginActivityClass, null, LoginActivity.REQUEST_LOGIN);
        } else if (item.getItemId() == R.id.action_bookmark_add && activity.getUser_2() != null) {
            addOrEditMyPlace();
        } else if (item.getItemId() == R.id.action_bookmark_edit) {
            addOrEditMyPlace();
        } else if (item.getItemId() == R.id.action_bookmark_remove) {
            checkSubscriptionAndRemoveMyPlace();
        } else if (item.getItemId() == R.id.action_datepicker) {
            // The picker gets the current slice date and the full slice array, and reports back
            // through onTimeSliceSelected.
            ForecastDatePickerFragment_ datepickerFragment = new ForecastDatePickerFragment_();
            datepickerFragment.setCurrentTimeSlice(forecastGeo.getTimeSlice()[currentTimeSlice]);
            datepickerFragment.setTimeSlices(forecastGeo.getTimeSlice());
            datepickerFragment.setFragmentCaller(this);
            datepickerFragment.show(activity.getSupportFragmentManager(),"timePicker");
        } else if (item.getItemId() == R.id.action_bullettins) {
            ((DetailActivity)activity).loadBullettins(forecastGeo);
        } else if (item.getItemId() == R.id.action_alerts) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("param_load_alert_myplace_id", forecastGeo.getMyPlaceId());
            BaseActivity.launchActivity(BaseActivity.ETransitionTypes.DEFAULT, activity, AlertsActivity_.class, params, false);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Asks for confirmation before removing. On OK it shows progress and hides the remove item at
     * once, so it cannot be tapped again while the background call runs; cancel does nothing.
     */
    private void checkSubscriptionAndRemoveMyPlace() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(getString(R.string.dialog_myplace_title));
        alert.setMessage(getString(R.string.dialog_removemyplace_warning));
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.toggleToolbarProgress(true);
                menu.findItem(R.id.action_bookmark_remove).setVisible(false);
                removeMyPlace();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Opens the bookmark editor with the current place id, the toolbar top title as its name, and
     * the point location. Saving happens in that activity, not here.
     */
    public void addOrEditMyPlace() {
        RestMyPlace myPlace = new RestMyPlace();
        myPlace.setId(forecastGeo.getMyPlaceId());
        myPlace.setName(activity.getToolbarTitleTop().getText().toString());
        // GeoPoint takes longitude first, so the order here is lng, lat.
        myPlace.setLocation(new GeoPoint(forecastGeo.getLng(), forecastGeo.getLat()));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("param_location_to_edit", myPlace);
        BaseActivity.launchActivity(activity, BookmarkActivity_.class, params);
    }

    /**
     * Runs on a background thread via the annotation and hands the outcome to the UI-thread
     * callback in both the success and the ServiceException case.
     */
    @Background
    public void removeMyPlace() {
        try {
            String id = forecastGeo.getMyPlaceId();
            mySeaConditionsService.removeMyPlace(id, activity.getUser_2());
            removeMyPlaceCallback(false);
        } catch (ServiceException e) {
            Log.e(getLogTag(), "Errore durante l'aggiunta di un my place");
            removeMyPlaceCallback(true);
        }
    }

    /**
     * Runs on the UI thread. It clears the progress, and on success marks the main and bookmark
     * lists for reload, resets the menu to the non-bookmarked state and closes the activity. On
     * error it shows a toast and restores the bookmarked menu state, undoing the hide done before
     * the call.
     */
    @UiThread
    public void removeMyPlaceCallback(boolean error) {
        activity.toggleToolbarProgress(false);
        if (!error) {
            MainFragment.reloadList = true;
            BookmarksFragment.reloadList = true;
            menu.findItem(R.id.action_bookmark_add).setVisible(true);
            menu.findItem(R.id.action_bookmark_edit).setVisible(false);
            menu.findItem(R.id.action_bookmark_remove).setVisible(false);
            activity.finish();
        } else {
            Toast.makeText(activity,
                    getResources().getString(R.string.error_bookmark_remove), Toast.LENGTH_SHORT).show();
            menu.findItem(R.id.action_bookmark_add).setVisible(false);
            menu.findItem(R.id.action_bookmark_edit).setVisible(true);
            menu.findItem(R.id.action_bookmark_remove).setVisible(true);
        }
    }

    /**
     * Makes a new divider on every call, because a view can only have one parent and each card and
     * row needs its own.
     */
    private View getDivider() {
        View divider = new View(activity);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dhelper.getDividerHeight()));
        divider.setBackgroundColor(getResources().getColor(R.color.black_divider));
        return divider;
    }

    public ForecastGeo getForecastGeo() {
        return forecastGeo;
    }

    public void setForecastGeo(ForecastGeo forecastGeo) {
        this.forecastGeo = forecastGeo;
    }

    @Override
    public String getLogTag() {
        return "ForecastGeoDetailFragment";
    }

    /**
     * Must be called before the views are bound for the value to affect the initial selection.
     */
    public void setStartTimeSlice(int startTimeSlice) {
        this.startTimeSlice = startTimeSlice;
    }
}
