package it.jalmenia.tessa.scm.bean.card;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.commons.helper.DimensionHelper;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Card for a geographic forecast, carrying its ForecastGeo, an around-me flag, an optional
 * position and a loading flag.
 */
@EBean
public class ForecastGeoCard extends DashboardCard {
    private static final long serialVersionUID = -854453398490355080L;

    private ForecastGeo forecast;
    private boolean aroundMe;
    private LatLng latLng;
    /**
     * aroundMe and loading default to false; forecast and latLng stay null until set.
     */
    private boolean loading;

    /**
     * Filled by init_ in ForecastGeoCard_ together with mhelper.
     */
    @Bean
    DimensionHelper dhelper;

    /**
     * @return the forecast
     */
    public ForecastGeo getForecast() {
        return forecast;
    }

    /**
     * @param forecast the forecast to set
     */
    public void setForecast(ForecastGeo forecast) {
        this.forecast = forecast;
    }

    /**
     * @return the aroundMe
     */
    public boolean isAroundMe() {
        return aroundMe;
    }

    /**
     * @param aroundMe the aroundMe to set
     */
    public void setAroundMe(boolean aroundMe) {
        this.aroundMe = aroundMe;
    }

    /**
     * @return the latLng
     */
    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * @param latLng the latLng to set
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * @return the loading
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * @param loading the loading to set
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
