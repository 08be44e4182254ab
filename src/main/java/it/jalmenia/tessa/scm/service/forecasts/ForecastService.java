/*
 * Loads forecast data through a shared REST client, keeps results in a cache manager, and reshapes
 * them so the layers line up on common dates. Global forecast layers come from getForecast, which
 * adds placeholder entries for missing dates, sorts each layer by date and caches the result until
 * the same time the next day. Per-point forecasts go through one private getForecastGeo that adds
 * sunrise and sunset, a land-or-sea flag, a place name from the Android geocoder or from built-in
 * sea polygons, the values for the requested layers and, on land, an altitude. Download failures
 * become ServiceException codes, while the sea check and the altitude lookup only log and carry
 * on.
 */
package it.jalmenia.tessa.scm.service.forecasts;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.luckycatlabs.sunrisesunset.dto.Location;

import it.jalmenia.tessa.ApiConstants;
import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.forecast.dto.GeoMultiValues;
import it.jalmenia.tessa.forecast.dto.GeoMultiValuesMap;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.ForecastMetadata;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.rest.bean.RestForecast;
import it.jalmenia.tessa.scm.service.rest.bean.RestIsOverSea;
import it.jalmenia.tessa.scm.utils.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.ResourceAccessException;

/**
 * The bean is a singleton, so the REST client, its root URL and the cache are shared by every
 * caller of these methods.
 */
@SuppressLint("UseSparseArrays")
@EBean(scope = EBean.Scope.Singleton)
public class ForecastService extends AService implements IService, IForecastService {

    /**
     * Fixed cache keys; per-point results instead use keys formatted from coordinates, layers and
     * times in the getForecastGeo overloads.
     */
    public static final String CACHE_KEY_ELEVATION = "elevation";
    public static final String CACHE_KEY_FORECASTMETADATA = "forecast-metadata";
    public static final String CACHE_KEY_FORECAST = "forecast";
    public static final String CACHE_KEY_FORECASTGEO = "forecastgeo";
    public static final String CACHE_KEY_UOM = "uom";

    /**
     * Generated preferences; getForecast records the time of each successful download in lastSync.
     */
    @Pref
    PreferenceManager_ prefManager;

    @App
    ApplicationContext application;

    /**
     * Runs after AndroidAnnotations has injected the fields, so the base setup runs with them
     * already set.
     */
    @Override
    @AfterInject
    public void init() {
        super.init();
    }

    @Override
    public List<UnitOfMeasure> getUnitOfMeasure() throws ServiceException {
        // Served from the cache when present; otherwise downloaded and stored without the expiry
        // time that the forecast entries get.
        start();
        List<UnitOfMeasure> result = (List<UnitOfMeasure>) cacheManager.retrieve(CACHE_KEY_UOM);

        if (result == null) {
            try {
                result = this.restClient.getUnitOfMeasure();
                this.cacheManager.put(CACHE_KEY_UOM, result);
            } catch (ResourceAccessException e) {
                // An unreachable host maps to CONNECTION_PROBLEM; any other exception maps to
                // GENERIC_ERROR.
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
            } catch (Exception e) {
                throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
            }
        }

        end("getUnitOfMeasure");
        return result;
    }

    @Override
    public ForecastMetadata getForecastMetadata(boolean cache) throws ServiceException {

        start();
        // With cache false the cache is not read at all, so the metadata is fetched again and the
        // stored copy overwritten.
        List<ForecastMetadata> cacheResult = null;
        if (cache)
            cacheResult = (List<ForecastMetadata>) cacheManager
                    .retrieve(CACHE_KEY_FORECASTMETADATA);

        ForecastMetadata result = null;
        // The cache lookup yields a list; only its first element is used, and an empty list counts
        // as a miss.
        if (cacheResult != null && !cacheResult.isEmpty())
            result = cacheResult.get(0);

        if (result == null) {
            try {
                // Only the layer list comes from the server; it is wrapped in a new
                // ForecastMetadata before caching.
                List<LayerType> layers = this.restClient.getForecastMetadata();
                result = new ForecastMetadata();
                result.setLayers(layers);
                this.cacheManager.put(CACHE_KEY_FORECASTMETADATA, result);
            } catch (ResourceAccessException e) {
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
            } catch (Exception e) {
                throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
            }
        }

        end("getForecastMetadata");
        return result;
    }

