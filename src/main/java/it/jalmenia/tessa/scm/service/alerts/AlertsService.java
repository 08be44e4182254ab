/*
 * Builds a user's alert list from the alerts REST endpoint and caches it in CacheManager under a
 * key made from the user's email, or "guest" when there is no user. When cache is true, getAlerts
 * returns a non-empty cached list as it is. Otherwise it reads the forecast production date,
 * authenticates, switches the client to the alerts service path, and turns each OK subscription
 * response into an Alert with time-slice matches and condition text for each layer. It then sorts
 * the list, copies lastNotification from the previously cached list, and caches the result for 24
 * hours. notifyAlert and getAlertsByMyPlaceId both go through getAlerts, so they read and write
 * the same cache entry.
 */
package it.jalmenia.tessa.scm.service.alerts;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.answer.dto.AnswerResultStatus;
import it.jalmenia.tessa.answer.dto.LayerCondition;
import it.jalmenia.tessa.answer.dto.LayerConditionOperatorType;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse.TimeSliceConditionEvaluations;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.rest.bean.RestAlerts;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.ssa.api.AnswerSubscriptionList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.web.client.ResourceAccessException;

@EBean(scope = EBean.Scope.Singleton)
public class AlertsService extends AService implements IService, IAlertsService {

	@Bean(ForecastService.class)
	protected IForecastService forecastService;
	
	@Bean
	MeasureHelper mhelper;

	/**
	 * Filled with the user's email, or "guest" for a null user, giving "alerts_guest".
	 */
	public static final String CACHE_KEY_ALERTS = "alerts_%s";
	
