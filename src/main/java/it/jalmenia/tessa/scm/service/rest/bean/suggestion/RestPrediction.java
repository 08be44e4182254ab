/*
 * Holds the list of RestTerm entries for one prediction, read from a terms array; unknown
 * properties are ignored.
 */
package it.jalmenia.tessa.scm.service.rest.bean.suggestion;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestPrediction implements Serializable {
    private static final long serialVersionUID = 8173684833113804025L;
    public List<RestTerm> terms;

    public List<RestTerm> getTerms() {
        return terms;
    }

    public void setTerms(List<RestTerm> terms) {
        this.terms = terms;
    }
}
