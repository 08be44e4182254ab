package it.jalmenia.tessa.scm.service.rest.bean.suggestion;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One term of a prediction (a part of the place description, e.g. the town, then the country).
 * Binds the value; other fields, such as offset, are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestTerm implements Serializable {
    private static final long serialVersionUID = -2871537442127310683L;
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
