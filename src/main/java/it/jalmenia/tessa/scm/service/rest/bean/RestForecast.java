/*
 * Subclass of ForecastMapLayerAggregate that adds no members; reading JSON into it skips unknown
 * properties instead of failing.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.forecast.dto.ForecastMapLayerAggregate;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestForecast extends ForecastMapLayerAggregate {
    private static final long serialVersionUID = 8340167195129544041L;
}