	@AfterInject
	@Override
	public void init()
	{
		super.init();
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public List<Alert> getAlerts(boolean cache, User user, LatLng userLocation) throws ServiceException {
		start();
		
		String cacheKey = String.format(CACHE_KEY_ALERTS, user != null ? user.getEmail() : "guest");
		List<Alert> retrieved = cache ? (List<Alert>) cacheManager.retrieve(cacheKey) : null;
		// An empty cached list counts as a miss, so a user with no alerts is fetched again on
		// every call.
		List<Alert> alerts = retrieved != null && retrieved.size() > 0 ? retrieved : new ArrayList<Alert>();
		
		// alerts is never null at this point, so this branch runs whenever nothing usable came
		// from the cache.
		if (alerts == null || alerts.isEmpty())
        {
        	try
            {
        		// The same production date is copied into every alert built in this call.
        		Date productionDate = forecastService.getForecast(true).getProductionDate();

        		// Login (sets the basic authentication with email and password)
        		setBasicAuth(user);
        		
        		// setRestUrl changes the shared client's root URL, and the change stays in effect
        		// for later calls on this singleton.
        		setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
        		// Get alerts
        		RestAlerts restAlerts = restClient.getAlerts();
        		
        		Map<String, AnswerSubscriptionList> answersByPlace = restAlerts.getAnswersByPlace();
        		Set<Entry<String, AnswerSubscriptionList>> entrySet = answersByPlace.entrySet();
        		Iterator<Entry<String, AnswerSubscriptionList>> it = entrySet.iterator();
        		// condition is declared outside the loops, so a condition whose operator matches
        		// none of the four branches stores the previous condition's text, or "" if it is
        		// the first one processed.
        		String condition = "";
        		while (it.hasNext())
        		{
        			Entry<String, AnswerSubscriptionList> responses = it.next();
        			AnswerSubscriptionList subscriptionList = responses.getValue();
        			for (AnswerSubscription response : subscriptionList.getSubscriptions())
        			{
        				SimpleMatchingResponse simpleResponse = response.getCachedResponse();
        				// Only responses that have a cached result with status OK become alerts.
        				if (simpleResponse != null && simpleResponse.getResult().equals(AnswerResultStatus.OK))
        				{
        					Alert alert = new Alert();
        					alert.setId(response.getId());
							// With no user location, both coordinates are stored as null.
							alert.setUserLocationLat(userLocation != null ? userLocation.latitude : null);
							alert.setUserLocationLng(userLocation != null ? userLocation.longitude : null);
							alert.setProductionDate(productionDate);
                			alert.setName(response.getName());
                			alert.setMyPlaceId(subscriptionList.getPlaceId());
                			alert.setMyPlaceName(subscriptionList.getPlaceName());
            				// A TreeMap keeps the time slices ordered by forecast date; when two
            				// slices share a date, the later one overwrites the earlier.
            				alert.setTimesliceMatch(new TreeMap<Date, Boolean>());
            				alert.setLatitude(response.getRequest().getPointOfInterest().getLatitude());
            				alert.setLongitude(response.getRequest().getPointOfInterest().getLongitude());

            				List<TimeSliceConditionEvaluations> results = simpleResponse.getResultsForEachTimeSlice();
            				if (results != null)
            				{
            					int size = results.size();
            					for (int i = 0; i < size; i++)
            					{
            						TimeSliceConditionEvaluations result = results.get(i);
            						alert.getTimesliceMatch().put(result.getForecastDate(), result.isMatched());
            					}
            				}

            				// Alerts for which getNearestTimeSlice returns null are dropped and
            				// never added to the list.
            				if (alert.getNearestTimeSlice() != null)
            				{
	            				Map<Long, String> layerConditions = new HashMap<Long, String>();
	            				for (LayerCondition cond : response.getRequest().getConditions())
	            				{
	            					LayerConditionOperatorType operatorType = cond.getOperatorType();
	            					// Both bounds are formatted for every operator, so every range
	            					// must have non-null lower and upper bounds.
	            					String firstParam = mhelper.formatValueByLayer(cond.getRange().getLowerBound().floatValue(), cond.getLayerId(), true, false);
	            					String secondParam = mhelper.formatValueByLayer(cond.getRange().getUpperBound().floatValue(), cond.getLayerId(), true, false);
	            					if (operatorType.equals(LayerConditionOperatorType.INTERVAL))
	            					{
	            						// Based on the operator type
	            						condition = new StringBuilder().append("> ").append(firstParam).append(" < ").append(secondParam).toString();
	            					}
	            					else if (operatorType.equals(LayerConditionOperatorType.GREATER))
	            					{
	            						// Based on the operator type
	            						condition = new StringBuilder().append("> ").append(firstParam).toString();
	            					}
	            					else if (operatorType.equals(LayerConditionOperatorType.LESS))
	            					{
	            						// Based on the operator type
	            						condition = new StringBuilder().append("< ").append(secondParam).toString();
	            					}
	            					else if (operatorType.equals(LayerConditionOperatorType.EQUAL))
	            					{
	            						// Based on the operator type
	            						condition = new StringBuilder().append("= ").append(firstParam).toString();
	            					}
	            					// Conditions are keyed by layer id, so when two conditions
	            					// share a layer only the last one is kept.
	            					layerConditions.put(cond.getLayerId(), condition);
	            				}
	            				alert.setLayerConditions(layerConditions);
								alerts.add(alert);
            				}
        				}
        			}
        		}
        		// Sorting uses Alert's natural ordering.
        		Collections.sort(alerts);
        		
        		// Load the last notification from cache
        		List<Alert> cached = (List<Alert>) cacheManager.retrieve(cacheKey);
        		if (cached != null)
        		{
	        		for (Alert alert : alerts)
	        		{
	        			for (Alert cachedAlert : cached)
	        			{
	        				if (cachedAlert.getId().equals(alert.getId()))
	        				{
	        					alert.setLastNotification(cachedAlert.getLastNotification());
	        				}
	        			}
	        		}
        		}
        		
        		Calendar tommorow = Calendar.getInstance();
        		// The expiry is an absolute time in milliseconds, 24 hours from now.
        		tommorow.add(Calendar.HOUR, 24);
		
				cacheManager.put(cacheKey, alerts, tommorow.getTimeInMillis());

            }
            catch (ResourceAccessException e) {
                // Connection failures map to CONNECTION_PROBLEM; every other exception, including
                // the AuthenticationRequiredException raised for a null user, maps to
                // GENERIC_ERROR.
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e); // TODO gestire errori
            }
            catch (Exception e)
            {
            	throw new ServiceException(EErrorCode.GENERIC_ERROR, e); // TODO gestire errori
            }

        }
        // Runs only on success, since both catch blocks rethrow before this line.
        end("getAlerts");
		return alerts;
	}

	@Override
	public void notifyAlert(User user, Alert alert) throws ServiceException {
		// Reads through the cache with no location; if the cache is empty, this fetches from the
		// server first.
		List<Alert> alerts = getAlerts(true, user, null);
		for (Alert a : alerts)
		{
			if (a.getId().equals(alert.getId()))
			{
				// Every alert with the same id gets the current time as its last notification.
				a.setLastNotification(Calendar.getInstance());
			}
		}
		String cacheKey = String.format(CACHE_KEY_ALERTS, user != null ? user.getEmail() : "guest");
		// Stores the list again using the expiration time cacheManager reports for this key,
		// rather than a new 24-hour window.
		cacheManager.put(cacheKey , alerts, cacheManager.getExpirationTime(cacheKey));
	}

	@Override
	public List<Alert> getAlertsByMyPlaceId(boolean cache, String myPlaceId, User user, LatLng userLocation) throws ServiceException {
		List<Alert> mypacealerts = new ArrayList<Alert>();
		List<Alert> alerts = getAlerts(cache, user, userLocation);
		for (Alert alert : alerts)
		{
			// An alert is kept only when its place id equals myPlaceId exactly.
			if (alert.getMyPlaceId().equals(myPlaceId))
			{
				mypacealerts.add(alert);
			}
		}
		
		return mypacealerts;
	}

	@Override
	protected String getTag() {
		// The simple class name serves as the log tag for the base class's error handler.
		return AlertsService.class.getSimpleName();
	}
}
