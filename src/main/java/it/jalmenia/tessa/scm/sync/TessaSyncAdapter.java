/*
 * Runs the background sync. onPerformSync refreshes the main forecast, the forecast around the
 * last stored location, the user's places and preferences, and the feeds, but only inside a UTC
 * hour window. After that, if bulletin answers are enabled, it fetches the alerts and posts one
 * local notification for the alerts not yet notified today. Most steps catch their own
 * ServiceException, so a failure in one service still lets the later steps run. The services,
 * preferences and helper are fields that the subclass fills before any sync runs.
 */
package it.jalmenia.tessa.scm.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.AlertsActivity_;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.notifications.ENotificationType;
import it.jalmenia.tessa.scm.notifications.NotificationUtils;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IFeedService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.feed.FeedService;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService;
import it.jalmenia.tessa.scm.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class TessaSyncAdapter extends AbstractThreadedSyncAdapter {
	
	private static final String LOG_TAG = "TessaSyncAdapter";
		
	@Pref PreferenceManager_ prefManager;
	@App	ApplicationContext application;
	@Bean(FeedService.class) IFeedService feedService;
	@Bean(ForecastService.class) IForecastService forecastService;
	@Bean(MySeaConditionsService.class) IMySeaConditionsService mySeaConditionsService;
	@Bean MeasureHelper mhelper;
	@Bean(AlertsService.class) IAlertsService alertsService;
	
	/**
	 * Kept from the constructor and used for resources, layer lookup and notifications; rebind in
	 * the subclass does not replace it.
	 */
	Context context;
	
	public TessaSyncAdapter(Context context) {
		// Passing true lets the base class itself mark the account syncable when a sync request
		// carries the initialize extra.
		super(context, true);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		
		// The stored last-sync time is read here only for the start log line below; the skip
		// decision does not depend on it.
		Calendar lastSync = Calendar.getInstance();
        lastSync.clear();        
        lastSync.setTimeInMillis(prefManager.lastSync().get());
        
        // The hour is taken in UTC, so the window below is the same whatever the device time zone
        // is.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        log("start sync at " + mhelper.formatTime(now.getTime(),true) + ", last sync at " + mhelper.formatTime(lastSync.getTime(),true));
        
        // Hours 2 to 20 pass, so a run at 01:59 or 21:00 UTC skips the whole block and leaves
        // lastSync unchanged.
        if(hourOfDay >= 2 && hourOfDay < 21) {//Sync solo tra le 2:00 e le 21:00 UTC
	       
			// The forecast stays null when the fetch fails or throws, and that null is still
			// handed to the around-me and place requests below.
			Forecast forecast = null;
	        try {
				forecast = forecastService.getForecast(false);
				if(forecast == null) {   		
	    			// The two-argument log with a null throwable writes at error level without a
	    			// stack trace.
	    			log("forecast sync failed",null);
	    		}
				else {
					log("forecast syncronized successfully");
				}
			} 
	        catch (ServiceException e) {
	        	log("forecast sync failed",null);
			} 
	    		
			// Layer ids are joined with commas, so the list [3, 7] becomes "3,7" for every
			// forecast request below.
			List<Long> layerIdList = Utils.getAtmSeaLayers(context);
			String layerIds = TextUtils.join(",", layerIdList);
			
			//lastlocation			
			String lastLocationLatitude = prefManager.lastLocationLatitude().get();
			String lastLocationLongitude = prefManager.lastLocationLongitude().get();
				
			// Both coordinates must be non-null and non-empty. A value that is not a number makes
			// Double.valueOf throw, and the generic catch below handles that.
			if( lastLocationLatitude != null && !lastLocationLatitude.isEmpty() && 
				lastLocationLongitude != null && !lastLocationLongitude.isEmpty()) {
						   
		    	try {
		    		forecastService.getForecastAroundme(false,forecast,
						Double.valueOf(lastLocationLatitude), 
						Double.valueOf(lastLocationLongitude),layerIds);
		    		
		    		log("around me forecast syncronized successfully lat:" + lastLocationLatitude + " lon:" + lastLocationLongitude);
				} 
		    	catch (ServiceException e) {
					log("around me forecast location sync failed",e);
				}
		    	catch (Exception e) {
		    		log("around me forecast location sync failed",e);
				} 
		     }
			else {
				log("around me location not available, skip sync");
			}
		    
	        // When getUser returns null, the place and preference sync is skipped. A
	        // ServiceException from any single place ends the loop and also skips
	        // getUserPreferences.
	        try {
	        	User user = mySeaConditionsService.getUser();
				if(user == null) {
					log("No user logged, skip preferences and user's places sync");
				}
				else {
					List<ForecastGeo> myPlaces = mySeaConditionsService.getMyPlaces(false,user);
					if(myPlaces != null)  {
						for (ForecastGeo fg : myPlaces) {
							forecastService.getForecastGeo(false, //
									forecast, //
									fg.getLat(), fg.getLng(), layerIds, 0L,0L,true,true);	  
						}		
					}
					
					mySeaConditionsService.getUserPreferences(user);
					log("user places and preferences syncronized successfully");
				}
			} catch (ServiceException e){
				log("user places and preferences sync failed",e);
			
			}
			// News is fetched only after advices; if the advices call throws, news is not fetched
			// on this run.
			try {
				feedService.getFeedAdvices(false);
				feedService.getFeedNews(false);			
				
				log("feed syncronized successfully");
			}
	    	catch (ServiceException e) {
	    		log("feed location sync failed",e);
	    	}
		    
	    	// The time is stored whenever the window was entered, even if every step above failed.
	    	prefManager.lastSync().put(Calendar.getInstance().getTimeInMillis());
    	}
        else {
        	log("Skip forecast sync");
        }
	    		
        //Sincronizza le allerte ed eventualmente mostra notifiche
    	 if(application.isBullettinsAnswerEnabled()){
    	 	
    		 // Only ServiceException is caught here; any other exception from the alert code
    		 // reaches the caller.
    		 try {
    			 User user = mySeaConditionsService.getUser();
    			 
    			 if(user != null) {
    				 
    				 LatLng lastLocation = null;
    				 
    				 // Missing or non-numeric stored coordinates make the parsing fail silently,
    				 // and the alerts are then fetched with a null location.
    				 try {
    					 lastLocation = new LatLng(Double.valueOf(prefManager.lastLocationLatitude().get()), Double.valueOf(prefManager.lastLocationLongitude().get()));
    				 }
    				 catch(Exception e) {}
    				 
    				 List<Alert> alerts = alertsService.getAlerts(false, user, lastLocation);
    				 
    				 log("alerts synchronized successfully");
    				 
    				 // Alerts are notified only when notifications are enabled in preferences and
    				 // the service returned at least one alert.
    				 if(prefManager.enableNotifications().get() && alerts != null && !alerts.isEmpty()) {
    					             		
	    	    		 List<Alert> alertsNotNotified = new ArrayList<Alert>();
	    	    		 
	    	    		 Calendar today = Calendar.getInstance();
	    	    			 
	    	    		 // An alert is kept when it has no last-notification date or when that
	    	    		 // date falls on a different day from today, which stops the same alert
	    	    		 // from being notified twice in one day.
	    	    		 for(Alert alertToCheck: alerts) {
	    	    			 //Solo se non è stata già notificata oggi
	    	    			 if (!(alertToCheck.getLastNotification() != null && Utils.isSameDay(alertToCheck.getLastNotification(),today))){
	    	    				 alertsNotNotified.add(alertToCheck);
	    	    			 }
	    	    		 }
	    	    			 
	    	    		 String notificationTitle = null;
	    	    		 String notificationContent = null;
	    	    			 
	    	    		 // With several alerts, one summary is shown under the app name, with the
	    	    		 // count placed in the format string; for 3 alerts it uses the number 3.
	    	    		 if(alertsNotNotified.size() > 1) {
	    	    			 notificationTitle = context.getString(R.string.app_name);
	    	    			 notificationContent = String.format(context.getString(R.string.alerts_notification_text),alertsNotNotified.size());
	    	    		 }
	    	    		 else if (!alertsNotNotified.isEmpty()){
	    	    	    	   
    	    				// With exactly one alert, the title is the alert name and the text is
    	    				// its place followed by a countdown to its nearest time slice.
    	    				Alert alert = alertsNotNotified.get(0);
	    	    	       					        	
    	    				// The difference is positive when the time slice lies ahead; for
    	    				// example, 2.6 hours ahead gives counterHours 2.6.
    	    				long timeInMillis = alert.getNearestTimeSlice().getTime() - new Date().getTime();
	        			        	
    	    				double counterHours = Math.abs(timeInMillis)/(1000.0*60.0*60.0);
	        			        
	        				// Following the example, counterHours 2.6 rounds to "3" with the
	        				// plural unit and uses the "in" format, while 2.6 hours in the past
	        				// uses the "ago" format. Any value up to and including 1 hour uses the
	        				// less-than-an-hour text instead.
	        				String formattedCounterHours = Math.round(counterHours) + " " + String.format(context.getString(counterHours > 1?R.string.hours:R.string.hour));
	        				String formattedCountdown = counterHours > 1 ? String.format(context.getString(timeInMillis > 0?R.string.card_alert_in:R.string.card_alert_ago),formattedCounterHours) : context.getString(R.string.card_alert_in_less_hour);
													   		
	        				notificationTitle = alert.getName();
	        				notificationContent = alert.getMyPlaceName() + ", " + formattedCountdown;
    	    		 }
	    		    	    			 
					   
						// Every unnotified alert is passed to notifyAlert before the single
						// combined notification is shown.
						for(Alert alertToCheck: alertsNotNotified) {        				   
						   alertsService.notifyAlert(user, alertToCheck);
						}
	    			
						if(!alertsNotNotified.isEmpty()) {
					
							//Show local notification
							Map<String, Object> params = new HashMap<String, Object>();
							// This extra reaches AlertsActivity_ through the notification, so the
							// activity can tell it was opened from a notification.
							params.put("param_from_notification", "from_notification");
							
							NotificationUtils.showNotification(context, //
									ENotificationType.GENERIC,//
									notificationTitle, //	
									notificationContent, //											
									AlertsActivity_.class,params); 
				
						}
					}
				}
    		 } 
    		 catch (ServiceException e) {
				log("Errore durante la sincronizzazione delle allerte",e);
  			}
    	 }
    }
	
	/**
	 * Writes at error level and adds the stack trace only when a throwable is given.
	 */
	public void log(String text,Throwable e) {
		if(e != null) {
			Log.e(LOG_TAG, text,e);
		}
		else {
			Log.e(LOG_TAG, text);
		}
	}
	
	/**
	 * Plain progress messages go to the debug level, unlike the error-level overload above.
	 */
	public void log(String text) {
		Log.d(LOG_TAG, text);		
	}
	
	/**
	 * Appends one line made of the date and the text to a file named after the package, placed in
	 * the external storage root. Opening the FileWriter in append mode keeps the earlier lines,
	 * and a failed createNewFile only logs the error before the write is tried anyway.
	 */
	private void appendLogFile(String  text) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard.getAbsolutePath() + "/");			
	     
		File logfile = new File(dir,application.getPackageName() + "_syncadapter.log");
	         
	    if(!logfile.exists())
	    {
	         try
	         {
	             logfile.createNewFile();
	         }
	         catch (IOException e){
	             Log.e(LOG_TAG, "appendLog failed", e);
	         }
	    }
	     
	    try
	    {
	        String s = new Date()
	                + " - "
	                + text;
	        //BufferedWriter for performance, true to set append to file flag
	        BufferedWriter buf = new BufferedWriter(new FileWriter(logfile, true)); 
	        buf.append(s);
	        buf.newLine();
	        buf.close();
	    }
	    catch (IOException e){
	    	Log.e(LOG_TAG, "appendLog failed", e);
	    }
	}
}
