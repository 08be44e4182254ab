/*
 * Declares the HTTP API the app uses. AndroidAnnotations supplies the implementation and fills
 * each path or query placeholder from the method parameter of the same name. Every request passes
 * through RestClientInterceptor, which adds the tenant header, and bodies are read and written by
 * the listed converters. Paths are relative to the URL given to setRootUrl. Methods marked
 * RequiresAuthentication send the credentials set through the inherited RestClientHeaders, and
 * failures arrive as the unchecked RestClientException, which goes to any handler set through
 * RestClientErrorHandling.
 */
package it.jalmenia.tessa.scm.service.rest;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.api.portal.RegistrationForm;
import it.jalmenia.tessa.api.portal.RegistrationFormResponse;
import it.jalmenia.tessa.api.portal.SendPasswordForm;
import it.jalmenia.tessa.api.portal.SendPasswordResponse;
import it.jalmenia.tessa.forecast.dto.GeoDepthMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesMap;
import it.jalmenia.tessa.metadata.dto.LayerType;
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
import it.jalmenia.tessa.ssa.api.MyPlace;
import it.jalmenia.tessa.subscription.dto.ResponseDTO;
import it.jalmenia.tessa.subscription.dto.mobile.RequestInstallation;
import it.jalmenia.tessa.subscription.dto.mobile.ResponseInstallation;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Delete;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.RequiresAuthentication;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;

/**
 * Converter order matters. Spring uses the first converter that can handle a type, so String
 * results are read as raw text by StringHttpMessageConverter before Jackson sees them, and other
 * objects go through the custom Jackson converter.
 */
@Rest(
        interceptors = { RestClientInterceptor.class },
        requestFactory = HttpComponentsClientHttpRequestFactory.class,
        converters = {FormHttpMessageConverter.class, StringHttpMessageConverter.class, CustomMappingJackson2HttpMessageConverter.class, ByteArrayHttpMessageConverter.class})
public interface RestClient extends RestClientErrorHandling, RestClientHeaders, RestClientSupport {

    // Declares no exception, but errors still arrive as the unchecked RestClientException.
    @Get("/forecast-metadata")
    @Accept("application/json")
    List<LayerType> getForecastMetadata();

    // productionDate goes in the path and the other values in the query; random only sets the rnd
    // parameter, so each URL differs.
    @Get("/forecast-data-3d/{productionDate}?layerId={layerId}&lat={lat}&lon={lon}&startTime={startTime}&endTime={endTime}&rnd={random}")
    @Accept("application/json")
    GeoDepthMultiValues getForecastData3D(long productionDate, long layerId, double lat, double lon , String startTime, String endTime, long random) throws RestClientException;

    // layerIds is sent as one string, so several ids have to be joined by the caller.
    @Get("/forecast-data/?layerIds={layerIds}&lat={lat}&lon={lon}&startTime={startTime}&endTime={endTime}&rnd={random}")
    @Accept("application/json")
    GeoMultiValuesMap getForecastData(String layerIds, double lat, double lon , String startTime, String endTime, long random) throws RestClientException;

    // The language is fixed to English in the path, whatever the device locale.
    @Get("/forecast-metadata/uom?lang=en")
    @Accept("application/json")
    List<UnitOfMeasure> getUnitOfMeasure() throws RestClientException;

    // The same endpoint is declared twice: here the JSON array is parsed into Long values, and the
    // next method returns it as raw response text.
    @Get("/forecast/date")
    @Accept("application/json")
    Long[] getMostRecentProductionDates() throws RestClientException;

    @Get("/forecast/date")
    @Accept("application/json")
    String getMostRecentProductionDatesString() throws RestClientException;

    // Returns one production date for a single layer, whose id fills the last path segment.
    @Get("/forecast/date/{layerId}")
    @Accept("application/json")
    Long getMostRecentProductionDatesByLayerId(Long layerId) throws RestClientException;

    @Get("/forecast?startTime={startTime}")
    @Accept("application/json")
    RestForecast getForecast(String startTime) throws RestClientException;

    /**
     * Queries the elevation layer for the feature at the centre of the given bounding box.
     */
    @Get("/geoserver/it.jalmenia.tessa/wms?REQUEST=GetFeatureInfo&BBOX={lon1},{lat1},{lon2},{lat2}&SERVICE=WMS&INFO_FORMAT=application/json&QUERY_LAYERS=it.jalmenia.tessa:SRTM_250m_subregion&FEATURE_COUNT=50&Layers=it.jalmenia.tessa:SRTM_250m_subregion&WIDTH=512&HEIGHT=512&format=image/jpeg&styles=&srs=EPSG:4326&version=1.1.1&x=256&y=256")
    @Accept("application/json")
    RestGeoServerResult getAltitude(double lon1, double lat1, double lon2, double lat2) throws RestClientException;

    // year fills the path; Jackson turns the JSON object's keys into the Integer keys of the map.
    @Get("/moon-info/calendar/{year}")
    @Accept("application/json")
    Map<Integer, List<MoonInfo>> getMoonInfoCalendar(int year) throws RestClientException;

    // date is a long in the path, so it is sent as its decimal digits.
    @Get("/moon-info/{date}")
    @Accept("application/json")
    MoonInfo getMoonInfoByDate(long date) throws RestClientException;

