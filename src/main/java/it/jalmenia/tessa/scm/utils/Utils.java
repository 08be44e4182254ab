package it.jalmenia.tessa.scm.utils;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Address;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import it.jalmenia.tessa.forecast.dto.ForecastMapLayer;
import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.SubscriptionActivity_;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.tracking.EGALabels;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class Utils {

	public static void playSoundNotification(Context context) {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// The application context keeps the ringtone from holding a reference to an activity.
			// A null ringtone, when no default exists, ends up in the catch block below.
			Ringtone r = RingtoneManager.getRingtone(
					context.getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
			// Failures are only printed, and the caller is never told that no sound played.
			e.printStackTrace();
		}
	}

	/**
	 * Creates a ValueAnimator that animates the height of a view.
	 * 
	 * @param view
	 * @param fromValue
	 * @param toValue
	 * @param duration
	 * @return
	 */
	public static ValueAnimator heightAnimation(final View view,
			int fromValue, int toValue, int duration) {
		// The animator is returned without being started. The caller must start it.
		ValueAnimator anim = ValueAnimator.ofInt(fromValue, toValue);
		anim.setDuration(duration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				// The view must already have layout params, usually from being added to a parent,
				// or this throws on every frame.
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				// Reassigning the params is what triggers a new layout pass with the new height.
				view.setLayoutParams(layoutParams);
			}
		});
		return anim;
	}

	/**
	 * returns the localized message for the error code of the service exception
	 * @param context
	 * @param se
	 * @return
	 */
	public static String resolveServiceErrorCode(Context context,
			ServiceException se) {
		String[] errors = context.getResources().getStringArray(
				R.array.error_service_messages);
		// The error code is used directly as an index, so the order of error_service_messages must
		// match the codes. A code past the end of the array throws ArrayIndexOutOfBoundsException.
		return errors[se.getErrorCode().getCode()];
	}

	/**
	 * returns the index of the first layer whose forecast date is in the future, 0 if none
	 * 
	 * @param layers
	 */
	public static int getCurrentTimeSlice(List<ForecastMapLayer> layers) {
		Date now = new Date();
		int i = 0;
		for (ForecastMapLayer layer : layers) {
			// Assumes layers are sorted by forecast date. The result is the first index strictly
			// after now: with slices at 09:00, 12:00 and 15:00 and now at 13:00, it returns 2. A
			// return of 0 means either that the first slice is current or that no slice is in the
			// future.
			if (layer.getForecastDate().after(now)) {
				return i;
			}
			i++;
		}
		return 0;
	}
	
	/**
	 * returns the index of the first date in the future, 0 if none
	 * 
	 * @param dates
	 */
	public static int getCurrentTimeSlice(Date[] dates) {
		Date now = new Date();
		int i = 0;
		// Unlike the list overload, a null or empty array is accepted. It falls through to the
		// warning and returns 0.
		if(dates != null && dates.length > 0) {
			for (Date forecastDate : dates) {
				if (forecastDate.after(now)) {
					return i;
				}
				i++;
			}
		}
		// Reached only when no date is in the future.
		Log.w("Utils", "No current time slice, obsolete data!");
		return 0;
	}

	/**
	 * formats the given address for SCM
	 * 
	 * @param context
	 * @param address
	 * @return
	 */
	public static String formatAddress(Context context, Address address) {
		String locality = address.getLocality();
		// The admin area fills the second slot of format_address. Without a locality the result is
		// null, even if the admin area is present.
		String adminArea = address.getAdminArea();
		String location = null;
		if (locality != null && !locality.isEmpty() && adminArea != null
				&& !adminArea.isEmpty()) {
			location = String.format(
					context.getString(R.string.format_address),
					locality, adminArea);
		} else if (locality != null && !locality.isEmpty()) {
			location = locality;
		}

		return location;
	}

    /**
     * determines if the two are from the same day
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Both calendars use the default time zone, so the day boundaries are the device's local
        // midnight.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * determines if the two are from the same day
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDay(Calendar date1, Calendar date2) {
        // Compares each calendar's own local fields. Two calendars in different zones are compared
        // by their local dates, not by the instant.
        return (date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
    }
	
	/**
	 * return true if the dateToEvaluate is today
	 * @param dateToEvaluate
	 * @return
	 */
	public static boolean isToday(Calendar dateToEvaluate) {
		Calendar today = Calendar.getInstance();
		return isSameDay(dateToEvaluate, today);
	}
	
	/**
	 * return true if the dateToEvaluate is today
	 * @param dateToEvaluate
	 * @return
	 */
	public static boolean isToday(Date dateToEvaluate) {
		Calendar today = Calendar.getInstance();
		Calendar dateToEvalCal = Calendar.getInstance();
		dateToEvalCal.setTime(dateToEvaluate);
		return isSameDay(today, dateToEvalCal);
	}
	
	/**
	 * return true if the dateToEvaluate is tomorrow
	 * @param dateToEvaluate
	 * @return
	 */
	public static boolean isTomorrow(Calendar dateToEvaluate) {
        Calendar tomorrow = Calendar.getInstance();
        // Adding to DATE rolls over month and year ends, for example from 31 December to 1
        // January.
        tomorrow.add(Calendar.DATE, 1);
		return isSameDay(dateToEvaluate, tomorrow);
	}
	
	/**
	 * return true if the dateToEvaluate is tomorrow
	 * @param dateToEvaluate
	 * @return
	 */
	public static boolean isTomorrow(Date dateToEvaluate) {
		Calendar dateToEvalCal = Calendar.getInstance();
		dateToEvalCal.setTime(dateToEvaluate);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
		return isSameDay(dateToEvalCal, tomorrow);
	}

	/**
	 * return true if the date provided is between sunrise and sunset
	 * @param dateToEvaluate
	 * @return
	 */
	public static boolean isMorning(Date dateToEvaluate, double lat, double lon) {
		Location location = new Location(lat, lon);
		Date sunrise = getSunriseDate(location, dateToEvaluate);
		Date sunset = getSunsetDate(location, dateToEvaluate);
		// Both comparisons are strict, so a time exactly at sunrise or sunset is not morning, and
		// isEvening reports it as evening.
		return dateToEvaluate.after(sunrise) && dateToEvaluate.before(sunset);
	}
	
	/**
	 * return true if the date provided is not between sunrise and sunset
	 * @param dateToEvaluate
	 * @return
	 */
	public static boolean isEvening(Date dateToEvaluate, double lat, double lon) {
		return !isMorning(dateToEvaluate, lat, lon);
	}

    /**
     * counts how many time slices of the same day is present in the dates array
     * @param dateToEvaluate
     * @param dates
     * @return
     */
	public static int countTimeSlice(Date dateToEvaluate, Date[] dates) {
		int i = 0;
		// A null array throws. Only the calendar day matters, not the time.
		for (Date date : dates) {
			if(isSameDay(dateToEvaluate, date)) {
				i++;
			}
		}
        return i;
    }

	/**
	 * return true if the position is in the map bounds
	 * @param position
	 * @return
	 */
	public static boolean isPositionInBounds(Context context, LatLng position) {
		boolean isPointInside = getMapBounds(context).contains(position);
		
		return isPointInside;
	}
	
	/**
	 * get boundaries points
	 * @param context
	 * @return
	 */
	public static LatLng[] getMapBoundPoints(Context context) {
		
		double northeast_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lat) );
		// Each bound is parsed from a string resource, so a value that is not a plain number
		// throws NumberFormatException here.
		double northeast_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lng) );
		double southeast_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lat) );
		double southeast_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lng) );
		double southwest_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lat) );
		double southwest_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lng) );
		double northwest_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lat) );
		double northwest_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lng) );
		
		LatLng[] points = {
			new LatLng(northeast_lat, northeast_lng), // clockwise: point 1
			new LatLng(southeast_lat, southeast_lng), // clockwise: point 2
			new LatLng(southwest_lat, southwest_lng), // clockwise: point 3
			new LatLng(northwest_lat, northwest_lng)  // clockwise: point 4
		};
		return points;
	}

	
	/**
	 * return true if the lat is in the map bounds
	 * @param lat
	 * @return
	 */
	public static boolean isLatInBounds(Context context, double lat) {
		
		double northeast_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lat) );
		double southwest_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lat) );
		
		// Inclusive on both ends.
		boolean isInside = lat >= southwest_lat && lat <= northeast_lat;
		
		return isInside;
	}
	
	/**
	 * return true if the lng is in the map bounds
	 * @param lng
	 * @return
	 */
	public static boolean isLngInBounds(Context context, double lng) {
		
		double northeast_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lng) );
		double southwest_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lng) );
		
		// Inclusive plain range check. It assumes the configured southwest longitude is not
		// greater than the northeast one.
		boolean isInside = lng >= southwest_lng && lng <= northeast_lng;
		
		return isInside;
	}
	
	
	/**
	 * @param context
	 * @return LatLngBounds
	 */
	public static LatLngBounds getMapBounds(Context context) {
		
		double northeast_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lat) );
		double northeast_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_northeast_lng) );
		double southwest_lat = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lat) );
		double southwest_lng = Double.valueOf( context.getResources().getString(R.string.map_bounds_southwest_lng) );
		
		// LatLngBounds requires the southwest latitude to be no greater than the northeast
		// latitude, otherwise the constructor throws.
		LatLngBounds bounds = new LatLngBounds(new LatLng(southwest_lat, southwest_lng), new LatLng(northeast_lat, northeast_lng));
		
		return bounds;
	}
	
	/**
	 * check if there is AFS Data related to the selected layer and zoom.
	 * AFS data is considered only if its production date matches
	 * the production date of the corresponding base layer.
	 * @param layerId
	 * @param forecast
	 * @param zoom
	 * @return boolean
	 */
	public static boolean hasRegionalDataAFS(Long layerId, Forecast forecast, int zoom) {
		boolean result = false;
		List<ForecastMapLayer> regionalLayers = new ArrayList<ForecastMapLayer>();
		
		if (layerId.equals(LayerType.SEA_TEMPERATURE)) {
			List<ForecastMapLayer> temperatureAFS = forecast.getForecastMapLayers().get(LayerType.SEA_TEMPERATURE_AFS);
			List<ForecastMapLayer> temperature = forecast.getForecastMapLayers().get(LayerType.SEA_TEMPERATURE);
			
			if ((temperature != null) && (temperatureAFS != null) && !temperature.isEmpty() && !temperatureAFS.isEmpty()) {
				// Only the first entry of each list is compared. Regional data counts only when
				// its production date equals the base layer's production date.
				if (temperatureAFS.get(0).getProductionDate().equals(temperature.get(0).getProductionDate())) {
					regionalLayers.add(temperatureAFS.get(0));
				}
			}
		} else if (layerId.equals(LayerType.SEA_CURRENT)) {
			List<ForecastMapLayer> seaCurrentAFS = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT_AFS);
			List<ForecastMapLayer> seaCurrent = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT);
			
			if ((seaCurrent != null) && (seaCurrentAFS != null) && !seaCurrent.isEmpty() && !seaCurrentAFS.isEmpty()) {
				if (seaCurrentAFS.get(0).getProductionDate().equals(seaCurrent.get(0).getProductionDate())) {
					regionalLayers.add(seaCurrentAFS.get(0));
				}
			}
		} else if (layerId.equals(LayerType.SEA_CURRENT_DIRECTION)) {
			List<ForecastMapLayer> seaCurrentDirectionAFS = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT_DIRECTION_AFS);
			List<ForecastMapLayer> seaCurrentDirection = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT_DIRECTION);
			
			if ((seaCurrentDirection != null) && (seaCurrentDirectionAFS != null) && !seaCurrentDirection.isEmpty() && !seaCurrentDirectionAFS.isEmpty()) {
				if (seaCurrentDirectionAFS.get(0).getProductionDate().equals(seaCurrentDirection.get(0).getProductionDate())) {
					regionalLayers.add(seaCurrentDirectionAFS.get(0));
				}
			}
		}
		
		for (ForecastMapLayer regionaLayer : regionalLayers) {
			// Inclusive zoom window, from the minimum map zoom to the maximum virtual zoom. Any
			// other layerId leaves the list empty and yields false.
			if (zoom >= regionaLayer.getMinMapZoomLevel() && zoom <= regionaLayer.getMaxVirtualMapZoomLevel()) {
				result = true;
				break;
			}
		}
		
		Log.d("SeaConditionsUtils", "hasRegionalDataAFS("+layerId+", "+zoom+")"+result);
		
		return result;
	}
	
	/**
	 * check if there is TSCRM Data related to the selected layer and zoom
	 * @param layerId
	 * @param forecast
	 * @param zoom
	 * @return boolean
	 */
	public static boolean hasRegionalDataTSCRM(Long layerId, Forecast forecast, int zoom) {
		boolean result = false;
		List<ForecastMapLayer> regionalLayers = new ArrayList<ForecastMapLayer>();
		
		if (layerId.equals(LayerType.SEA_TEMPERATURE)) {
			List<ForecastMapLayer> temperatureTSCRM = forecast.getForecastMapLayers().get(LayerType.SEA_TEMPERATURE_TSCRM);
			List<ForecastMapLayer> temperature = forecast.getForecastMapLayers().get(LayerType.SEA_TEMPERATURE);
			
			if ((temperature != null) && (temperatureTSCRM != null) && !temperature.isEmpty() && !temperatureTSCRM.isEmpty()) {
				if (temperatureTSCRM.get(0).getProductionDate().equals(temperature.get(0).getProductionDate())) {
					regionalLayers.add(temperatureTSCRM.get(0));
				}
			}
		} else if (layerId.equals(LayerType.SEA_CURRENT)) {
			List<ForecastMapLayer> seaCurrentTSCRM = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT_TSCRM);
			List<ForecastMapLayer> seaCurrent = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT);
			
			if ((seaCurrent != null) && (seaCurrentTSCRM != null) && !seaCurrent.isEmpty() && !seaCurrentTSCRM.isEmpty()) {
				if (seaCurrentTSCRM.get(0).getProductionDate().equals(seaCurrent.get(0).getProductionDate())) {
					regionalLayers.add(seaCurrentTSCRM.get(0));
				}
			}
		} else if (layerId.equals(LayerType.SEA_CURRENT_DIRECTION)) {
			List<ForecastMapLayer> seaCurrentDirectionTSCRM = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT_DIRECTION_TSCRM);
			List<ForecastMapLayer> seaCurrentDirection = forecast.getForecastMapLayers().get(LayerType.SEA_CURRENT_DIRECTION);
			
			if ((seaCurrentDirection != null) && (seaCurrentDirectionTSCRM != null) && !seaCurrentDirection.isEmpty() && !seaCurrentDirectionTSCRM.isEmpty()) {
				if (seaCurrentDirectionTSCRM.get(0).getProductionDate().equals(seaCurrentDirection.get(0).getProductionDate())) {
					regionalLayers.add(seaCurrentDirectionTSCRM.get(0));
				}
			}
		}
		
		for (ForecastMapLayer regionaLayer : regionalLayers) {
			if (zoom >= regionaLayer.getMinMapZoomLevel() && zoom <= regionaLayer.getMaxVirtualMapZoomLevel()) {
				result = true;
				break;
			}
		}
		
		Log.d("SeaConditionsUtils", "hasRegionalDataTSCRM("+layerId+", "+zoom+")"+result);
		
		return result;
	}
	
	/**
	 * determines if the layer is of vectorial type
	 * @param layerId
	 * @return
	 */
	public static boolean isVectorialLayer(Long layerId) {
		return layerId.equals(LayerType.WAVE_HEIGHT) || layerId.equals(LayerType.WAVE_PERIOD) || layerId.equals(LayerType.SEA_CURRENT) || layerId.equals(LayerType.ATM_WIND);
	}

	/**
	 * returns the corresponding vectorial layer
	 * @param layerId
	 * @return
	 */
	public static Long getVectorialLayer(Long layerId) {
		// Maps each layer accepted by isVectorialLayer to its direction layer. Any other id gives
		// null.
		return (layerId.equals(LayerType.WAVE_HEIGHT) || layerId.equals(LayerType.WAVE_PERIOD)) ? LayerType.WAVE_DIRECTION : ( layerId.equals(LayerType.SEA_CURRENT) ? LayerType.SEA_CURRENT_DIRECTION : ( layerId.equals(LayerType.ATM_WIND) ? LayerType.ATM_WIND_DIRECTION : null) );
	}

	/**
	 * returns the atmospheric and sea layer list
	 * @param context
	 * @return
	 */
	public static List<Long> getAtmSeaLayers(Context context) {
		List<Long> atmLayers = getAtmLayers(context);
		List<Long> seaLayers = getSeaLayers(context);
		List<Long> atmSeaLayers = new ArrayList<Long>();
		// Atmospheric ids come first, then sea ids. Duplicates are kept.
		atmSeaLayers.addAll(atmLayers);
		atmSeaLayers.addAll(seaLayers);
		return atmSeaLayers;
	}

	/**
	 * returns the atmospheric layer list
	 * @param context
	 * @return
	 */
	public static List<Long> getAtmLayers(Context context) {
		int[] atmLayers = context.getResources().getIntArray(R.array.layersId_atm);
		return intToLongArrayList(atmLayers);
	}

	/**
	 * returns the sea layer list
	 * @param context
	 * @return
	 */
	public static List<Long> getSeaLayers(Context context) {
		int[] seaLayers = context.getResources().getIntArray(R.array.layersId_sea);
		return intToLongArrayList(seaLayers);
	}

	/**
	 * returns the atmospheric scalar layer list
	 * @param context
	 * @return
	 */
	public static List<Long> getAtmScalarLayers(Context context) {
		int[] atmScalarLayers = context.getResources().getIntArray(R.array.layersId_atm_scalar);
		return intToLongArrayList(atmScalarLayers);
	}

	/**
	 * returns the sea scalar layer list
	 * @param context
	 * @return
	 */
	public static List<Long> getSeaScalarLayers(Context context) {
		int[] seaScalarLayers = context.getResources().getIntArray(R.array.layersId_sea_scalar);
		return intToLongArrayList(seaScalarLayers);
	}
	
	public static List<Long> getObservationsLayers(Context context) {
		int[] layers = context.getResources().getIntArray(R.array.layersId_observation);
		return intToLongArrayList(layers);
	}
	
	public static List<Long> get3DLayers(Context context) {
		int[] layers = context.getResources().getIntArray(R.array.layersId_3d);
		return intToLongArrayList(layers);
	}
	
	/**
	 * determines if the layerId is part of 3D layers
	 * @param layerId
	 * @param context
	 * @return
	 */
	public static boolean is3DLayerType(Long layerId, Context context) {
		// Works only because the ids were boxed to Long. An Integer never equals a Long, so a list
		// of Integer would never contain layerId.
		return get3DLayers(context).contains(layerId);
	}

	/**
	 * gets the 3D layer id corresponding to the current scalar layer
	 * @param layerId
	 * @return
	 */
	public static Long getScalar3DLayer(Long layerId) {
		Long layer = null;

		// Returns null for layers that have no 3D counterpart.
		if(layerId.equals(LayerType.SEA_TEMPERATURE)) {
			layer = LayerType.SEA_TEMPERATURE_3D_AIFS;
		} else if(layerId.equals(LayerType.SALINITY_AIFS)) {
			layer = LayerType.SALINITY_3D_AIFS;
		} else if(layerId.equals(LayerType.SEA_CURRENT)) {
			layer = LayerType.SEA_CURRENT_3D_AIFS;
		}

		return layer;
	}
	
	/**
	 * gets the 3D layer id corresponding to the current vectorial layer
	 * @param layerId
	 * @return
	 */
	public static Long getVectorial3DLayer(Long layerId) {
		Long layer = null;

		// Expects a 3D layer id, not a base layer id. Any other id gives null.
		if(layerId.equals(LayerType.SEA_CURRENT_3D_AIFS)) {
			layer = LayerType.SEA_CURRENT_DIRECTION_3D_AIFS;
		}

		return layer;
	}

	/**
	 * converts an integer array to a long list
	 * @param intArray
	 * @return
	 */
	private static List<Long> intToLongArrayList(int[] intArray) {
		List<Long> longArrayList = new ArrayList<Long>();
		for(int l : intArray) {
			// Boxed as Long so that contains() and equals() match the Long ids in LayerType.
			longArrayList.add(Long.valueOf(l));
		}
		return longArrayList;
	}
	
	public static boolean isLargeScreen(Context context) {
		// Only the size bits of screenLayout are kept. Just LARGE and XLARGE count as large.
		int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenLayout) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return true;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return true;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return false;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return false;
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
			return false;
		default:
			return false;
		}
	}

	/**
	 * gets the sunrise date of the given dates
	 * @param location
	 * @param date
	 * @return
	 */
	public static Date getSunriseDate(Location location, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// Sunrise is computed in the device's default time zone, for the day that date falls on in
		// that zone.
		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());

		return calculator.getOfficialSunriseCalendarForDate(c).getTime();
	}
	
	/**
	 * gets the sunset date of the given dates
	 * @param location
	 * @param date
	 * @return
	 */
	public static Date getSunsetDate(Location location, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());

		return calculator.getOfficialSunsetCalendarForDate(c).getTime();
	}

	/**
	 * gets the sunrise date of the given dates
	 * @param location
	 * @param date
	 * @return
	 */
	public static Date getSunriseDate(Location location, Calendar date) {
		return getSunriseDate(location, date.getTime());
	}

	/**
	 * gets the sunset date of the given dates
	 * @param location
	 * @param date
	 * @return
	 */
	public static Date getSunsetDate(Location location, Calendar date) {
		return getSunsetDate(location, date.getTime());
	}
	
	/**
	 * checks if the given timeslice is before 24 hours from now
	 * if true this timeslice of weather data can be visualized by a freemim user
	 * @param timeslice
	 * @return
	 */
	public static boolean isTimesliceAvailableForFreemium(Date timeslice) {
		final Calendar freemiumDate = Calendar.getInstance();
		// Adding to HOUR_OF_DAY moves the time forward by 24 hours. A slice at exactly now plus 24
		// hours is excluded: at 10:00, tomorrow's 10:00 slice is not available.
		freemiumDate.add(Calendar.HOUR_OF_DAY, 24);
		return timeslice.before(freemiumDate.getTime());
	}
	
	/**
	 * shows premium content dialog for user info 
	 * @param activity
	 */
	public static void showPremiumContentDialog(final BaseActivity activity) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
	    alert.setTitle( activity.getString(R.string.dialog_premium_title) );
	    alert.setMessage( activity.getString(R.string.dialog_premium_message) );

	    alert.setPositiveButton( activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// Launches the subscription screen with no extras. Cancel only dismisses the
	        	// dialog.
	        	BaseActivity.launchActivity( activity, SubscriptionActivity_.class, null);
	        }
	    });

	    alert.setNegativeButton( activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });

	    // Must run on the UI thread, because it shows a dialog.
	    alert.show();

	}
	
	/**
	 * returns dps value from pxs and pxs value from dps
	 * @param context
	 * @param px
	 * @return
	 */
	public static float dpFromPx(Context context, float px) {
	   // At a density of 2.0, 100 px is 50 dp, and pxFromDp turns 50 dp back into 100 px.
	   return px / context.getResources().getDisplayMetrics().density;
	}
	public static float pxFromDp(Context context, float dp) {
	   return dp * context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Group timeslices by day. Accept the response from forecastAvailability service
	 * @param forecastDates
	 * @return
	 */
	public static Map<Date, List<Date>> orderTimesliceByDay(Date[] forecastDates) {
		// Keys are the last timeslice of each day, and the TreeMap orders them chronologically.
		// For example, [day1 09:00, day1 15:00, day2 09:00] gives {day1 15:00 -> [09:00, 15:00],
		// day2 09:00 -> [09:00]}. An empty array gives an empty map.
		Map<Date, List<Date>> timesliceMap = new TreeMap<Date, List<Date>>();
		for(int i = 0; i < forecastDates.length; i++) {
			Date currentTimeSlice = forecastDates[i];
			Date nextTimeSlice = null;
			if(i < forecastDates.length-1) {
				nextTimeSlice = forecastDates[i+1];
			}
			// add timeslice by day
			if(nextTimeSlice == null || !isSameDay(currentTimeSlice, nextTimeSlice)) {
				List<Date> timeslicesByDay = new ArrayList<Date>();
				// Rescans the whole array for each day, so the cost grows with days times slices.
				for(Date d : forecastDates) {
					if(isSameDay(d, currentTimeSlice)) {
						timeslicesByDay.add(d);
					}
				}
				timesliceMap.put(currentTimeSlice, timeslicesByDay);
			}
		}
		return timesliceMap;
	}
	
	/**
	 * Group timeslices by day. Accept the timeslice list
	 * @param forecastDateList
	 * @return
	 */
	public static Map<Date, List<Date>> orderTimesliceByDay(List<Date> forecastDateList) {
		// Copies the list in order, so the sorting requirement of the array overload applies here
		// too.
		Date[] forecastDates = new Date[forecastDateList.size()];
		for(int i = 0; i < forecastDateList.size(); i++) {
			forecastDates[i] = forecastDateList.get(i);
		}
		return orderTimesliceByDay(forecastDates);
	}
	
	/**
	 * Get the GA event label by specific layer
	 * @param layerId
	 * @return
	 */
	public static EGALabels getGALabelByLayer(Long layerId) {
		EGALabels label = null;
		// Unmapped layers return null. SALINITY_AIFS maps to the plain SALINITY label.
		if(layerId.equals(LayerType.SEA_TEMPERATURE)) {
			label = EGALabels.SEA_TEMPERATURE;
		} else if(layerId.equals(LayerType.SEA_CURRENT)) {
			label = EGALabels.SEA_CURRENT;
		} else if(layerId.equals(LayerType.WAVE_HEIGHT)) {
			label = EGALabels.WAVE_HEIGHT;
		} else if(layerId.equals(LayerType.WAVE_PERIOD)) {
			label = EGALabels.WAVE_PERIOD;
		} else if(layerId.equals(LayerType.ATM_WIND)) {
			label = EGALabels.ATM_WIND;
		} else if(layerId.equals(LayerType.ATM_TEMPERATURE)) {
			label = EGALabels.ATM_TEMPERATURE;
		} else if(layerId.equals(LayerType.ATM_TEMPERATURE_GROUND)) {
			label = EGALabels.ATM_TEMPERATURE_GROUND;
		} else if(layerId.equals(LayerType.ATM_TEMPERATURE_SEA)) {
			label = EGALabels.ATM_TEMPERATURE_SEA;
		} else if(layerId.equals(LayerType.ATM_SURFACE_PRESSURE)) {
			label = EGALabels.ATM_SURFACE_PRESSURE;
		} else if(layerId.equals(LayerType.ATM_RAIN)) {
			label = EGALabels.ATM_RAIN;
		} else if(layerId.equals(LayerType.ATM_CLOUD)) {
			label = EGALabels.ATM_CLOUD;
		} else if(layerId.equals(LayerType.SEA_TRANSPARENCY)) {
			label = EGALabels.SEA_TRANSPARENCY;
		} else if(layerId.equals(LayerType.SEA_CHLOROPHYLL)) {
			label = EGALabels.SEA_CHLOROPHYLL;
		} else if(layerId.equals(LayerType.SALINITY_AIFS)) {
			label = EGALabels.SALINITY;
		}
		return label;
	}

}
