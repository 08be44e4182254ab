/*
 * Lists, as table rows, one day's forecast values at a geographic point. Each time slot shows the
 * first layer's value with its icon. When that layer is vectorial, the row also shows a direction
 * value and a rotated arrow from the paired layer. newInstance packs the forecast, the layer ids
 * and the day into the fragment arguments, and init unpacks them after the views bind and rebuilds
 * every row. Slots a free user may not see show a lock that opens the premium dialog instead of a
 * value.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.ForecastGeoLinearTablePagerAdapter;
import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Classe fragment che rappresenta con componenti di tipo Table la classe ForecastGeo degli oggetti GeoValues
 */
@EFragment(R.layout.fragment_forecastgeo_table)
public class ForecastGeoTableFragment extends BaseFragment {

    private static final String PARAM_FORECASTGEO = "forecastGeo";
    private static final String PARAM_LAYER_IDS = "layerIdsToLoad";
    private static final String PARAM_DAY = "dayToLoad";
    protected static final String TAG = "BottomDrawerFragment";

    @ViewById(R.id.bottom_drawer_table)
    LinearLayout container;

    /**
     * The layer ids are copied into an ArrayList so they can go into the Bundle as a Serializable;
     * the forecast travels as a Parcelable and the day as a Serializable Date.
     */
    public static ForecastGeoTableFragment_ newInstance(ForecastGeo forecastGeo, List<Long> layerIds, Date date, ForecastGeoLinearTablePagerAdapter pagerAdapter, int position) {
        ForecastGeoTableFragment_ fragment = new ForecastGeoTableFragment_();
        Bundle args = new Bundle();

        args.putParcelable(PARAM_FORECASTGEO, forecastGeo);
        args.putSerializable(PARAM_LAYER_IDS, new ArrayList<Long>(layerIds));
        args.putSerializable(PARAM_DAY, date);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Metodo che al caricamento della vista del fragment:
     * recupera la ForecastGeo da rappresentare,
     * si instazia l'objectMap tra le quali ci sono le GeoMultiValues dei layerIds selezionati
     */
    @AfterViews
    public void init() {
        ForecastGeo forecastGeo = getArguments().getParcelable(PARAM_FORECASTGEO);
        List<Long> layerIds = (List<Long>) getArguments().getSerializable(PARAM_LAYER_IDS);
        Date date = (Date) getArguments().getSerializable(PARAM_DAY);
        // layerIds must hold at least one id that is present in the value map. When the first id
        // is vectorial, a second id, its paired vector layer, must follow it.
        GeoMultiValues firstLayer = forecastGeo.getValueMap().get(layerIds.get(0));
        GeoMultiValues vectorLayer = null;

        Long firtsLayerId = layerIds.get(0);
        Long vectorLayerId = null;

        //se il primo layerId rappresenta un layer vettoriale si carica il layer vettoriale associato.
        if (Utils.isVectorialLayer(firtsLayerId)){

            vectorLayerId = layerIds.get(1);
            vectorLayer = forecastGeo.getValueMap().get(vectorLayerId);
        }//end if

        // Clearing first keeps a second run of init from stacking new rows on top of the old ones.
        container.removeAllViews();

        boolean isVectorialActive = vectorLayer != null;


        // The index i walks the first layer's whole series and is reused for the vector layer, so
        // both layers must hold their values in the same slot order. Only slots on the requested
        // day become rows.
        for (int i = 0; i < firstLayer.getDates().length; i++) {
            Date currentTimeslice = firstLayer.getDates()[i];
            if (Utils.isSameDay(currentTimeslice, date)) {
                View rowItem = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_forecastgeo_table_row, container, false);
                TextView timeView = (TextView) rowItem.findViewById(R.id.bottom_drawer_table_row_time);
                TextView valueView = (TextView) rowItem.findViewById(R.id.bottom_drawer_table_row_value);
                final ImageView valueImage = (ImageView) rowItem.findViewById(R.id.bottom_drawer_table_row_value_image);
                TextView vectValue = (TextView) rowItem.findViewById(R.id.bottom_drawer_table_row_value_vect);
                ImageView vectArrow = (ImageView) rowItem.findViewById(R.id.bottom_drawer_table_row_arrow_vect);
                View rowSeparator = rowItem.findViewById(R.id.bottom_drawer_table_row_separator);

                ViewGroup valueContainer = (ViewGroup) rowItem.findViewById(R.id.bottom_drawer_table_row_value_container);
                ViewGroup vectorialContainer = (ViewGroup) rowItem.findViewById(R.id.bottom_drawer_table_row_value_vect_container);

                boolean lockPremium = false;
                // A slot is locked only when billing is on, the user is not premium and the slot
                // falls outside the freemium window; a locked row shows no value at all.
                if(seaConditionsApplication.isBillingEnabled() && !seaConditionsApplication.isPremium() && !Utils.isTimesliceAvailableForFreemium(currentTimeslice)){
                    lockPremium = true;
                }

                // 1E20F marks a missing value
                float value = firstLayer.getValues()[i];
                // Starting from the fill value means a non-vectorial table never enters the
                // direction branch below. The column weights set next are time 2, value 3,
                // direction 3 with a vector layer, and 3, 3, 0 without one, which collapses the
                // direction column.
                float vectorialValue = ApiConstants.FILL_VALUE;
                if (isVectorialActive)
                    vectorialValue = vectorLayer.getValues()[i];

                ((LinearLayout.LayoutParams) timeView.getLayoutParams()).weight = isVectorialActive ? 2 : 3;
                ((LinearLayout.LayoutParams) valueContainer.getLayoutParams()).weight = 3;
                ((LinearLayout.LayoutParams) vectorialContainer.getLayoutParams()).weight = isVectorialActive ? 3 : 0;


                timeView.setText(activity.mhelper.formatTime(currentTimeslice));

                if(lockPremium){
                    valueImage.setImageResource(R.drawable.ic_action_lock);
                    valueImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.showPremiumContentDialog(activity);
                        }
                    });
                } else {
                    // The direction is shown only when both values exist; a missing first value
                    // shows the unavailable text and skips the direction even if the direction
                    // value is present.
                    if (value != ApiConstants.FILL_VALUE){
                        valueView.setText(activity.mhelper.formatValueByLayer(value, firtsLayerId, true, false));
                        int iconLayerByValue = activity.mhelper.getIconLayerByValue(firtsLayerId, value);
                        valueImage.setImageResource(iconLayerByValue);

                        if (vectorialValue != ApiConstants.FILL_VALUE) {
                            vectValue.setText(activity.mhelper.getStringLayerByValue(vectorLayerId, vectorialValue));
                            // For sea current direction layers, the value icon itself is turned to
                            // the direction; for other vector layers, a separate arrow image is
                            // set and rotated.
                            if (vectorLayerId == LayerType.SEA_CURRENT_DIRECTION || vectorLayerId == LayerType.SEA_CURRENT_DIRECTION_AFS
                                    || vectorLayerId == LayerType.SEA_CURRENT_DIRECTION_TSCRM) {
                                valueImage.setRotation(activity.mhelper.formatDirection(vectorialValue));
                            } else {
                                vectArrow.setImageResource(R.drawable.forecast_direction);
                                vectArrow.setRotation(activity.mhelper.formatDirection(vectorialValue));
                            }

                        }
                    }  else {
                        valueView.setText(getString(R.string.unavailable));
                    }
                }

                // i indexes the whole layer, so the separator is shown only when the next slice
                // belongs to the same day.
                if (i + 1 < firstLayer.getDates().length && Utils.isSameDay(firstLayer.getDates()[i + 1], date))
                    rowSeparator.setVisibility(View.VISIBLE);

                container.addView(rowItem);
            }
        }//end for
    }

    /**
     * Returns the class name, not the TAG constant.
     */
    @Override
    public String getLogTag() {
        return ForecastGeoTableFragment.class.getSimpleName();
    }
}
