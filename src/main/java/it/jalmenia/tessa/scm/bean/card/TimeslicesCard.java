/*
 * Dashboard card holding one ForecastGeo, stored and returned as given through its getter and
 * setter; null until setForecastGeo is called.
 */
package it.jalmenia.tessa.scm.bean.card;

import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import org.androidannotations.annotations.EBean;

@EBean
public class TimeslicesCard extends DashboardCard {
    private static final long serialVersionUID = -6856054489804069303L;

    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    ForecastGeo forecastGeo;


    /**
     * @return the forecastGeo
     */
    public ForecastGeo getForecastGeo() {
        return forecastGeo;
    }

    /**
     * @param forecastGeo the forecastGeo to set
     */
    public void setForecastGeo(ForecastGeo forecastGeo) {
        this.forecastGeo = forecastGeo;
    }

}