    @Override
    public Forecast getLastForecast() {
        // Cache-only read with no network call and no start/end pair; it returns null when nothing
        // is cached.
        List<Forecast> cacheResult = (List<Forecast>) cacheManager
                .retrieve(CACHE_KEY_FORECAST);

        if (cacheResult != null && !cacheResult.isEmpty())
            return cacheResult.get(0);
        else
            return null;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public Forecast getForecast(boolean cache) throws ServiceException {
        start();
        List<Forecast> cacheResult = null;
        if (cache)
            cacheResult = (List<Forecast>) cacheManager
                    .retrieve(CACHE_KEY_FORECAST);

        Forecast result = null;
        if (cacheResult != null && !cacheResult.isEmpty())
            result = cacheResult.get(0);

        if (result == null) {
            try {
                long now = Calendar.getInstance().getTimeInMillis();
                // Rounds down to midnight UTC by cutting epoch millis to a whole multiple of
                // 86,400,000; e.g. now = 1,000,000,000 gives 950,400,000.
                Date today = new Date(now - (now % (1000 * 60 * 60 * 24)));

                RestForecast forecast = this.restClient.getForecast(String
                        .valueOf(today.getTime()));

                // Recorded right after the download succeeds, before the processing below that
                // could still fail.
                prefManager.lastSync().put(Calendar.getInstance().getTimeInMillis());

                // Must run before the sort below, because placeholder entries are appended at the
                // end of each layer list.
                normalizeForecastLayers(forecast);

                result = new Forecast();

                result.setForecastMapLayers(forecast.getForecastMapLayers());

                result.setSyncDate(new Date());

                // Ordina gli ForecastMapLayers di tutti i layers

                Map<Long, List<ForecastMapLayer>> layers = result
                        .getForecastMapLayers();

                Set<Long> keys = layers.keySet();

                // Each layer list is sorted in place by forecast date, so element 0 becomes its
                // earliest slice.
                for (Long id : keys)
                    Collections.sort(layers.get(id),
                            new Comparator<ForecastMapLayer>() {
                                @Override
                                public int compare(ForecastMapLayer e1,
                                                   ForecastMapLayer e2) {
                                    return e1.getForecastDate().compareTo(
                                            e2.getForecastDate());
                                }
                            });

                Date productionDate = null;

                // Each pass sets productionDate to that layer's element 0; lastDate is read from
                // the same element, so the after() test never changes it and the value kept is the
                // earliest date of the layer the key set yields last.
                for (Long key : keys) {

                    List<ForecastMapLayer> forecasts = layers.get(key);

                    Date firstDate = null;
                    if (forecasts != null) {
                        // A layer whose list is empty throws here, and the call ends with
                        // GENERIC_ERROR.
                        firstDate = layers.get(key).get(0).getForecastDate();
                        productionDate = firstDate;
                    }

                    Date lastDate = null;
                    if (forecasts != null) {
                        lastDate = layers.get(key).get(0).getForecastDate();
                    }

                    // Decidi quale tra questa data prendere

                    if (lastDate != null && lastDate.after(productionDate)) {
                        productionDate = lastDate;
                    }
                }

                result.setProductionDate(productionDate);

                // The entry expires at this same time of day tomorrow, not at midnight.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                this.cacheManager.put(CACHE_KEY_FORECAST, result,
                        tomorrow.getTimeInMillis());
            } catch (ResourceAccessException e) {
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
            } catch (Exception e) {
                throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
            }
        }

        end("getForecast");
        return result;
    }

