/*
 * Holds a user's display settings read from JSON, with each value exposed through a getter and
 * setter whose name follows the snake_case field name. Unknown JSON properties are ignored, so
 * extra keys in a stored preferences document do not break reading it.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestPreferences {
    /**
     * The boolean settings are primitives, so any key missing from the JSON leaves its flag false
     * rather than null.
     */
    private boolean on_full_screen;
    private String sat_tipo_mappa;
    private boolean show_grid;
    private boolean show_legend;
    private String wind_uom;
    private String sea_current_uom;
    private String timezone;
    /**
     * This is the only numeric setting and is a boxed Long, so an absent key stays null and
     * callers must check for that before unboxing.
     */
    private Long start_layer;
    private boolean show_rocks;
    private boolean show_bathymetry;
    private boolean show_shorelines;
    private boolean show_my_places;
    private boolean show_regional_data;
    private String start_view;

    /**
     * The JSON key comes from the accessor name: isOn_full_screen yields on_full_screen, so
     * renaming an accessor changes the key that is read and written.
     */
    public boolean isOn_full_screen() {
        return on_full_screen;
    }

    public void setOn_full_screen(boolean on_full_screen) {
        this.on_full_screen = on_full_screen;
    }

    public String getSat_tipo_mappa() {
        return sat_tipo_mappa;
    }

    public void setSat_tipo_mappa(String sat_tipo_mappa) {
        this.sat_tipo_mappa = sat_tipo_mappa;
    }

    public boolean isShow_grid() {
        return show_grid;
    }

    public void setShow_grid(boolean show_grid) {
        this.show_grid = show_grid;
    }

    public boolean isShow_legend() {
        return show_legend;
    }

    public void setShow_legend(boolean show_legend) {
        this.show_legend = show_legend;
    }

    public String getWind_uom() {
        return wind_uom;
    }

    public void setWind_uom(String wind_uom) {
        this.wind_uom = wind_uom;
    }

    public String getSea_current_uom() {
        return sea_current_uom;
    }

    public void setSea_current_uom(String sea_current_uom) {
        this.sea_current_uom = sea_current_uom;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Long getStart_layer() {
        return start_layer;
    }

    public void setStart_layer(Long start_layer) {
        this.start_layer = start_layer;
    }

    public boolean isShow_rocks() {
        return show_rocks;
    }

    public void setShow_rocks(boolean show_rocks) {
        this.show_rocks = show_rocks;
    }

    public boolean isShow_bathymetry() {
        return show_bathymetry;
    }

    public void setShow_bathymetry(boolean show_bathymetry) {
        this.show_bathymetry = show_bathymetry;
    }

    public boolean isShow_shorelines() {
        return show_shorelines;
    }

    public void setShow_shorelines(boolean show_shorelines) {
        this.show_shorelines = show_shorelines;
    }

    public boolean isShow_my_places() {
        return show_my_places;
    }

    public void setShow_my_places(boolean show_my_places) {
        this.show_my_places = show_my_places;
    }

    public boolean isShow_regional_data() {
        return show_regional_data;
    }

    public void setShow_regional_data(boolean show_regional_data) {
        this.show_regional_data = show_regional_data;
    }

    public String getStart_view() {
        return start_view;
    }

    public void setStart_view(String start_view) {
        this.start_view = start_view;
    }
}
