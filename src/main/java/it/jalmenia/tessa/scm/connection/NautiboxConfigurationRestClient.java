/*
 * Declares the REST calls that read and write connection strategies. AndroidAnnotations generates
 * the implementation from these annotations, wiring in the listed converters, the request
 * interceptor and an Apache HttpComponents request factory. The GET returns the strategy list
 * parsed from JSON. The POST sends no body and instead puts two complete strategies into the URL
 * path. Both calls throw RestClientException when the request fails.
 */
package it.jalmenia.tessa.scm.connection;

import it.jalmenia.tessa.scm.service.rest.RestClientInterceptor;
import it.jalmenia.tessa.scm.service.rest.converters.CustomMappingJackson2HttpMessageConverter;

import java.util.List;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;

/**
 * Spring Rest client.
 */
@Rest(converters = {FormHttpMessageConverter.class, StringHttpMessageConverter.class, CustomMappingJackson2HttpMessageConverter.class, ByteArrayHttpMessageConverter.class}, interceptors = { RestClientInterceptor.class}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface NautiboxConfigurationRestClient {


    // region ConnectionStrategy
    @Get("/IPConfiguration/strategies")
    @Accept("application/json")
    List<ConnectionStrategy> getConnectionStrategies() throws RestClientException;

    // Exactly two strategies are sent, one per path segment. Each segment holds five
    // comma-separated values: interface, max bytes, max roaming value, priority and on. Each
    // placeholder is filled from the parameter of the same name.
    @Post("/IPConfiguration/strategies/{interfaceName1},{maxRexByte1},{maxRexMB1},{priority1},{on1}/{interfaceName2},{maxRexByte2},{maxRexMB2},{priority2},{on2}")
    @Accept("application/json")
    void setConnectionStrategies(String interfaceName1, String maxRexByte1, String maxRexMB1, String priority1, String on1, String interfaceName2, String maxRexByte2, String maxRexMB2, String priority2, String on2) throws RestClientException;

}