    /**
     * Makes every layer carry an entry for every forecast date seen in any layer, by adding
     * ForecastMapLayer objects that hold only the layer id and date. It first gathers the union of
     * dates, then asks sliceByDate for each date and layer pair; a null answer always gets a
     * placeholder, an empty one only for layers other than SEA_CHLOROPHYLL and SEA_TRANSPARENCY.
     * New entries are collected first and appended afterwards, so no list changes while it is
     * being walked.
     */
    private void normalizeForecastLayers(RestForecast forecast) {
        // A set, so a date shared by several layers is counted once.
        Set<Date> timeSlices = new HashSet<>();

        Map<Long, List<ForecastMapLayer>> forecastMapLayers = forecast.getForecastMapLayers();

        Set<Long> keySet = forecastMapLayers.keySet();
        for (Long layerId : keySet) {
            List<ForecastMapLayer> layerList = forecastMapLayers.get(layerId);

            for (ForecastMapLayer layerTimeSlice : layerList) {
                timeSlices.add(layerTimeSlice.getForecastDate());
            }
        }

        List<ForecastMapLayer> timeSliceToAdd = new ArrayList<>();

        for (Date timeSlice : timeSlices) {
            for (Long layerId : keySet) {
                Map<Long, ForecastMapLayer> layerTimeSliceByDate = forecast.sliceByDate(timeSlice, layerId);

                // Example: with dates D1 and D2 and a layer whose slice for D2 is empty, one
                // placeholder for D2 is added, unless that layer is one of the two sea layers.
                if (layerTimeSliceByDate == null || (layerTimeSliceByDate.isEmpty()
                        && !(layerId.equals(LayerType.SEA_CHLOROPHYLL) || layerId.equals(LayerType.SEA_TRANSPARENCY)))) {
                    ForecastMapLayer layerTimeSliceToAdd = new ForecastMapLayer();
                    layerTimeSliceToAdd.setLayerId(layerId);
                    layerTimeSliceToAdd.setForecastDate(timeSlice);
                    timeSliceToAdd.add(layerTimeSliceToAdd);
                }
            }
        }

        for (ForecastMapLayer layerTimeSlice : timeSliceToAdd) {
            // The layer id came from this map's key set, so its list exists; the placeholder lands
            // at the end, out of date order.
            List<ForecastMapLayer> layerTimeSliceToUpdate = forecastMapLayers.get(layerTimeSlice.getLayerId());
            layerTimeSliceToUpdate.add(layerTimeSlice);

            Log.w(getTag(), "Added timeslice " + layerTimeSlice.getForecastDate() + " for layer " + layerTimeSlice.getLayerId());
        }
    }

