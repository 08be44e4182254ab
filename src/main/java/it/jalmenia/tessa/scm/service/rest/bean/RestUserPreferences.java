package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's app preferences on the portal (/registered-user/seaconditions/preferences/): the
 * portal's ApplicationPreferences, with the pref map bound to RestPreferences. Other JSON fields,
 * e.g. usernameOrEmail, are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestUserPreferences {

    private RestPreferences pref;

    public RestPreferences getPref() {
        return pref;
    }

    public void setPref(RestPreferences pref) {
        this.pref = pref;
    }
}
