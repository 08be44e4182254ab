/*
 * Hosts the forecast trend screen. It reads a ForecastGeo and a layer id from the activity's
 * intent into a shared ForecastGeoHolder and shows a table or a chart child fragment inside
 * trend_container. Every child gets the same holder object, so it reads this data and can reach
 * back to this fragment. The options menu swaps the child, and chart mode opens only when billing
 * is off or the user is premium. removeFillValue gives children a copy of the data in which the
 * scalar and vectorial layers have their fill-value timeslices removed.
 */
package it.jalmenia.tessa.scm.fragments;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.FrameLayout;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@SuppressLint("UseSparseArrays")
@EFragment(resName = "fragment_forecastgeo_trend")
public class ForecastGeoTrendFragment extends BaseFragment {

    public enum EForecastMode {
        CHART,
        CHART_3D,
        TABLE,
        TABLE_3D
    }

    /**
     * Passed by reference to each child fragment, so later setForecastGeo or setLayerId calls are
     * seen by a child that already exists.
     */
    public class ForecastGeoHolder {
        public ForecastGeoTrendFragment fragment;
        public ForecastGeo forecastGeo;
        public Long layerId;
    };

    protected ForecastGeoHolder forecastGeoHolder = new ForecastGeoHolder();
    
    @ViewById(resName = "trend_container")
    protected FrameLayout trendContainer;

    protected FragmentManager fragmentManager;

    /**
     * TABLE is the starting mode, so the first child shown is the table.
     */
    protected EForecastMode forecastMode = EForecastMode.TABLE;

    @Override
    public String getLogTag() {
        return "ForecastGeoTrendFragment";
    }
    