    @Override
    public ForecastGeo getForecastAroundme(boolean cache, Forecast forecast,
                                           double lat, double lon, String layerIds) throws ServiceException {

        // Two decimals in the key, so nearby points share one cached entry; e.g. 44.4056 formats
        // as 44.41 with the default HALF_EVEN rounding. The decimal separator follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("##.##");
        String latS = df.format(lat);
        String lonS = df.format(lon);

        String key = "forecastgeo_%s_%s_%s";

        String cacheKey = String.format(key, latS, lonS, layerIds);

        // Zero start and end mean from today with no end; geocoding and altitude are always
        // requested here.
        return getForecastGeo(cache, cacheKey, forecast, lat, lon, layerIds,
                0L, 0L, true, true);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public ForecastGeo getForecastGeo(boolean cache, Forecast forecast,
                                      double lat, double lon, String layerIds, long startDate,
                                      long endDate, boolean geocode, boolean elevation) throws ServiceException {

        // Six decimals plus both times give five key fields, which keeps these entries apart from
        // the three-field around-me keys.
        DecimalFormat df = new DecimalFormat("##.######");
        String latS = df.format(lat);
        String lonS = df.format(lon);

        String key = "forecastgeo_%s_%s_%s_%s_%s";

        String cacheKey = String.format(key, latS, lonS, layerIds, startDate,
                endDate);

        return getForecastGeo(cache, cacheKey, forecast, lat, lon, layerIds,
                startDate, endDate, geocode, elevation);
    }

    /**
     * Builds or returns the cached ForecastGeo for one point under the given key. Order matters:
     * the sea flag is set before geocoding and the altitude step, because both branch on it, and
     * the layer values are downloaded before being normalized onto a shared time axis. Errors from
     * the sea check, from geocoder IOException and from the altitude call are only logged; other
     * failures abort with a ServiceException.
     */
    private ForecastGeo getForecastGeo(boolean cache, String key,
                                       Forecast forecast, double lat, double lon, String layerIds,
                                       long startTime, long endTime, boolean geocode, boolean elevation) throws ServiceException {

        List<ForecastGeo> cacheResult = null;
        if (cache)
            cacheResult = (List<ForecastGeo>) cacheManager.retrieve(key);

        ForecastGeo result = null;
        if (cacheResult != null && cacheResult.size() > 0)
            result = cacheResult.get(0);

        if (result == null) {
            try {

                this.start();

                Location l = new Location(lat, lon);

                // A non-positive start means today, as in the forecast request below.
                Date d = new Date(startTime > 0 ? startTime : Calendar.getInstance().getTimeInMillis());
                Date officialSunriseCalendarForDate = Utils.getSunriseDate(l, d);
                Date officialSunsetCalendarForDate = Utils.getSunsetDate(l, d);

                result = new ForecastGeo();
                result.setLat(lat);
                result.setLng(lon);
                result.setSunrise(officialSunriseCalendarForDate);
                result.setSunset(officialSunsetCalendarForDate);

                this.start();
                // isOverSea returns false on any error, so an unanswered check treats the point as
                // land and lets the land geocoding and altitude run.
                result.setOverSea(this.isOverSea(result.getLat(), result.getLng()));
                this.end("isOverSea");

                if (geocode) {
                    this.start();
                    geocodeForecastGeo(result);
                    this.end("geocodeForecastGeo");
                }

                try {

                    long now = Calendar.getInstance().getTimeInMillis();
                    Date today = new Date(now - (now % (1000 * 60 * 60 * 24)));

                    // A non-positive start is replaced with today's UTC midnight, so the request
                    // always carries a start time.
                    if (startTime <= 0)
                        startTime = today.getTime();

                    // A non-positive end is sent as an empty string.
                    GeoMultiValuesMap forecastGeo = this.restClient
                            .getForecastData(layerIds, lat, lon,
                                    String.valueOf(startTime),
                                    endTime > 0 ? String.valueOf(endTime) : "",
                                    now);

                    // Copied into a new HashMap because the normalization below replaces entries
                    // in it.
                    result.setValueMap(new HashMap<>(forecastGeo.getValueMap()));

                    normalizeForecastGeoValues(result);

                } catch (ResourceAccessException e) {
                    // Both branches rethrow as GENERIC_ERROR and the outer handler also maps them
                    // to GENERIC_ERROR, so a failed value download never reports
                    // CONNECTION_PROBLEM.
                    Log.w(getTag(), "Impossibile caricare la previsione");
                    throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
                } catch (Exception e) {
                    Log.e(getTag(), "Impossibile caricare la previsione");
                    throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
                }

                if (!result.isOverSea() && elevation) {

                    try {
                        // A box 0.001 degrees each way around the point; e.g. lat 44.0 asks for
                        // 43.999 to 44.001.
                        double offset = 0.001;

                        this.start();

                        // The shared client is pointed at a different host just for the altitude
                        // call.
                        this.restClient.setRootUrl(context.getResources()
                                .getString(R.string.service_host));

                        int value = this.restClient
                                .getAltitude(lat - offset, lon - offset, lat
                                        + offset, lon + offset).getAltitude().intValue();

                        result.setAltitude(value);

                        this.end("getForecastGeoElevation");
                    } catch (Exception e) {
                        // Logged only; the altitude stays unset and the result is still cached.
                        Log.e(getTag(),
                                "Errore durante il reperimento dell'altitudine");
                    }

                    // Sits outside the inner try, so the forecast service URL is restored whether
                    // or not the altitude call succeeded, before other callers of the singleton
                    // use the client again.
                    this.restClient.setRootUrl(this.restHostUrl
                            .concat(this.restServiceUrl));
                }

                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                // Reached only when every step above succeeded; any exception skips this put.
                this.cacheManager.put(key, result, tomorrow.getTimeInMillis());
            } catch (ResourceAccessException e) {
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
            } catch (Exception e) {
                throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
            }
        }

        return result;
    }

    /**
     * Sets a place name: on land the locality of the geocoder's first match, at sea the name of
     * the first sea polygon that contains the point, falling back to the general Mediterranean
     * name. Zones are tested in a fixed order, so overlaps resolve to the earlier one; e.g. (36.0,
     * -5.3) lies in both the Gibraltar and Alboran shapes and gets the Gibraltar name. Only
     * IOException is caught; it is logged and the address stays unset.
     */
    private void geocodeForecastGeo(ForecastGeo result) {
        try {
            if (!result.isOverSea()) {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                // Asks for at most one match; the locality is stored as returned, even when it is
                // null.
                List<Address> addresses = geocoder.getFromLocation(result.getLat(), result.getLng(), 1);

                if (addresses != null && !addresses.isEmpty() && addresses.get(0) != null && !addresses.get(0).equals("null")) {
                    result.setAddress(addresses.get(0).getLocality());
                }
            } else {

                LatLng p = new LatLng(result.getLat(), result.getLng());

                // Vertices are (latitude, longitude) pairs in drawing order; pointInArea closes
                // each shape back to its first vertex, so none is repeated.
                LatLng[] GIBRALTAR_ZONE = {
                        new LatLng(36.17, -6.03),
                        new LatLng(36.10, -5.24),
                        new LatLng(35.91, -5.24),
                        new LatLng(35.80, -6.03)};

                LatLng[] ALBORAN_ZONE = {
                        new LatLng(36.82, -5.47),
                        new LatLng(35.03, -5.47),
                        new LatLng(35.03, -1.48),
                        new LatLng(36.82, -1.48)};

                LatLng[] BALEARIC_ZONE = {

                        new LatLng(41.3, -0.5),
                        new LatLng(41.8, 3.2),
                        new LatLng(39.99, 4.2),
                        new LatLng(38.7, -0.5)};

                LatLng[] LIGURIAN_ZONE = {
                        new LatLng(44.43, 7.71),
                        new LatLng(44.43, 9.85),
                        new LatLng(43.01, 9.4)
                };

                LatLng[] TYRRHENIAN_ZONE = {
                        new LatLng(43.01, 9.42),
                        new LatLng(42.92, 11.52),
                        new LatLng(39.09, 16.92),
                        new LatLng(38.26, 15.64),
                        new LatLng(37.8, 12.43),
                        new LatLng(38.86, 8.64),
                };

                LatLng[] IONIAN_ZONE = {
                        new LatLng(40.55, 16.12),
                        new LatLng(40.55, 17.75),
                        new LatLng(40.22, 17.89),
                        new LatLng(39.79, 18.34),
                        new LatLng(39.78, 19.66),
                        new LatLng(36.51, 22.38),
                        new LatLng(36.61, 17.87),
                        new LatLng(37.94, 16.07)
                };

                LatLng[] ADRIATIC_ZONE = {
                        new LatLng(45.71, 11.96),
                        new LatLng(45.89, 14.63),
                        new LatLng(41.84, 19.72),
                        new LatLng(39.78, 19.66),
                        new LatLng(39.79, 18.34),
                        new LatLng(44.16, 11.19)
                };

                LatLng[] AEGEAN_ZONE = {
                        new LatLng(40.68, 22.26),
                        new LatLng(41.17, 25.50),
                        new LatLng(41.05, 27.01),
                        new LatLng(36.39, 28.20),
                        new LatLng(35.17, 26.29),
                        new LatLng(35.46, 23.59),
                        new LatLng(37.83, 22.55),
                        new LatLng(38.27, 23.47),
                };

                // First match wins, so this order decides points in overlapping or edge-sharing
                // zones.
                if (pointInArea(p, GIBRALTAR_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_gibraltar));
                } else if (pointInArea(p, ALBORAN_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_alboran));
                } else if (pointInArea(p, BALEARIC_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_balearic));
                } else if (pointInArea(p, LIGURIAN_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_ligurian));
                } else if (pointInArea(p, TYRRHENIAN_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_tyrrhenian));
                } else if (pointInArea(p, IONIAN_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_ionian));
                } else if (pointInArea(p, ADRIATIC_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_adriatic));
                } else if (pointInArea(p, AEGEAN_ZONE)) {
                    result.setAddress(context.getString(R.string.sea_aegean));
                } else {
                    result.setAddress(context.getString(R.string.mediterranean_sea));
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(getTag(), "Errore durante il reverse geocoding");
        }
    }

    /**
     * Even-odd test: counts how many polygon edges a ray from the point toward increasing
     * longitude crosses, the last edge wrapping from the final vertex back to the first. An odd
     * count means inside; an empty array gives zero crossings and false.
     */
    public boolean pointInArea(LatLng p, LatLng[] poly) {
        boolean inside = false;
        int numPolyVertexes = poly.length;
        int numIntersections = 0;
        for (int i = 0; i < numPolyVertexes; i++) {
            LatLng s0 = poly[i];
            LatLng s1 = poly[i + 1 >= numPolyVertexes ? 0 : i + 1];
            if (rayCrossesSegment(p, s0, s1)) {
                numIntersections++;
            }
        }
        if (numIntersections % 2 == 1) {
            inside = true;
        }
        return inside;
    }

    /**
     * Reorders the values so p1 holds the lower-latitude edge end, s1 the higher one and p2 the
     * test point, then decides whether the ray from p2 toward increasing longitude meets the edge.
     */
    private boolean rayCrossesSegment(LatLng p, LatLng s1, LatLng s2) {
        double p1_lon = p.longitude;
        double p2_lon = 0;
        double p1_lat = p.latitude;
        double p2_lat = 0;
        double s1_lon = s1.longitude;
        double s2_lon = s2.longitude;
        double s1_lat = s1.latitude;
        double s2_lat = s2.latitude;

        if (s1_lat > s2_lat) {
            p2_lon = p1_lon;
            p2_lat = p1_lat;
            p1_lon = s2_lon;
            p1_lat = s2_lat;
            s2_lon = s1_lon;
            s2_lat = s1_lat;
        } else {
            p2_lon = p1_lon;
            p2_lat = p1_lat;
            p1_lon = s1_lon;
            p1_lat = s1_lat;
            s1_lon = s2_lon;
            s1_lat = s2_lat;
            s2_lon = p1_lon;
            s2_lat = p1_lat;
        }

        // If any of the three longitudes is negative, all three shift by 360, which keeps their
        // order and differences; e.g. -5.3, -6.03, -5.24 become 354.7, 353.97, 354.76.
        if (p2_lon < 0 || p1_lon < 0 || s1_lon < 0) {
            p2_lon += 360;
            p1_lon += 360;
            s1_lon += 360;
        }

        // A point at exactly an end's latitude is nudged up by 1e-8, so a ray through a shared
        // vertex counts for only one of the two edges.
        if (p2_lat == p1_lat || p2_lat == s1_lat)
            p2_lat += 0.00000001;

        // Outside the edge's latitude span, or east of both ends, the ray cannot reach the edge.
        if ((p2_lat > s1_lat || p2_lat < p1_lat) || (p2_lon > Math.max(p1_lon, s1_lon)))
            return false;

        // Within the span and west of both ends, the ray must cross.
        if (p2_lon < Math.min(p1_lon, s1_lon))
            return true;

        // Otherwise compare slopes from the lower end: red toward the upper end, blue toward the
        // point, with infinity for a vertical line. blue >= red puts the point west of the edge;
        // e.g. ends (0,0) and (10,10) give red 1, point (5,2) gives blue 2.5 and a crossing, point
        // (5,8) gives 0.625 and none.
        double red = (p1_lon != s1_lon) ?
                ((s1_lat - p1_lat) / (s1_lon - p1_lon)) : Double.POSITIVE_INFINITY;
        double blue = (p1_lon != p2_lon) ?
                ((p2_lat - p1_lat) / (p2_lon - p1_lon)) : Double.POSITIVE_INFINITY;

        return blue >= red;
    }

    /**
     * Gives the point result one sorted time axis: the union of all layers' dates becomes the
     * timeSlice array, and each layer's GeoMultiValues is rebuilt on that array. Where the layer's
     * getValueByDate returns FILL_VALUE for a slice, FILL_VALUE is inserted at that slice's index,
     * shifting later values right; e.g. axis [D1, D2, D3] and values [a, c] with FILL_VALUE
     * reported for D2 give [a, FILL_VALUE, c].
     */
    private void normalizeForecastGeoValues(ForecastGeo forecastGeo) {
        Set<Date> timeSlicesSet = new HashSet<>();

        final HashMap<Long, GeoMultiValues> valueMap = forecastGeo.getValueMap();
        Set<Long> keySet = valueMap.keySet();

        for (Long layerId : keySet) {
            Date[] dates = valueMap.get(layerId).getDates();

            for (Date timeSlice : dates) {
                timeSlicesSet.add(timeSlice);
            }
        }

        List<Date> timeSlices = new ArrayList<>(timeSlicesSet);
        Collections.sort(timeSlices);

        Date[] timeSliceArray = new Date[timeSlices.size()];
        // The same array goes into every rebuilt layer, so all layers share one axis object.
        forecastGeo.setTimeSlice(timeSlices.toArray(timeSliceArray));

        for (Long layerId : keySet) {
            GeoMultiValues geoMultiValues = valueMap.get(layerId);

            // A boxed copy, so FILL_VALUE can be inserted at a slice index.
            List<Float> layerValues = floatList(geoMultiValues.getValues());

            int timeSliceIndex = 0;

            for (Date timeSlice : timeSlices) {
                Float value = geoMultiValues.getValueByDate(timeSlice);
                if (value == ApiConstants.FILL_VALUE) {
                    layerValues.add(timeSliceIndex, ApiConstants.FILL_VALUE);
                    Log.w(getTag(), "Layer " + layerId + " has no value for timeslice " + timeSlice.getTime() + "("+timeSlice+")");
                }

                timeSliceIndex++;
            }

            float[] layerValueArray = floatArray(layerValues);

            GeoMultiValues updatedGeoMultiValues = new GeoMultiValues(null,
                    geoMultiValues.getLatitude(),
                    geoMultiValues.getLongitude(),
                    layerValueArray,
                    timeSliceArray);

            // Replacing the value of an existing key leaves the key set unchanged, so this put is
            // allowed while iterating over it.
            valueMap.put(layerId, updatedGeoMultiValues);
        }
    }

    /**
     * Finds the value for date by its position in the given dates list, matching with equals and
     * taking the first hit. Returns null when the date is absent or its index lies past the end of
     * the values array.
     */
    public Float getValueByDate(GeoMultiValues geoMultiValues, Date date, List<Date> dates) {
        float[] values = geoMultiValues.getValues();

        int targetDateIndex = -1;

        for (int i = 0; i < dates.size(); i++) {
            Date d = dates.get(i);

            if (d.equals(date)) {
                targetDateIndex = i;
                break;
            }
        }

        Float value = null;

        if (targetDateIndex > -1 && targetDateIndex < values.length) {
            value = values[targetDateIndex];
        }

        return value;
    }

    /**
     * Copies the primitive values into a growable list in the same order.
     */
    private List<Float> floatList(float[] array) {
        List<Float> result = new ArrayList<>();

        for (float f : array) {
            result.add(f);
        }

        return result;
    }

    /**
     * Unboxes back into a primitive array sized to the list.
     */
    private float[] floatArray(List<Float> list) {
        float[] result = new float[list.size()];

        int i = 0;

        for (float f : list) {
            result[i++] = f;
        }

        return result;
    }

    /**
     * Any failure, including a null response, yields false.
     */
    @Override
    public boolean isOverSea(double lat, double lon) {
        boolean response = false;

        try {
            RestIsOverSea overSeaResponse = this.restClient.isOverSea(lat, lon);
            response = overSeaResponse.isResult();
        } catch (Exception e) {
            Log.e(getTag(), "Couldn't check is over sea");
        }

        return response;
    }

    @Override
    protected String getTag() {
        return "ForecastService";
    }

    /**
     * Picks the latest of the server's production dates; an empty array returns null. Client
     * exceptions are not caught, so end is skipped and the exception reaches the caller.
     */
    @Override
    public Date getForecastProductionDate() {
        start();
        Date latestProductionDate = null;

        Long[] mostRecentProductionDates = this.restClient.getMostRecentProductionDates();

        for (Long productionDate : mostRecentProductionDates) {
            Date tempProductionDate = new Date(productionDate);

            if (latestProductionDate == null || tempProductionDate.after(latestProductionDate)) {
                latestProductionDate = new Date(productionDate);
            }
        }

        end("getForecastProductionDate");
        return latestProductionDate;
    }

}
