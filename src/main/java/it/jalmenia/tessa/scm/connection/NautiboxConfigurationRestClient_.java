/*
 * Implements the configuration client over a Spring RestTemplate configured in the constructor.
 * The four converters are appended to the template's existing list, and the interceptor list is
 * replaced by one holding the RestClientInterceptor_ for the given context. Each call builds
 * headers asking for JSON and sends them with no body. The read call deserializes the response
 * into List_ConnectionStrategy. The write call expands the named placeholders of its path from a
 * map and discards the response.
 */
package it.jalmenia.tessa.scm.connection;

import android.content.Context;

import it.jalmenia.tessa.scm.connection.java.util.List_ConnectionStrategy;
import it.jalmenia.tessa.scm.service.rest.RestClientInterceptor_;
import it.jalmenia.tessa.scm.service.rest.converters.CustomMappingJackson2HttpMessageConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class NautiboxConfigurationRestClient_
    implements NautiboxConfigurationRestClient
{

    /**
     * Prefixed to every request path; it is empty here, so the paths are used as they stand.
     */
    private String rootUrl;
    private RestTemplate restTemplate;

    public NautiboxConfigurationRestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
		// RestTemplate uses the first converter in list order that can handle a type. These four
		// follow whatever the template already holds.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		restTemplate.getMessageConverters().add(new CustomMappingJackson2HttpMessageConverter());
		restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        // A new list is set first, so the RestClientInterceptor_ added next is the only
        // interceptor.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(RestClientInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
    }

    public List<ConnectionStrategy> getConnectionStrategies () {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // The response type is a concrete class because a List<ConnectionStrategy> class literal
        // cannot carry the element type. getBody may return null when the response has no body.
        ResponseEntity<List_ConnectionStrategy> responseEntity = restTemplate.exchange(rootUrl.concat("/IPConfiguration/strategies"), HttpMethod.GET, requestEntity, List_ConnectionStrategy.class);
        return responseEntity.getBody();
    }

    public void setConnectionStrategies (String interfaceName1,String maxRexByte1,String maxRexMB1,String priority1,String on1,String interfaceName2,String maxRexByte2,String maxRexMB2,String priority2,String on2) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Insertion order does not matter, because placeholders are matched by name.
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("maxRexMB2", maxRexMB2);
        urlVariables.put("maxRexMB1", maxRexMB1);
        urlVariables.put("interfaceName1", interfaceName1);
        urlVariables.put("interfaceName2", interfaceName2);
        urlVariables.put("on1", on1);
        urlVariables.put("on2", on2);
        urlVariables.put("priority2", priority2);
        urlVariables.put("priority1", priority1);
        urlVariables.put("maxRexByte1", maxRexByte1);
        urlVariables.put("maxRexByte2", maxRexByte2);
        // A null response type means the body is not read, and the returned ResponseEntity is
        // dropped. Values a through j produce ".../strategies/a,b,c,d,e/f,g,h,i,j".
        restTemplate.exchange(rootUrl.concat("/IPConfiguration/strategies/{interfaceName1},{maxRexByte1},{maxRexMB1},{priority1},{on1}/{interfaceName2},{maxRexByte2},{maxRexMB2},{priority2},{on2}"), HttpMethod.POST, requestEntity, null, urlVariables);
    }

}