    @AfterViews
    public void initForecastGeoTrendFragment() {
        this.setHasOptionsMenu(true);

        this.setForecastGeo((ForecastGeo)this.activity.getIntent().getParcelableExtra("param_forecastgeo"));
        // If the extra is missing, -1 becomes the layer id.
        this.setLayerId(activity.getIntent().getLongExtra("param_layer_id", -1));
        
        this.forecastGeoHolder.fragment = this;

        this.fragmentManager = this.getChildFragmentManager();
        // replace discards the current child, and getContent builds a fresh instance for the
        // current mode on every call.
        this.fragmentManager.beginTransaction().replace(R.id.trend_container, this.getContent()).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.trend, menu);
    }


    public ForecastGeoTrendBaseFragment getContent() {
        ForecastGeoTrendBaseFragment frag = null;
        // Only TABLE selects the table; every other mode, including both 3D modes, falls back to
        // the chart.
        if (this.forecastMode == EForecastMode.TABLE) {
            frag = new ForecastGeoTrendTableFragment_();
        }
        else {
            frag = new ForecastGeoTrendChartFragment_();
        }
        frag.setForecastGeoHolder(this.forecastGeoHolder);
        
        return frag;
    }
    
    public ForecastGeo getForecastGeo() {
        return this.forecastGeoHolder.forecastGeo;
    }

    public void setForecastGeo(ForecastGeo forecastGeo) {
        this.forecastGeoHolder.forecastGeo = forecastGeo;
    }
    
    public Long getLayerId() {
        return this.forecastGeoHolder.layerId;
    }
    
    public void setLayerId(Long layerId) {
        this.forecastGeoHolder.layerId = layerId;
    }

    @OptionsItem(resName = "action_table")
    public void actionTable() {
        this.forecastMode = EForecastMode.TABLE;
        this.fragmentManager.beginTransaction().replace(R.id.trend_container, this.getContent()).commit();
        // Hides the item for the active mode and shows the other one, so the menu only ever offers
        // a switch.
        this.menu.findItem(R.id.action_table).setVisible(false);
        this.menu.findItem(R.id.action_chart).setVisible(true);
    }

    @OptionsItem(resName = "action_chart")
    public void actionChart() {
    	// When billing is on and the user is not premium, only a dialog is shown; the mode, child
    	// and menu stay unchanged.
    	if(this.seaConditionsApplication.isBillingEnabled() && !this.seaConditionsApplication.isPremium()) {
    		Utils.showPremiumContentDialog(activity);
    	}
    	else {
        	this.forecastMode = EForecastMode.CHART;
        	this.fragmentManager.beginTransaction().replace(R.id.trend_container, this.getContent()).commit();
        	this.menu.findItem(R.id.action_table).setVisible(true);
        	this.menu.findItem(R.id.action_chart).setVisible(false);
    	}
    }

    /**
     * Returns a new ForecastGeo whose scalar layer (first id) and, if present, vectorial layer
     * (second id) keep only the timeslices where the scalar value is not FILL_VALUE. The map is a
     * shallow copy, so other layers keep their original GeoMultiValues and the input's own map is
     * not modified. An empty layerIds makes get(0) throw IndexOutOfBoundsException.
     */
    public ForecastGeo removeFillValue(ForecastGeo forecastGeo, List<Long> layerIds) {
        Long scalarLayer = layerIds.get(0);
        Long vectorialLayer = null;
        if (layerIds.size() > 1)
            vectorialLayer = layerIds.get(1);

        // create new ForecastGeo
         ForecastGeo newForecastGeo = new ForecastGeo();
         newForecastGeo.setValueMap(new HashMap<Long, GeoMultiValues>(forecastGeo.getValueMap()));

        HashMap<Long, GeoMultiValues> valueMap = newForecastGeo.getValueMap();
        List<Date> listTimeSlices = new ArrayList<Date>();
        // If the scalar layer is absent, its dates and values are null and the loop is skipped,
        // which leaves empty date and value arrays.
        Date[] oldTimeslices = valueMap.get(scalarLayer) != null ? valueMap.get(scalarLayer).getDates() : null;
        List<Float> scalarValues = new ArrayList<Float>();
        List<Float> vectorialValues =  new ArrayList<Float>();
        GeoMultiValues scalarGeoMultiValues = valueMap.get(scalarLayer);
        GeoMultiValues vectorialGeoMultiValues = valueMap.get(vectorialLayer);

        // loop through old timeslice
        if (scalarGeoMultiValues != null) {
            // Example: dates t0, t1, t2 with scalar values 1.2, FILL_VALUE, 0.8 keep t0 and t2
            // with values 1.2 and 0.8. The vectorial values are taken at t0 and t2, so both arrays
            // stay index-aligned with the dates.
            for (int i = 0; i < oldTimeslices.length; i++) {
                Date timeslice = oldTimeslices[i];
                float scalarValue = scalarGeoMultiValues.getValueByDate(timeslice);

                // if no fill value, add date and values to new list
                if (scalarValue != ApiConstants.FILL_VALUE) {
                    listTimeSlices.add(timeslice);
                    scalarValues.add(scalarValue);

                    if (vectorialGeoMultiValues != null) {
                        float vectorialValue = vectorialGeoMultiValues.getValueByDate(timeslice);
                        vectorialValues.add(vectorialValue);
                    }
                }
            }
        }

        // convert List of date in Array
        Date[] newTimeslices = new Date[listTimeSlices.size()];
        listTimeSlices.toArray(newTimeslices);

        // convert List of values in Array
        float[] newScalarValues = convertListToArray(scalarValues);

        float[] newVectorialValues = null;

        // The vectorial array stays null when there is no vectorial layer or nothing survived, and
        // the vectorial entry then keeps its old value from the copied map.
        if (!vectorialValues.isEmpty()) {
            newVectorialValues = convertListToArray(vectorialValues);
        }

        // set new timeslices
        newForecastGeo.setTimeSlice(newTimeslices);

        // set new scalar value
        GeoMultiValues scalarGeoMultiValue = new GeoMultiValues(null, (float) forecastGeo.getLng(), (float) forecastGeo.getLat(), newScalarValues, newTimeslices);
        // The scalar entry is always replaced, even with empty arrays, and the coordinates are
        // narrowed to float. Both layers share the newTimeslices array, which is also the
        // ForecastGeo's timeslice array.
        valueMap.put(scalarLayer, scalarGeoMultiValue);

        // set new vectorial layer
        if (vectorialLayer != null && newVectorialValues != null) {
            GeoMultiValues vectorialGeoMultiValue = new GeoMultiValues(null, (float) forecastGeo.getLng(), (float) forecastGeo.getLat(), newVectorialValues, newTimeslices);
            valueMap.put(vectorialLayer, vectorialGeoMultiValue);
        }

        return newForecastGeo;
    }

    // convert List<Float> in float[]
    private float[] convertListToArray(List<Float> listValues) {
        // Unboxes each Float; these lists are filled only from primitive floats, so no null
        // element occurs.
        float[] valuesArray = new float[listValues.size()];
        int i = 0;
        for (Float value : listValues) {
            valuesArray[i] = value;
            i++;
        }

        return valuesArray;
    }
}
