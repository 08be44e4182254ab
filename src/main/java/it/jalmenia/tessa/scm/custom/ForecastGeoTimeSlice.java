/*
 * Horizontally scrolling strip of forecast time slices for one ForecastGeo, with a row of per-day
 * date headers above a row of per-slice value items. loadForecastTimeslice resets the single child
 * layout and then calls generateTimeSliceViews, which inflates and fills every item, showing time,
 * temperature, a day or night icon with clouds, rain, and a premium lock. It delivers the finished
 * views to generateDateViewsCallback and then generateTimeSliceViewsCallback. The second callback
 * shows or hides the strip and highlights the start slice after a short delay. The highlight state
 * lives in itemSelected and is switched by highlightItem.
 */
package it.jalmenia.tessa.scm.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.ImageUtils;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;

@EViewGroup
public class ForecastGeoTimeSlice extends HorizontalScrollView {

    @App
    ApplicationContext application;
    @Bean
    DimensionHelper dHelper;
    @Bean
    MeasureHelper mHelper;
    Animation fadein;
    /**
     * The item that currently carries the selected background; its theme background is put back
     * when another item is highlighted.
     */
    View itemSelected;
    private Context context;
    private float[] clouds;
    private float[] rains;
    /**
     * Replaced on every load; the callbacks add items to whichever container is current when they
     * run.
     */
    private LinearLayout valuesContainer;
    private View.OnClickListener onItemClickListner;
    /**
     * Slice index to highlight once the value items are attached; the items' tags are matched
     * against it.
     */
    private int startTimeSlice;