    // Needs credentials set earlier through setAuthentication; the reply wraps a Boolean in
    // ResponseDTO.
    @Get("/app-date-validation-ws/{date}")
    @Accept("application/json")
    @RequiresAuthentication
    ResponseDTO<Boolean> checkAppDate(long date) throws RestClientException;

    // Takes no parameters, so only the credentials sent decide which alerts come back.
    @Get("/answer-request")
    @Accept("application/json")
    @RequiresAuthentication
    RestAlerts getAlerts() throws RestClientException;

    // userId and subscriptionId build the path and productionDate the query; like
    // getForecastMetadata, it declares no exception.
    @Get("/manager/report/{userId}/{subscriptionId}?productionDate={productionDate}")
    @Accept("application/json")
    @RequiresAuthentication
    RestDetailBullettin detailBullettin(long userId, String subscriptionId, String productionDate);

    // locale starts the path; the Atom XML reply comes back as a plain string from the String
    // converter and is not parsed.
    @Get("/{locale}/home/-/journal/rss/{feedId}?groupId={groupId}")
    @Accept("application/atom+xml")
    String getFeed(String locale, String feedId, String groupId);

    @Get("/IPActive")
    @Accept("application/json")
    String getIPActive() throws RestClientException;

    // The ten values form two comma-separated groups of five, one for each interface: for example
    // a,10,1,1,true and b,20,2,2,false give /strategies/a,10,1,1,true/b,20,2,2,false. No body is
    // sent.
    @Post("/IPConfiguration/strategies/{interfaceName1},{maxRexByte1},{maxRexMB1},{priority1},{on1}/{interfaceName2},{maxRexByte2},{maxRexMB2},{priority2},{on2}")
    @Accept("application/json")
    void setConnectionStrategies(String interfaceName1,String maxRexByte1,String maxRexMB1,String priority1,String on1,String interfaceName2,String maxRexByte2,String maxRexMB2,String priority2,String on2) throws RestClientException;

    @Get("/IPConfiguration/strategies")
    @Accept("application/json")
    List<ConnectionStrategy> getConnectionStrategies() throws RestClientException;

    /**
     *
     * @param interfaceName The interface name
     */
    @Post("/IPConfiguration/strategies/iface/{interfaceName}")
    @Accept("application/json")
    void resetTrafficCounter(String interfaceName) throws RestClientException;

    // The request object is written as the JSON body by the Jackson converter.
    @Post("/installation-ws/register")
    @Accept("application/json")
    @RequiresAuthentication
    ResponseInstallation registerInstallation(RequestInstallation requestInstallation) throws RestClientException;

    // Login is a plain authenticated GET, and its result depends only on the credentials set
    // beforehand.
    @Get("/registered-user/")
    @Accept("application/json")
    @RequiresAuthentication
    RestUser login() throws RestClientException;

    // Sends the preferences as a JSON body with PUT and reads the server's reply back into the
    // same type.
    @Put("/registered-user/seaconditions/preferences/")
    @Accept("application/json")
    @RequiresAuthentication
    RestUserPreferences saveUserPreferences(RestUserPreferences preferences) throws RestClientException;

    @Get("/registered-user/seaconditions/preferences/")
    @Accept("application/json")
    @RequiresAuthentication
    RestUserPreferences getUserPreferences() throws RestClientException;

    // Needs no authentication, unlike the myplaces calls; latitude and longitude fill lat and lon
    // in the query.
    @Get("/cartography/isoversea?lat={latitude}&lon={longitude}")
    @Accept("application/json")
    RestIsOverSea isOverSea(double latitude, double longitude);

    @Get("/myplaces")
    @Accept("application/json")
    @RequiresAuthentication
    RestMyPlaces getMyPlaces() throws RestClientException;

    @Post("/myplaces")
    @Accept("application/json")
    @RequiresAuthentication
    RestMyPlace addMyPlace(MyPlace place) throws RestClientException;

    // The place goes in the body, while the id in the path comes from the second argument and not
    // from the place object.
    @Put("/myplaces/{myPlaceId}")
    @Accept("application/json")
    @RequiresAuthentication
    RestMyPlace updateMyPlace(MyPlace place, String myPlaceId) throws RestClientException;

    // DELETE with only the id in the path; nothing is read back.
    @Delete("/myplaces/{id}")
    @Accept("application/json")
    @RequiresAuthentication
    void removeMyPlace(String id) throws RestClientException;

    // The host is the places_api_url setting, not the root URL. Results are limited to cities with
    // Italian language. The second argument fills the key parameter.
    @Get("{placesUrl}/maps/api/place/autocomplete/json?input={query}&types=(cities)&language=it_IT&key={key}")
    @Accept("application/json")
    RestPlaces searchPlaces(String query, String key) throws RestClientException;

    // The paths above that start with a slash are appended to this URL, so it has to be set before
    // the first call.
    void setRootUrl(String rootUrl);

    /**
     * Password reset
     *
     * @param sendPasswordForm user info
     * @return response
     */
    @Post("/user-service/reset-password")
    @Accept("application/json")
    SendPasswordResponse forgotPassword(SendPasswordForm sendPasswordForm) throws RestClientException;

    /**
     *
     * @param registrationForm user info
     * @return response
     */
    @Post("/user-service/register")
    @Accept("application/json")
    RegistrationFormResponse register(RegistrationForm registrationForm) throws RestClientException;
}
