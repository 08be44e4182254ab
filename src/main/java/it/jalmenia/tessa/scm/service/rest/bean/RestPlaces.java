/*
 * Wraps a JSON list named predictions of RestPrediction entries, each of which holds its own list
 * of terms; unknown properties are ignored.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.scm.service.rest.bean.suggestion.RestPrediction;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestPlaces implements Serializable {
    private static final long serialVersionUID = 258124688309380771L;
    /**
     * The field is public and also has a getter and setter, so it can be read or replaced directly
     * as well as through the accessors.
     */
    public List<RestPrediction> predictions;

    public List<RestPrediction> getPredictions() {
        return predictions;
    }

    public void setPredictions(List<RestPrediction> predictions) {
        this.predictions = predictions;
    }
}
