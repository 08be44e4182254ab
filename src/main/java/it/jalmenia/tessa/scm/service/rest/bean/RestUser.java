/*
 * Subclass of PortalUser that adds no members and is marked Serializable; reading JSON into it
 * skips unknown properties.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.api.portal.PortalUser;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestUser extends PortalUser implements Serializable {
    private static final long serialVersionUID = -738106622690535875L;
}
