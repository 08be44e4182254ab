/*
 * Builds a horizontal trend view for one forecast layer: a line chart of its values, a row of time
 * labels, a row of value cells with icons and, above them, date headers that each span one day's
 * timeslices. Data comes from the parent fragment's ForecastGeo after removeFillValue has dropped
 * fill-value timeslices, so every column has a real value. All rows use one column width from the
 * display helper, and the chart and value row are sized from the timeslice count so the columns
 * line up. The three rows are cleared and rebuilt from scratch each time the views are injected.
 */
package it.jalmenia.tessa.scm.fragments;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_forecastgeo_trend_chart")
public class ForecastGeoTrendChartFragment extends ForecastGeoTrendBaseFragment {

    @ViewById(resName = "trend_chart_container")
    protected ViewGroup chartContainer;

    @ViewById(resName = "trend_chart")
    protected LineChart chart;
    
    @ViewById(resName = "trend_chart_dates")
    protected LinearLayout chartDatesContainer;

    @ViewById(resName = "trend_chart_timeslices")
    protected LinearLayout chartTimeslices;

    @ViewById(resName = "trend_chart_values")
    protected LinearLayout chartValues;

    @ViewById(resName = "trend_chart_uom")
    protected TextView unitOfMeasurement;

    @Override
    public String getLogTag() {
        return "ForecastGeoTrendChartFragment";
    }
    
