/*
 * Exposes the app's dimension resources to layout code as whole pixel sizes. Each getter reads one
 * resource through the Resources of the injected context. getDimensionPixelSize converts the
 * stored value to pixels for the current screen density, rounding it and keeping any nonzero value
 * at least one pixel. The getters keep no state of their own beyond the context, so each call
 * reflects the current configuration.
 */
package it.jalmenia.tessa.scm.commons.helper;

import android.content.Context;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Instances are meant to come from the AndroidAnnotations-generated subclass, which fills in the
 * context before any getter runs.
 */
@EBean
public class DimensionHelper {

    /**
     * Set by the generated code; every getter dereferences it, so it must be non-null before the
     * first call.
     */
    @RootContext
    Context context;

    /**
     * Like every getter here, this returns pixels, not dp: a 16dp resource on a screen of density
     * 2.0 yields 32.
     */
    public int getDrawerIndicatorWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_drawer_indicator_width);
    }

    public int getHorizontalMargin() {
        return context.getResources().getDimensionPixelSize(R.dimen.item_horizontal_margin);
    }

    public int getTextHeadline() {
        return context.getResources().getDimensionPixelSize(R.dimen.text_headline);
    }

    public int getTextTitle() {
        return context.getResources().getDimensionPixelSize(R.dimen.text_title);
    }

    /**
     * Unlike the other getters, this reads a dimension owned by the Android platform, not one of
     * the app's own resources.
     */
    public int getStatusBarHeight()  {
        // getIdentifier looks the resource up by name at runtime and returns 0 when the name is
        // not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Passing an id of 0 to getDimensionPixelSize would throw Resources.NotFoundException. The
        // fallback of 0 lets callers add the result to offsets without checking first.
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    public int getToolbarHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    public int getToolbarMinHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
    }

    public int getToolbarMaxHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_max_height);
    }

    public int getBottomDrawerMinimizedHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.bottomdrawer_height_minimized);
    }

    public int getForecastTimeslicesItemWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.forecast_timeslices_item_width);
    }

    public int getChartTimeslicesItemWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.chart_timeslices_item_width);
    }

    /**
     * Reads the chart's left-margin resource.
     */
    public int getChartHorizontalMargin() {
        return context.getResources().getDimensionPixelSize(R.dimen.chart_left_margin);
    }

    public int getToolbarTitleLeftMargin() {
        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_title_marginLeft);
    }

    public int getSpacingExtraLarge() {
        return context.getResources().getDimensionPixelSize(R.dimen.spacing_extralarge);
    }

    public int getSpacingLarge() {
        return context.getResources().getDimensionPixelSize(R.dimen.spacing_large);
    }

    public int getSpacingSmall() {
        return context.getResources().getDimensionPixelSize(R.dimen.spacing_small);
    }

    public int getFloatingButtonBigSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.floating_button_big_size);
    }

    public int getFloatingButtonMapSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.floating_map_size);
    }

    public int getCardMenuWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.card_menu_width);
    }

    public int getTutorialIndicatorWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.tutorial_indicator_width);
    }

    public int getForecastGeoTimeSlicesHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.fgt_height);
    }

    public int getDividerHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.divider_height);
    }

    public int getInfoWindowWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.infowindow_width);
    }

    public int getInfoWindowDirectionWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.infowindow_direction_width);
    }

    public int getInfoWindowMinHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.infowindow_min_height);
    }

    public int getInfoWindowMinWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.infowindow_min_width);
    }

    public int getInfoWindowTextContainerMinWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.infowindow_text_container_min_width);
    }

    /**
     * Reads the infowindow_reduced_width resource.
     */
    public int getInfoWindowTextContainerReducedWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.infowindow_reduced_width);
    }

    public int getRowHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.row_height);
    }

    public int getRowHeightShort() {
        return context.getResources().getDimensionPixelSize(R.dimen.row_height_short);
    }

    public int getCardAlertRowHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.card_alert_row_height);
    }

    public int getMoonSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.moon_size);
    }
}
