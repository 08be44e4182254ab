package it.jalmenia.tessa.scm.bean.card;

import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import org.androidannotations.annotations.EBean;

/**
 * Card of a saved place (my place) in the bookmarks list: its name, coordinates and the place
 * itself, which the card menu edits, removes or opens.
 */
@EBean
public class BookmarkCard extends DashboardCard {
    private static final long serialVersionUID = 3817316519937126140L;

    private double lat;
    private double lon;
    private ForecastGeo myplace;

    /**
     * @return the lat
     */
    public double getLat() {
        return lat;
    }

    /**
     * @param lat the lat to set
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * @return the lon
     */
    public double getLon() {
        return lon;
    }

    /**
     * @param lon the lon to set
     */
    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * @return the myplace
     */
    public ForecastGeo getMyplace() {
        return myplace;
    }

    /**
     * @param myplace the myplace to set
     */
    public void setMyplace(ForecastGeo myplace) {
        this.myplace = myplace;
    }
}
