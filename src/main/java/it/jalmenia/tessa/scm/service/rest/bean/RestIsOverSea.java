/*
 * Subclass of IsOverSeaResponse that adds no members; reading JSON into it skips unknown
 * properties instead of failing.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.forecast.dto.IsOverSeaResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestIsOverSea extends IsOverSeaResponse {
	private static final long serialVersionUID = -1543620384938229165L;
}
