/*
 * Implements RestClient on top of one Spring RestTemplate, so each interface method becomes a
 * single HTTP exchange against rootUrl, or, for place search, against a host read from resources.
 * The constructor must run first: it installs the message converters, the one request interceptor
 * and the Apache HttpComponents request factory that every later call shares. The setters for
 * rootUrl, authentication and the error handler change fields that each call reads when it runs,
 * so they affect only requests made after them. Every call method builds fresh headers and expands
 * named URI variables. On a Spring NestedRuntimeException it either rethrows or passes the
 * exception to the installed RestErrorHandler and then returns null.
 */
package it.jalmenia.tessa.scm.service.rest;

import android.content.Context;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.api.portal.RegistrationForm;
import it.jalmenia.tessa.api.portal.RegistrationFormResponse;
import it.jalmenia.tessa.api.portal.SendPasswordForm;
import it.jalmenia.tessa.api.portal.SendPasswordResponse;
import it.jalmenia.tessa.forecast.dto.GeoDepthMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesMap;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.connection.ConnectionStrategy;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.service.rest.bean.RestAlerts;
import it.jalmenia.tessa.scm.service.rest.bean.RestDetailBullettin;
import it.jalmenia.tessa.scm.service.rest.bean.RestForecast;
import it.jalmenia.tessa.scm.service.rest.bean.RestGeoServerResult;
import it.jalmenia.tessa.scm.service.rest.bean.RestIsOverSea;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlaces;
import it.jalmenia.tessa.scm.service.rest.bean.RestPlaces;
import it.jalmenia.tessa.scm.service.rest.bean.RestUser;
import it.jalmenia.tessa.scm.service.rest.bean.RestUserPreferences;
import it.jalmenia.tessa.scm.service.rest.converters.CustomMappingJackson2HttpMessageConverter;
import it.jalmenia.tessa.scm.service.rest.it.jalmenia.tessa.subscription.dto.ResponseDTO_Boolean;
import it.jalmenia.tessa.scm.service.rest.java.util.List_ConnectionStrategy;
import it.jalmenia.tessa.scm.service.rest.java.util.List_LayerType;
import it.jalmenia.tessa.scm.service.rest.java.util.List_UnitOfMeasure;
import it.jalmenia.tessa.scm.service.rest.java.util.Map_IntegerList_MoonInfo;
import it.jalmenia.tessa.ssa.api.MyPlace;
import it.jalmenia.tessa.subscription.dto.ResponseDTO;
import it.jalmenia.tessa.subscription.dto.mobile.RequestInstallation;
import it.jalmenia.tessa.subscription.dto.mobile.ResponseInstallation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Final, so behaviour changes only through the setters (template, root URL, authentication, error
 * handler), not by subclassing.
 */
