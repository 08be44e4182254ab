/*
 * Shared base for trend fragments: once a ForecastGeoHolder has been set, init takes the parent
 * fragment from it and builds the layer id list, so the setter must run before init.
 */
package it.jalmenia.tessa.scm.fragments;

import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class ForecastGeoTrendBaseFragment extends BaseFragment {

    protected ForecastGeoTrendFragment.ForecastGeoHolder forecastGeoHolder;
    protected List<Long> layerIds;
    protected ForecastGeoTrendFragment parent;


    public ForecastGeoTrendFragment.ForecastGeoHolder getForecastGeoHolder() {
        return forecastGeoHolder;
    }

    public void setForecastGeoHolder(ForecastGeoTrendFragment.ForecastGeoHolder forecastGeoHolder) {
        this.forecastGeoHolder = forecastGeoHolder;
    }

    public void init(){
        parent = forecastGeoHolder.fragment;
        layerIds = new ArrayList<>();
        layerIds.add(forecastGeoHolder.layerId);
        // A vectorial layer gets its paired vector layer appended second, which is the same
        // layer-then-vector order that ForecastGeoTableFragment reads.
        if(Utils.isVectorialLayer(forecastGeoHolder.layerId)) {
            Long vectorLayer = Utils.getVectorialLayer(forecastGeoHolder.layerId);
            layerIds.add(vectorLayer);
        }
    }
}