    public ForecastGeoTimeSlice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);
    }

    public ForecastGeoTimeSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);
    }

    public ForecastGeoTimeSlice(Context context) {
        super(context);
        this.context = context;
        fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);
    }

    public void loadForecastTimeslice(ForecastGeo forecastGeo, View.OnClickListener onItemClickListner) {
        // Starts at the index that Utils.getCurrentTimeSlice picks from the forecast's slice
        // dates.
        loadForecastTimeslice(forecastGeo, Utils.getCurrentTimeSlice(forecastGeo.getTimeSlice()), onItemClickListner);
    }

    public void loadForecastTimeslice(ForecastGeo forecastGeo, int startTimeSlice, View.OnClickListener onItemClickListner) {
        // Stored even when forecastGeo is null, in which case nothing is rebuilt and the old items
        // stay.
        this.startTimeSlice = startTimeSlice;
        this.onItemClickListner = onItemClickListner;
        long startTime = Calendar.getInstance().getTimeInMillis();

        if (forecastGeo != null) {
            // A HorizontalScrollView may hold only one direct child, so the previous container
            // must go before a new one is added.
            removeAllViews();

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dHelper.getForecastGeoTimeSlicesHeight());
            container.setLayoutParams(params);
            addView(container);

            LinearLayout datesContainer = new LinearLayout(context);
            datesContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams datesContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            datesContainer.setLayoutParams(datesContainerParams);
            container.addView(datesContainer);

            valuesContainer = new LinearLayout(context);
            valuesContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams valuesContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            valuesContainer.setLayoutParams(valuesContainerParams);
            container.addView(valuesContainer);

            // In the subclass this call returns at once and the items are built in the background,
            // so the time logged below covers only this container setup.
            generateTimeSliceViews(forecastGeo, datesContainer);
        }

        long endTime = Calendar.getInstance().getTimeInMillis();
        double time = (endTime - startTime) / 1000.0;
        Log.d("AbstracService", "timeslices loaded in " + time + "s");
    }

    @Background
    public void generateTimeSliceViews(ForecastGeo forecastGeo, LinearLayout datesContainer) {
        Date[] timeSlices = forecastGeo.getTimeSlice();
        Date currentTimeSlice, nextTimeSlice;
        int currentDayNightIdentifier;
        boolean odd = false;

        List<View> pagerValueItemList = new ArrayList<>();
        List<View> pagerDateItemList = new ArrayList<>();
        for (int i = 0; i < timeSlices.length; i++) {
            currentTimeSlice = timeSlices[i];
            // Passing this as parent with attachToRoot false lets the layout's params be resolved
            // without adding the item here.
            View pagerValueItem = LayoutInflater.from(context).inflate(R.layout.forecast_timeslice_values,
                    this, false);
            double lat = forecastGeo.getLat();
            double lon = forecastGeo.getLng();

            String timeSliceFormatted = mHelper.formatTime(forecastGeo.getTimeSlice()[i], false);
            TextView timeTextView = pagerValueItem.findViewById(R.id.card_forecast_pager_time);
            timeTextView.setText(timeSliceFormatted);
            TextView lockTimeTextView = pagerValueItem.findViewById(R.id.card_forecast_pager_lock_time);
            lockTimeTextView.setText(timeSliceFormatted);

            // Day or night base icon, chosen from the slice time and the forecast's coordinates.
            if (Utils.isMorning(currentTimeSlice, lat, lon)) currentDayNightIdentifier = R.drawable.bg_sun;
            else currentDayNightIdentifier = R.drawable.bg_moon;

            HashMap<Long, GeoMultiValues> valueMap = forecastGeo.getValueMap();
            float temperatureValue = ApiConstants.FILL_VALUE;
            TextView temperatureTextView = pagerValueItem.findViewById(R.id.card_forecast_pager_temperature);
            // FILL_VALUE is kept when the layer is absent or too short; for example, with 5
            // temperature values the slice at i=5 is formatted from FILL_VALUE.
            if (valueMap.containsKey(it.jalmenia.tessa.metadata.dto.LayerType.ATM_TEMPERATURE) && i < valueMap.get(it.jalmenia.tessa.metadata.dto.LayerType.ATM_TEMPERATURE).getValues().length)
                temperatureValue = valueMap.get(it.jalmenia.tessa.metadata.dto.LayerType.ATM_TEMPERATURE).getValues()[i];
            temperatureTextView.setText(mHelper.formatShortTemperature(temperatureValue));

            // Stays 0 when the cloud layer is absent, too short, or its scale for this value is
            // not positive; the 0 is still passed to combineImages.
            int cloudIdentifier = 0;
            if (valueMap.containsKey(it.jalmenia.tessa.metadata.dto.LayerType.ATM_CLOUD) && i < valueMap.get(it.jalmenia.tessa.metadata.dto.LayerType.ATM_CLOUD).getValues().length) {
                clouds = valueMap.get(it.jalmenia.tessa.metadata.dto.LayerType.ATM_CLOUD).getValues();
                if (mHelper.getCloudScale(clouds[i]) > 0)
                    cloudIdentifier = mHelper.getIconLayerByValue(it.jalmenia.tessa.metadata.dto.LayerType.ATM_CLOUD, clouds[i]);
            }

            if (valueMap.containsKey(it.jalmenia.tessa.metadata.dto.LayerType.ATM_RAIN) && i < valueMap.get(it.jalmenia.tessa.metadata.dto.LayerType.ATM_RAIN).getValues().length) {
                ImageView rainImageView = pagerValueItem.findViewById(R.id.card_forecast_pager_rain);
                rains = valueMap.get(it.jalmenia.tessa.metadata.dto.LayerType.ATM_RAIN).getValues();
                // The rain icon is set only for a positive rain scale; otherwise the image view
                // keeps what the layout gave it.
                if (mHelper.getRainScale(rains[i]) > 0) {
                    int rainIdentifier = mHelper.getIconLayerByValue(it.jalmenia.tessa.metadata.dto.LayerType.ATM_RAIN, rains[i]);
                    rainImageView.setImageResource(rainIdentifier);
                }
            }

            ImageView weatherImageView = pagerValueItem.findViewById(R.id.card_forecast_pager_weather);
            Bitmap bm = ImageUtils.combineImages(context, Arrays.asList(currentDayNightIdentifier, cloudIdentifier));
            weatherImageView.setImageBitmap(bm);

            // The slice index as an Integer tag; highlightItemByTag looks items up by it.
            pagerValueItem.setTag(i);

            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            // The theme's selectable background is read anew for each item, and the TypedArray is
            // recycled after reading.
            TypedArray ta = context.obtainStyledAttributes(attrs);
            Drawable drawableFromTheme = ta.getDrawable(0);
            ta.recycle();


            // The lock is shown only when billing is on, the user is not premium and the slice is
            // outside the freemium range. A locked item gets no item listener or theme background,
            // and the lock's own click opens the premium dialog, which requires the context to be
            // a BaseActivity.
            if (application.isBillingEnabled() && !application.isPremium() && !Utils.isTimesliceAvailableForFreemium(currentTimeSlice)) {
                View lock = pagerValueItem.findViewById(R.id.card_forecast_pager_lock);
                lock.setVisibility(View.VISIBLE);
                lock.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.showPremiumContentDialog((BaseActivity) context);
                    }
                });
            } else {
                pagerValueItem.setBackground(drawableFromTheme);
                pagerValueItem.setOnClickListener(onItemClickListner);
            }


            // A null next slice at the last index makes the final day's header always close.
            if (i < timeSlices.length - 1) nextTimeSlice = forecastGeo.getTimeSlice()[i + 1];
            else nextTimeSlice = null;

            currentTimeSlice = forecastGeo.getTimeSlice()[i];
            // A header is made at a day's last slice; for slices Mon 18:00, Mon 21:00, Tue 00:00,
            // one header closes at i=1 for Monday and another at the final index for Tuesday.
            if (nextTimeSlice == null || !Utils.isSameDay(currentTimeSlice, nextTimeSlice)) {
                int timeSliceCounter = Utils.countTimeSlice(currentTimeSlice, Arrays.copyOfRange(forecastGeo.getTimeSlice(), 0, timeSlices.length));

                View pagerDateItem = LayoutInflater.from(context).inflate(R.layout.forecast_timeslice_date,
                        datesContainer, false);
                LinearLayout.LayoutParams pagerDateItemLayout = (LinearLayout.LayoutParams) pagerDateItem.getLayoutParams();
                // Width is item width times the count from countTimeSlice; for example 120 px
                // times 8 gives 960 px, so a header lines up with its day's items only if that
                // count equals the day's item count.
                pagerDateItemLayout.width = dHelper.getForecastTimeslicesItemWidth() * timeSliceCounter;
                pagerDateItem.setLayoutParams(pagerDateItemLayout);

                TextView dateTextView = pagerDateItem.findViewById(R.id.card_forecast_pager_date);
                dateTextView.setText(mHelper.formatShortDate(currentTimeSlice));

                // Flips for each header, so the first divider uses black_divider, the second
                // black_caption, and so on alternately.
                if (!odd) odd = true;
                else odd = false;
                View divider = pagerDateItem.findViewById(R.id.card_forecast_pager_date_divider);
                divider.setBackgroundColor(context.getResources().getColor(odd ? R.color.black_divider : R.color.black_caption));
                pagerDateItemList.add(pagerDateItem);
            }
            pagerValueItemList.add(pagerValueItem);
        }
        generateDateViewsCallback(datesContainer, pagerDateItemList);
        generateTimeSliceViewsCallback(pagerValueItemList);
    }

    @UiThread
    public void generateTimeSliceViewsCallback(List<View> pagerValuesItem) {
        for (View item : pagerValuesItem) {
            valuesContainer.addView(item);
        }

        if (!pagerValuesItem.isEmpty()) {
            setVisibility(View.VISIBLE);
            // Created on the main thread, this handler runs the highlight about 200 ms later,
            // giving the new items a chance to be laid out so getX reflects their place.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    highlightItemByTag(startTimeSlice);
                }
            }, 200);
        } else setVisibility(View.GONE);
    }

    @UiThread
    public void generateDateViewsCallback(LinearLayout datesContainer, List<View> pagerDateItemList) {
        for (View item : pagerDateItemList) {
            datesContainer.addView(item);
        }
    }

    public void highlightItemByTag(int index) {
        // Matches the tag by equals against the boxed index; an index with no item does nothing,
        // and no scrolling happens.
        View view = valuesContainer.findViewWithTag(index);
        if (view != null) {
            highlightItem(view);
            // Scrolls so the item's left edge is at the start; getX is relative to
            // valuesContainer, which sits at the left edge of the single child.
            smoothScrollTo((int) view.getX(), (int) view.getY());
        }
    }

    public void highlightItem(int index) {
        // Looks the item up by child position rather than tag; an index out of range returns null
        // and is ignored.
        View childAt = valuesContainer.getChildAt(index);
        if (childAt != null) highlightItem(childAt);
    }

    /**
     * Puts the theme background back on the old item before marking the new one, so only one item
     * shows the selected drawable.
     */
    private void highlightItem(View newItemSelected) {
        if (itemSelected != null) {
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray ta = context.obtainStyledAttributes(attrs);
            Drawable drawableFromTheme = ta.getDrawable(0);
            itemSelected.setBackground(drawableFromTheme);
            ta.recycle();
        }

        if (newItemSelected != null) {
            newItemSelected.setBackground(ContextCompat.getDrawable(context, R.drawable.forecast_timeslice_selected_bg));
            itemSelected = newItemSelected;
        }
    }
}