    @AfterViews
    protected void initFragment() {
        // super.init() runs before anything below reads parent, activity or layerIds.
        super.init();

        String uom = activity.mhelper.getUOMByLayer(parent.getLayerId());
        unitOfMeasurement.setText(String.format(getString(R.string.uom), uom));

        // MPAndroidChart's Utils needs the Resources display metrics for its dimension
        // conversions, so it is initialised before the chart is configured.
        Utils.init(getResources());

        chart.setDrawYValues(false);
        chart.setDrawGridBackground(false);
        chart.setDrawVerticalGrid(true);
        chart.setDrawHorizontalGrid(false);
        chart.setDrawLegend(false);
        chart.setDrawXLabels(false);
        chart.setDrawYLabels(false);

        // no description text
        chart.setDescription("");

        chart.setBorderColor(Color.TRANSPARENT);
        chart.setDrawBorder(true);

        // no touch gestures
        chart.setTouchEnabled(false);

        // disable double tap
        chart.setDoubleTapToZoomEnabled(false);
        
        chart.getXLabels().setSpaceBetweenLabels(0);
        chart.getXLabels().setTextColor(getResources().getColor(R.color.black_caption));
        chart.getXLabels().setTextSize(getResources().getDimension(R.dimen.text_caption));

        // Lets the Y range fit the data instead of forcing it to include zero, so small variations
        // between timeslices stay visible.
        chart.setStartAtZero(false);

        ForecastGeo forecastGeoChart = this.parent.removeFillValue(this.parent.getForecastGeo(), layerIds);
        GeoMultiValues geoMultiValues = forecastGeoChart.getValueMap().get(this.parent.getLayerId());

        int start = 0;
        // end is the filtered timeslice count; removeFillValue gives its scalar layer this same
        // date array, so getDates()[i] below stays in range for that layer.
        int end = forecastGeoChart.getTimeSlice().length;
        // somma delle timeslice
        int totalDpWidth = (end - start) * this.activity.dhelper.getChartTimeslicesItemWidth();
        
        // The value row is as wide as all columns together; for example, 8 timeslices with an item
        // width of 60 give a width of 480.
        LinearLayout.LayoutParams chartValuesLayoutParams = (LinearLayout.LayoutParams)chartValues.getLayoutParams();
        chartValuesLayoutParams.width = totalDpWidth;
        chartValues.setLayoutParams(chartValuesLayoutParams);
        
        LinearLayout.LayoutParams chartLayoutParams = (LinearLayout.LayoutParams)chart.getLayoutParams();
        // The chart is shifted right by half a column and shortened by the same amount, so it
        // starts at the middle of the first column; with 60-wide items that gives a margin of 30
        // and a width of 450.
        chartLayoutParams.leftMargin = this.activity.dhelper.getChartTimeslicesItemWidth() / 2;
        chartLayoutParams.width = totalDpWidth - chartLayoutParams.leftMargin; //somma delle timeslice meno il margine sinistro
        // The chart takes half of the screen height that is left below the toolbar.
        chartLayoutParams.height = (this.activity.getDisplayHeight() - this.activity.dhelper.getToolbarHeight())/2;
        chart.setLayoutParams(chartLayoutParams);

        float[] values = geoMultiValues.getValues();
        
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        
        int pos = 0;
        int itemWidth = this.activity.dhelper.getChartTimeslicesItemWidth();

        boolean odd = false;

        // Clearing the three rows first keeps a second run of this method from appending a
        // duplicate of every column.
        this.chartValues.removeAllViews();
        this.chartDatesContainer.removeAllViews();
        this.chartTimeslices.removeAllViews();
        
        for (int i = start; i < end; i++) {
            Date nextTimeSlice = null; 
            // The last index has no next timeslice, which forces a date header there.
            if (i < end - 1) {
                nextTimeSlice = geoMultiValues.getDates()[i + 1];
            }
            
            Date currentTimeSlice = geoMultiValues.getDates()[i];
            
            // A date header is added only at the last timeslice of each day; for example, 06:00
            // and 18:00 on one day followed by 00:00 on the next give headers at index 1 and index
            // 2. The header width is itemWidth times the value countTimeSlice returns for this
            // date over the shown dates.
            if (nextTimeSlice == null || !it.jalmenia.tessa.scm.utils.Utils.isSameDay(currentTimeSlice, nextTimeSlice)) {
                int timeSliceCounter = it.jalmenia.tessa.scm.utils.Utils.countTimeSlice(currentTimeSlice, Arrays.copyOfRange(geoMultiValues.getDates(),start, end));
                //disegna data
                View pagerDateItem = LayoutInflater.from(activity).inflate(R.layout.forecast_timeslice_date, this.chartDatesContainer, false);
                LinearLayout.LayoutParams pagerDateItemLayout = (LinearLayout.LayoutParams)pagerDateItem.getLayoutParams();
                pagerDateItemLayout.width = itemWidth * timeSliceCounter;
                pagerDateItem.setLayoutParams(pagerDateItemLayout);
                
                TextView dateTextView = (TextView)pagerDateItem.findViewById(R.id.card_forecast_pager_date);
                dateTextView.setText(activity.mhelper.formatShortDate(currentTimeSlice));
                // Flipping odd on each header alternates the divider colours: the first header
                // gets black_divider, the second black_caption, and so on.
                if (!odd) {
                    odd = true;
                }
                else {
                    odd = false;
                }
                View divider = pagerDateItem.findViewById(R.id.card_forecast_pager_date_divider);
                divider.setBackgroundColor(activity.getResources().getColor((odd ? R.color.black_divider : R.color.black_caption)));
                this.chartDatesContainer.addView(pagerDateItem);
            }

            //disegna ore
            TextView timesliceTextView = new TextView(activity);
            timesliceTextView.setText(activity.mhelper.formatTime(geoMultiValues.getDates()[i]));
            timesliceTextView.setTextAppearance(activity, R.style.SeaConditions_Theme_Text_Caption);
            timesliceTextView.setWidth(itemWidth);
            timesliceTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            this.chartTimeslices.addView(timesliceTextView);

            //disegna punti
            String formattedValue = activity.mhelper.formatValueByLayer(values[i], this.parent.getLayerId(), false, false);

            // One x label per point, the formatted time, so the chart's x index matches the column
            // index.
            xVals.add(activity.mhelper.formatTime(geoMultiValues.getDates()[i]));
            
            // The plotted value is the displayed, rounded text parsed back to a number. Commas
            // become dots because Float.valueOf accepts only a dot separator, so a locale that
            // formats 1,5 still yields 1.5. pos counts up from 0 and equals the column index.
            yVals.add(new Entry(Float.valueOf(formattedValue.replace(",", ".")), pos));
            pos++;
            
            View item = LayoutInflater.from(activity).inflate(R.layout.layout_chart_values, this.chartValues, false);
            ViewGroup.LayoutParams itemLayoutParams = item.getLayoutParams();
            itemLayoutParams.width = itemWidth;
            item.setLayoutParams(itemLayoutParams);
            TextView valueTextView = (TextView)item.findViewById(R.id.chart_value_text);
            valueTextView.setText(formattedValue);
            
            ImageView valueIcon = (ImageView)item.findViewById(R.id.chart_value_icon);
            
            int iconLayerByValue = activity.mhelper.getIconLayerByValue(this.parent.getLayerId(), values[i]);
            // A zero or negative resource id means no icon, and the image is left unset.
            if (iconLayerByValue > 0)
                valueIcon.setImageResource(iconLayerByValue);
            
            // For vectorial layers, the paired direction layer's value at the same index is shown
            // as a rotated arrow and a text. The i < size check skips columns for which the paired
            // layer has no value.
            if (it.jalmenia.tessa.scm.utils.Utils.isVectorialLayer(this.parent.getLayerId())) {
                Long vectorLayer = it.jalmenia.tessa.scm.utils.Utils.getVectorialLayer(this.parent.getLayerId());
                GeoMultiValues vectorGeoValues = null;
                if (vectorLayer != null) {
                    vectorGeoValues = forecastGeoChart.getValueMap().get(vectorLayer);
                }
                if (vectorGeoValues != null && i < vectorGeoValues.size()) {
                    float[] vectorValues = forecastGeoChart.getValueMap().get(vectorLayer).getValues();
                    // The three sea current layers rotate the main value icon itself; other
                    // vectorial layers reveal the separate vector icon and rotate that.
                    if (this.parent.getLayerId() == LayerType.SEA_CURRENT || this.parent.getLayerId() == LayerType.SEA_CURRENT_AFS || this.parent.getLayerId() == LayerType.SEA_CURRENT_TSCRM) {
                        valueIcon.setRotation(activity.mhelper.formatDirection(vectorValues[i]));
                    }
                    else {
                        ImageView vectorIcon = (ImageView)item.findViewById(R.id.chart_value_vector_icon);
                        vectorIcon.setVisibility(View.VISIBLE);
                        vectorIcon.setRotation(activity.mhelper.formatDirection(vectorValues[i]));
                    }
                    
                    TextView vectorText = (TextView)item.findViewById(R.id.chart_value_vector_text);
                    vectorText.setText(activity.mhelper.getStringLayerByValue(vectorLayer, vectorValues[i]));
                }
            }
            
            this.chartValues.addView(item);
        }

        // A single grey data set with a null label; the legend is turned off, so no label is
        // drawn.
        LineDataSet set = new LineDataSet(yVals, null);
        set.setColor(Color.GRAY);
        set.setCircleColor(Color.GRAY);
        set.setLineWidth(3f);
        set.setCircleSize(4f);
        set.setFillColor(Color.GRAY);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set); // add the datasets
        
        LineData data = new LineData(xVals, dataSets);
        
        chart.setData(data);
        // Makes the chart recompute its ranges from the new data before it draws.
        chart.notifyDataSetChanged();
    }
}
