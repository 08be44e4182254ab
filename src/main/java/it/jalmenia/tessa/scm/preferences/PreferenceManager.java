/*
 * Declares the app's settings for the AndroidAnnotations @SharedPref processor: each method names
 * a key, its return type fixes how the value is stored, and its annotation gives the default.
 * UNIQUE scope keeps every entry in one file named after this interface, which is the file
 * PreferenceManager_ opens.
 */
package it.jalmenia.tessa.scm.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultRes;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PreferenceManager {
    @DefaultRes(resName = "settings_start_view_dashboard_value")
    String startView();
    @DefaultRes(resName = "settings_generals_hour_local_value")
    String hourFormat();
    @DefaultBoolean(false)
    boolean enableNotifications();
    @DefaultBoolean(false)
    boolean showLegend();
    @DefaultInt(0)
    int currentsMeasure();
    @DefaultInt(0)
    int windsMeasure();

    @DefaultRes(resName = "settings_map_type_classic_value")
    String mapType();
    /**
     * The default comes from an integer resource and is widened to long when it is read.
     */
    @DefaultRes(resName = "atm_cloud")
    long startMapLayer();

    @DefaultBoolean(false)
    boolean syncSetupComplete();

    @DefaultBoolean(false)
    boolean cardLoginInvitationClose();
    @DefaultBoolean(false)
    boolean cardTutorialClose();

    /**
     * Defaults to true, unlike every other boolean declared here.
     */
    @DefaultBoolean(true)
    boolean firstBoot();

    @DefaultBoolean(false)
    boolean chooseStartViewShowed();

    /**
     * No default annotation, so reads return an empty string until a value is stored.
     */
    String lastLocationLatitude();
    String lastLocationLongitude();

    @DefaultBoolean(false)
    boolean showBathymetry();
    @DefaultBoolean(false)
    boolean showBookmarks();
    @DefaultBoolean(false)
    boolean showBorders();
    @DefaultBoolean(false)
    boolean showRegionaldata();
    @DefaultBoolean(false)
    boolean showRocks();


    //premium
    @DefaultBoolean(false)
    boolean premium();
    String subscriptionToken();
    String subscriptionSku();
    long lastSync();

    //connection strategy
    @DefaultInt(0)
    int connectionStrategyConfig();
    @DefaultInt(1024)
    int roamingWifiValue();
    @DefaultInt(1024)
    int roamingModemValue();
}
