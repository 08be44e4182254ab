/*
 * Wraps a JSON list named places whose elements are RestMyPlace, so each place read from the list
 * offers the alert check; unknown properties are ignored.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestMyPlaces implements Serializable {
    private static final long serialVersionUID = 3616893177740000101L;
    public List<RestMyPlace> places;

    public List<RestMyPlace> getPlaces() {
        return places;
    }

    public void setPlaces(List<RestMyPlace> places) {
        this.places = places;
    }
}