public final class RestClient_
  implements RestClient
{
  /**
   * Shared by every call method. The constructor configures it and setRestTemplate can replace it
   * wholesale.
   */
  private RestTemplate restTemplate;
  /**
   * Read only by the methods that call setAuthorization: login, detailBullettin,
   * getUserPreferences, getMyPlaces, checkAppDate, getAlerts, addMyPlace, registerInstallation,
   * saveUserPreferences, updateMyPlace and removeMyPlace. The other call methods never read it.
   */
  private HttpAuthentication authentication;
  /**
   * Name-to-value store behind setCookie and getCookie. Setting an existing name overwrites the
   * old value, and an unknown name reads back as null.
   */
  private HashMap<String, String> availableCookies = new HashMap();
  /**
   * Same store semantics as the cookie map, behind setHeader and getHeader.
   */
  private HashMap<String, String> availableHeaders = new HashMap();
  /**
   * Starts empty, so until setRootUrl runs each request URL is just the path, for example
   * "/forecast/date". Every method except searchPlaces prefixes its path with this value by plain
   * concatenation, so a root ending in "/" yields a double slash such as "host//forecast/date".
   */
  private String rootUrl ="";
  /**
   * When null, failures propagate to the caller as exceptions. When set, failures are reported to
   * it, value-returning methods return null and void methods return normally.
   */
  private RestErrorHandler restErrorHandler;
  /**
   * Host used only by searchPlaces. It is read once from the places_api_url string resource in the
   * constructor, and no setter changes it.
   */
  private String placesUrl;

  public RestClient_(Context context) {
    // Converters are appended after whatever the new template already holds. When reading or
    // writing a body, RestTemplate picks the first converter in list order that supports the Java
    // type and media type, so this order decides which converter wins when two could handle a
    // type.
    this.restTemplate = new RestTemplate();
    this.placesUrl = context.getString(R.string.places_api_url);
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new CustomMappingJackson2HttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());

    // The fresh list makes RestClientInterceptor_ the only interceptor. It runs on every request
    // sent through this template, including the searchPlaces call to the places host.
    this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    this.restTemplate.getInterceptors().add(RestClientInterceptor_.getInstance_(context));
    // Requests are executed through the Apache HttpComponents HttpClient-based factory.
    this.restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  /**
   * Returns the live template, so changes a caller makes to it apply to every later call made
   * through this client.
   */
  public RestTemplate getRestTemplate()
  {
    return this.restTemplate;
  }

  /**
   * Replaces the template outright. The converters, interceptor and request factory set up in the
   * constructor are not reapplied to the new object, so it carries only its own configuration.
   */
  public void setRestTemplate(RestTemplate restTemplate)
  {
    this.restTemplate = restTemplate;
  }

  /**
   * Base for every call except searchPlaces. Each path starts with "/", so give the root without a
   * trailing slash.
   */
  public void setRootUrl(String rootUrl)
  {
    this.rootUrl = rootUrl;
  }

  /**
   * Overwrites any earlier authentication. HttpBasicAuthentication produces a Basic Authorization
   * value from the username and password.
   */
  public void setHttpBasicAuth(String username, String password)
  {
    this.authentication = new HttpBasicAuthentication(username, password);
  }

  /**
   * The token is captured when this runs; for example, token "abc" gives the header value "Bearer
   * abc". Like the other two auth setters, this replaces whatever authentication was set before.
   */
  public void setBearerAuth(final String token)
  {
    this.authentication = new HttpAuthentication()
    {
      public String getHeaderValue()
      {
        return "Bearer " + token;
      }
    };
  }

  /**
   * Accepts any HttpAuthentication implementation. Passing null clears the field for later
   * authenticated calls.
   */
  public void setAuthentication(HttpAuthentication authentication)
  {
    this.authentication = authentication;
  }

  public String getCookie(String name)
  {
    return ((String)this.availableCookies.get(name));
  }

  public String getHeader(String name)
  {
    return ((String)this.availableHeaders.get(name));
  }

  public void setCookie(String name, String value)
  {
    this.availableCookies.put(name, value);
  }

  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }

  /**
   * Installing a handler switches every call method from rethrowing failures to reporting them and
   * returning null, or returning normally for void methods.
   */
  public void setRestErrorHandler(RestErrorHandler restErrorHandler)
  {
    this.restErrorHandler = restErrorHandler;
  }

  /**
   * Issues a GET on "/forecast/date" and maps the JSON body to Long[].
   * getMostRecentProductionDatesString reads the same path but returns the raw text.
   */
  public Long[] getMostRecentProductionDates()
  {
    Long[] body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      // Accept is set to JSON on a fresh header object for each call, so no headers carry over
      // between requests. No Authorization header is added here.
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);

      // The empty Object[] supplies no URI variables, which matches a path with no placeholders.
      body = (Long[])this.restTemplate.exchange(this.rootUrl.concat("/forecast/date"), HttpMethod.GET, requestEntity, Long[].class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      // Only NestedRuntimeException is caught; any other runtime exception propagates untouched.
      // With no handler the same exception is rethrown. With a handler, it is notified and control
      // falls through to the null return.
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    // A handled failure and a response with no body both reach the caller as null.
    return null;
  }

  /**
   * Uses the places autocomplete endpoint on placesUrl instead of rootUrl. The interceptor from
   * the constructor still applies to this request.
   */
  public RestPlaces searchPlaces(String key, String search)
  {
    RestPlaces body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      // Spring fills {query} and {key} by name from this map, so the order of the puts doesn't
      // affect the URL.
      HashMap urlVariables = new HashMap();
      urlVariables.put("query", search);
      urlVariables.put("key", key);

      // The host comes from the places_api_url setting, not rootUrl. language=it_IT and types=(cities) are
      // fixed, so suggestions are always cities in Italian. Only search and key vary.
      body = (RestPlaces)this.restTemplate.exchange(this.placesUrl.concat("/maps/api/place/autocomplete/json?input={query}&types=(cities)&language=it_IT&key={key}"), HttpMethod.GET, requestEntity, RestPlaces.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Fetches a feed and returns its body as an unparsed String. For example, lang "it", feedId "7"
   * and groupId "20" give rootUrl + "/it/home/-/journal/rss/7?groupId=20".
   */
  public String getFeed(String lang, String feedId, String groupId) {
    String body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      // Asks for application/atom+xml instead of JSON. The String target type lets the string
      // converter read the body as text.
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/atom+xml")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("groupId", groupId);
      urlVariables.put("feedId", feedId);
      urlVariables.put("locale", lang);
      body = (String)this.restTemplate.exchange(this.rootUrl.concat("/{locale}/home/-/journal/rss/{feedId}?groupId={groupId}"), HttpMethod.GET, requestEntity, String.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Returns the "/IPActive" response body as raw text without parsing it.
   */
  public String getIPActive(){
    String body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      body = (String)this.restTemplate.exchange(this.rootUrl.concat("/IPActive"), HttpMethod.GET, requestEntity, String.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Sends the current authentication on a GET to "/registered-user/" and maps the reply to
   * RestUser.
   */
  public RestUser login()
  {
    RestUser body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      // setAuthorization turns the HttpAuthentication held at this moment into the Authorization
      // header, so one of the auth setters should run before this call.
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      body = (RestUser)this.restTemplate.exchange(this.rootUrl.concat("/registered-user/"), HttpMethod.GET, requestEntity, RestUser.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * clientId fills {userId}, idZona fills {subscriptionId} and prodDate fills the productionDate
   * query value. For example, (5, "Z1", "20") gives "/manager/report/5/Z1?productionDate=20".
   */
  public RestDetailBullettin detailBullettin(long clientId, String idZona, String prodDate){
    RestDetailBullettin body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("userId", clientId);
      urlVariables.put("productionDate", prodDate);
      urlVariables.put("subscriptionId", idZona);

      body = (RestDetailBullettin)this.restTemplate.exchange(this.rootUrl.concat("/manager/report/{userId}/{subscriptionId}?productionDate={productionDate}"), HttpMethod.GET, requestEntity, RestDetailBullettin.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * layerId fills the last path segment, for example 3 gives "/forecast/date/3". The result is a
   * boxed Long, which is null when a handler took a failure.
   */
  public Long getMostRecentProductionDatesByLayerId(Long layerId)
  {
    Long body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("layerId", layerId);
      body = (Long)this.restTemplate.exchange(this.rootUrl.concat("/forecast/date/{layerId}"), HttpMethod.GET, requestEntity, Long.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * latitude maps to lat and longitude to lon whatever the put order. For example, (44.1, 9.8)
   * gives "/cartography/isoversea?lat=44.1&lon=9.8".
   */
  public RestIsOverSea isOverSea(double latitude, double longitude)
  {
    RestIsOverSea body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("longitude", Double.valueOf(longitude));
      urlVariables.put("latitude", Double.valueOf(latitude));
      body = (RestIsOverSea)this.restTemplate.exchange(this.rootUrl.concat("/cartography/isoversea?lat={latitude}&lon={longitude}"), HttpMethod.GET, requestEntity, RestIsOverSea.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Authenticated GET on the same path that saveUserPreferences writes with PUT.
   */
  public RestUserPreferences getUserPreferences()
  {
    RestUserPreferences body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      body = (RestUserPreferences)this.restTemplate.exchange(this.rootUrl.concat("/registered-user/seaconditions/preferences/"), HttpMethod.GET, requestEntity, RestUserPreferences.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * startTime goes into the query string exactly as given; no formatting or validation happens
   * here.
   */
  public RestForecast getForecast(String startTime)
  {

    RestForecast body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("startTime", startTime);
      body = (RestForecast)this.restTemplate.exchange(this.rootUrl.concat("/forecast?startTime={startTime}"), HttpMethod.GET, requestEntity, RestForecast.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * The year is boxed and placed in the path as "/moon-info/calendar/{year}". The response class
   * passed to exchange is Map_IntegerList_MoonInfo, and the result is returned through the Map
   * type.
   */
  public Map<Integer, List<MoonInfo>> getMoonInfoCalendar(int year)
  {
    Map<Integer, List<MoonInfo>> body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("year", Integer.valueOf(year));
      body = (Map)this.restTemplate.exchange(this.rootUrl.concat("/moon-info/calendar/{year}"), HttpMethod.GET, requestEntity, Map_IntegerList_MoonInfo.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * The query fixes lang=en, and no parameter changes it. The response class is
   * List_UnitOfMeasure, returned as List<UnitOfMeasure>.
   */
  public List<UnitOfMeasure> getUnitOfMeasure()
  {
    List<UnitOfMeasure> body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);

      body = (List<UnitOfMeasure>)this.restTemplate.exchange(this.rootUrl.concat("/forecast-metadata/uom?lang=en"), HttpMethod.GET, requestEntity, List_UnitOfMeasure.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Sends a WMS 1.1.1 GetFeatureInfo request whose BBOX lists longitude before latitude, as
   * EPSG:4326 uses in that WMS version. The 512x512 image is queried at pixel (256,256), its
   * centre. For example, lat1 44.0, lon1 9.0, lat2 44.2, lon2 9.2 give BBOX=9.0,44.0,9.2,44.2, so
   * the reported feature is at about lon 9.1, lat 44.1. The point returned depends on the box's
   * centre, not on its corners.
   */
  public RestGeoServerResult getAltitude(double lat1, double lon1, double lat2, double lon2)
  {
    RestGeoServerResult body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("lon2", lon2);
      urlVariables.put("lon1", lon1);
      urlVariables.put("lat2", lat2);
      urlVariables.put("lat1", lat1);
      body = (RestGeoServerResult) this.restTemplate.exchange(this.rootUrl.concat("/geoserver/it.jalmenia.tessa/wms?REQUEST=GetFeatureInfo&BBOX={lon1},{lat1},{lon2},{lat2}&SERVICE=WMS&INFO_FORMAT=application/json&QUERY_LAYERS=it.jalmenia.tessa:SRTM_250m_subregion&FEATURE_COUNT=50&Layers=it.jalmenia.tessa:SRTM_250m_subregion&WIDTH=512&HEIGHT=512&format=image/jpeg&styles=&srs=EPSG:4326&version=1.1.1&x=256&y=256"), HttpMethod.GET, requestEntity, RestGeoServerResult.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Unauthenticated GET on "/forecast-metadata". The response class is List_LayerType, returned as
   * List<LayerType>.
   */
  public List<LayerType> getForecastMetadata()
  {
    List<LayerType> body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);

      body = (List<LayerType>)this.restTemplate.exchange(this.rootUrl.concat("/forecast-metadata"), HttpMethod.GET, requestEntity, List_LayerType.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Authenticated GET on "/myplaces". addMyPlace POSTs to the same path, and updateMyPlace and
   * removeMyPlace address single entries below it.
   */
  public RestMyPlaces getMyPlaces()
  {
    RestMyPlaces body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      body = (RestMyPlaces)this.restTemplate.exchange(this.rootUrl.concat("/myplaces"), HttpMethod.GET, requestEntity, RestMyPlaces.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Read counterpart of setConnectionStrategies, on the same "/IPConfiguration/strategies" base
   * path, with no Authorization header.
   */
  public List<ConnectionStrategy> getConnectionStrategies(){
    List<ConnectionStrategy> body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);

      body = (List<ConnectionStrategy>)this.restTemplate.exchange(this.rootUrl.concat("/IPConfiguration/strategies"), HttpMethod.GET, requestEntity, List_ConnectionStrategy.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * The delta argument fills the {date} path segment as a boxed Long, for example 3600 gives
   * "/app-date-validation-ws/3600". The response class is ResponseDTO_Boolean.
   */
  public ResponseDTO<Boolean> checkAppDate(long delta)
  {
    ResponseDTO<Boolean> body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("date", Long.valueOf(delta));
      body = (ResponseDTO)this.restTemplate.exchange(this.rootUrl.concat("/app-date-validation-ws/{date}"), HttpMethod.GET, requestEntity, ResponseDTO_Boolean.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Same GET on "/forecast/date" as getMostRecentProductionDates, but the body is returned
   * unparsed.
   */
  public String getMostRecentProductionDatesString(){
    String body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);

      body = (String)this.restTemplate.exchange(this.rootUrl.concat("/forecast/date"), HttpMethod.GET, requestEntity, String.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * The long date goes straight into the path, for example 100 gives "/moon-info/100". The reply
   * is mapped to a single MoonInfo.
   */
  public MoonInfo getMoonInfoByDate(long date)
  {
    MoonInfo body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("date", Long.valueOf(date));
      body = (MoonInfo)this.restTemplate.exchange(this.rootUrl.concat("/moon-info/{date}"), HttpMethod.GET, requestEntity, MoonInfo.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  public GeoMultiValuesMap getForecastData(String layerIds, double lat, double lon, String startTime, String endTime, long random)
  {
    // These locals are plain copies, so the time strings reach the URL unchanged.
    String startTimeFormatted=startTime;
    String endTimeFormatted=endTime;
    GeoMultiValuesMap body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("startTime", startTimeFormatted);
      urlVariables.put("layerIds", layerIds);
      urlVariables.put("lon", lon);
      urlVariables.put("random", random);
      urlVariables.put("endTime", endTimeFormatted);
      urlVariables.put("lat", lat);

      // rnd carries the caller's random value, so two calls that differ only in random produce
      // different URLs. Coordinates are formatted from Double, for example lat 44.0 and lon 9.0
      // give "lat=44.0&lon=9.0".
      body = (GeoMultiValuesMap)this.restTemplate.exchange(this.rootUrl.concat("/forecast-data/?layerIds={layerIds}&lat={lat}&lon={lon}&startTime={startTime}&endTime={endTime}&rnd={random}"), HttpMethod.GET, requestEntity, GeoMultiValuesMap.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Authenticated GET on "/answer-request" whose reply maps to RestAlerts.
   */
  public RestAlerts getAlerts(){
    RestAlerts body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      body = (RestAlerts)this.restTemplate.exchange(this.rootUrl.concat("/answer-request"), HttpMethod.GET, requestEntity, RestAlerts.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }


  public GeoDepthMultiValues getForecastData3D(long prodDate, long layerId, double lat, double lon, String startTime, String endTime, long random)
  {
    // Copies of the arguments, passed through unchanged, as in getForecastData.
    String startTimeFormatted=startTime;
    String endTimeFormatted=endTime;
    GeoDepthMultiValues body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("startTime", startTimeFormatted);
      urlVariables.put("lon", lon);
      urlVariables.put("random", random);
      urlVariables.put("productionDate", prodDate);
      urlVariables.put("endTime", endTimeFormatted);
      urlVariables.put("layerId", layerId);
      urlVariables.put("lat", lat);

      // Unlike getForecastData, prodDate sits in the path and a single layerId goes in the query.
      // For example, prodDate 100 and layerId 3 give "/forecast-data-3d/100?layerId=3&...".
      body = (GeoDepthMultiValues)this.restTemplate.exchange(this.rootUrl.concat("/forecast-data-3d/{productionDate}?layerId={layerId}&lat={lat}&lon={lon}&startTime={startTime}&endTime={endTime}&rnd={random}"), HttpMethod.GET, requestEntity, GeoDepthMultiValues.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }


  /**
   * POSTs the form as the request body without an Authorization header.
   */
  public RegistrationFormResponse register(RegistrationForm parameters)
  {
    RegistrationFormResponse body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      // HttpEntity(parameters, headers) makes the form the body. No Content-Type is set here, so
      // the first converter able to write a RegistrationForm supplies it.
      HttpEntity requestEntity = new HttpEntity(parameters, httpHeaders);
      body = (RegistrationFormResponse)this.restTemplate.exchange(this.rootUrl.concat("/user-service/register"), HttpMethod.POST, requestEntity, RegistrationFormResponse.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Authenticated POST of a MyPlace to "/myplaces", with the reply mapped to RestMyPlace.
   */
  public RestMyPlace addMyPlace(MyPlace parameters)
  {
    RestMyPlace body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(parameters, httpHeaders);
      body = (RestMyPlace)this.restTemplate.exchange(this.rootUrl.concat("/myplaces"), HttpMethod.POST, requestEntity, RestMyPlace.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * The first five arguments describe interface 1 and the last five describe interface 2. For
   * example, tel "a", byteLimit "100", mb "1", priority "1" and status "on" produce the first
   * segment "a,100,1,1,on". The wifi arguments produce the second segment after "/".
   */
  public void setConnectionStrategies(String tel, String byteLimit, String mb, String priority, String status, String wifi, String wifiByteLimit, String wifiMbLimit, String wifiPriority, String wifiStatus){
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("maxRexMB2", wifiMbLimit);
      urlVariables.put("maxRexMB1", mb);
      urlVariables.put("interfaceName1", tel);
      urlVariables.put("interfaceName2", wifi);
      urlVariables.put("on1", status);
      urlVariables.put("on2", wifiStatus);
      urlVariables.put("priority2", wifiPriority);
      urlVariables.put("priority1", priority);
      urlVariables.put("maxRexByte1", byteLimit);
      urlVariables.put("maxRexByte2", wifiByteLimit);

      // Passing null as the response type means no object is read, and the return value is
      // ignored. Only failures are observable, through the catch.
      this.restTemplate.exchange(this.rootUrl.concat("/IPConfiguration/strategies/{interfaceName1},{maxRexByte1},{maxRexMB1},{priority1},{on1}/{interfaceName2},{maxRexByte2},{maxRexMB2},{priority2},{on2}"), HttpMethod.POST, requestEntity, null, urlVariables);
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
      // Ends the void method once the handler has been told, so execution continues normally for
      // the caller.
      return;
    }
  }

  /**
   * Authenticated POST of the installation request to "/installation-ws/register", with the reply
   * mapped to ResponseInstallation.
   */
  public ResponseInstallation registerInstallation(RequestInstallation parameters){
    ResponseInstallation body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(parameters, httpHeaders);
      body = (ResponseInstallation)this.restTemplate.exchange(this.rootUrl.concat("/installation-ws/register"), HttpMethod.POST, requestEntity, ResponseInstallation.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Unauthenticated POST of the form to "/user-service/reset-password", like register.
   */
  public SendPasswordResponse forgotPassword(SendPasswordForm parameters){
    SendPasswordResponse body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(parameters, httpHeaders);
      body = (SendPasswordResponse)this.restTemplate.exchange(this.rootUrl.concat("/user-service/reset-password"), HttpMethod.POST, requestEntity, SendPasswordResponse.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * POST with no body. For example, iface "wlan0" gives "/IPConfiguration/strategies/iface/wlan0".
   * The result is ignored, as in setConnectionStrategies.
   */
  public void resetTrafficCounter(String iface){
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("interfaceName", iface);
      this.restTemplate.exchange(this.rootUrl.concat("/IPConfiguration/strategies/iface/{interfaceName}"), HttpMethod.POST, requestEntity, null, urlVariables);
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
      return;
    }
  }


  /**
   * Sends parameters with PUT to the path that getUserPreferences reads, and maps the reply to
   * RestUserPreferences.
   */
  public RestUserPreferences saveUserPreferences(RestUserPreferences parameters){
    RestUserPreferences body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(parameters, httpHeaders);
      body = (RestUserPreferences)this.restTemplate.exchange(this.rootUrl.concat("/registered-user/seaconditions/preferences/"), HttpMethod.PUT, requestEntity, RestUserPreferences.class, new Object[0]).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * id fills {myPlaceId} in the path, and the MyPlace travels as the PUT body.
   */
  public RestMyPlace updateMyPlace(MyPlace parameters, String id){
    RestMyPlace body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(parameters, httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("myPlaceId", id);
      body = (RestMyPlace)this.restTemplate.exchange(this.rootUrl.concat("/myplaces/{myPlaceId}"), HttpMethod.PUT, requestEntity, RestMyPlace.class, urlVariables).getBody();
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
    }
    return null;
  }

  /**
   * Authenticated DELETE with no body on "/myplaces/{id}". The result is ignored, so only failures
   * reach the caller.
   */
  public void removeMyPlace(String id){
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
      httpHeaders.setAuthorization(this.authentication);
      HttpEntity requestEntity = new HttpEntity(httpHeaders);
      HashMap urlVariables = new HashMap();
      urlVariables.put("id", id);
      this.restTemplate.exchange(this.rootUrl.concat("/myplaces/{id}"), HttpMethod.DELETE, requestEntity, null, urlVariables);
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null) {
        throw e;
      }
      this.restErrorHandler.onRestClientExceptionThrown(e);
      return;
    }
  }
}
