package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * One GeoJSON feature of a GeoServer feature-info result. Only its properties are bound (e.g.
 * GRAY_INDEX, the raster value at the point); geometry and the other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestFeature implements Serializable {
    private static final long serialVersionUID = -4360531226093557318L;
    private Map<String, Object> properties;

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
