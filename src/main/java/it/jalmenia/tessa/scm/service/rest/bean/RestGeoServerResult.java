/*
 * Holds a JSON result made of a type string and a list of RestFeature entries, ignoring unknown
 * properties. The altitude is taken from the first feature alone.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestGeoServerResult implements Serializable {

    private static final long serialVersionUID = -1001872744679937859L;
    private List<RestFeature> features;
    private String type;

    public List<RestFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<RestFeature> features) {
        this.features = features;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads the GRAY_INDEX property of the feature at index 0 and casts it to Integer, so features
     * must be set and non-empty before this is called.
     */
    public Integer getAltitude() {
        return (Integer) getFeatures().get(0).getProperties().get("GRAY_INDEX");
    }
}
