/*
 * Subclass of AnswerForAllPlaces that adds no members; reading JSON into it skips unknown
 * properties instead of failing.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.ssa.api.AnswerForAllPlaces;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestAlerts extends AnswerForAllPlaces {
    private static final long serialVersionUID = -5391217425325364282L;
}
