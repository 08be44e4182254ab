package it.jalmenia.tessa.scm.bean.card;

import org.androidannotations.annotations.EBean;

/**
 * Card with the sunrise and sunset times, already formatted for display.
 */
@EBean
public class SuncicleCard extends DashboardCard {
    private static final long serialVersionUID = -2146712553398317741L;

    private String sunriseText;
    private String sunsetText;

    /**
     * @return the sunriseText
     */
    public String getSunriseText() {
        return sunriseText;
    }

    /**
     * @param sunriseText the sunriseText to set
     */
    public void setSunriseText(String sunriseText) {
        this.sunriseText = sunriseText;
    }

    /**
     * @return the sunsetText
     */
    public String getSunsetText() {
        return sunsetText;
    }

    /**
     * @param sunsetText the sunsetText to set
     */
    public void setSunsetText(String sunsetText) {
        this.sunsetText = sunsetText;
    }
}
