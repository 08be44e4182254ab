/*
 * Turns a numeric layer value into a localized descriptive label: getStringLayerByValue picks a
 * threshold scale by bulletin type, the scale method maps the value to a message key such as
 * rain_2, and ResourceBundleProvider resolves that key for the given locale. The scale methods
 * depend only on their argument; a NaN fails every comparison, so each threshold chain returns its
 * final key, for example rain_5.
 */
package it.jalmenia.tessa.api.portal.util;

import it.jalmenia.tessa.ssa.api.WeatherBulletinType;

import java.util.Locale;

public class DescriptionLayerHelper {
	
	/**
	 * Requires a non-null type, since equals is called on it. WAVE_PERIOD_AND_DIRECTION yields an
	 * empty string and any unlisted type yields a hyphen, both without a lookup; every other
	 * listed type resolves its scale key, so a missing message comes back as the Unresolved key
	 * text.
	 */
	public static String getStringLayerByValue(
			WeatherBulletinType weatherBulletinType, float value, Locale locale) {

		String returnVal;
		if (weatherBulletinType.equals(WeatherBulletinType.RAIN)) {
			String i18nValue = getRainScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.SURFACE_PRESSURE)) {
			String i18nValue = getPressureScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.SURFACE_TEMPERATURE)) {
			String i18nValue = getTemperatureScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.SEA_TEMPERATURE)) {
			String i18nValue = getSeaTemperatureScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.CLOUD)) {
			String i18nValue = getCloudScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.WIND_AND_DIRECTION)) {
			String i18nValue = getWindsScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.WAVE_HEIGHT_AND_DIRECTION)) {
			String i18nValue = getWaveHeightScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.SEA_CURRENTS_AND_DIRECTION)) {
			String i18nValue = getSeaCurrentScale(value);
			returnVal = ResourceBundleProvider.getString(i18nValue, locale);
		} else if (weatherBulletinType.equals(WeatherBulletinType.WAVE_PERIOD_AND_DIRECTION)) {
			returnVal = "";
		} else {
			returnVal = "-";
		}
		return returnVal;
	}

	/**
	 * Bounds are exclusive: 10 is not below 3 or 6 but is below 27, giving rain_2; exactly 3 gives
	 * rain_1.
	 */
	private static String getRainScale(float rainValue) {
		return rainValue < 3 ? "rain_0" : rainValue < 6 ? "rain_1" : rainValue < 27 ? "rain_2" : rainValue < 45 ? "rain_3" : rainValue < 117 ? "rain_4" : "rain_5";
	}

	/**
	 * Exclusive bounds: 1009 is not below 1009 but is below 1015, giving pressure_2; 1024 and
	 * above give pressure_4.
	 */
	public static String getPressureScale(float pressureValue) {
		return pressureValue < 1000 ? "pressure_0" : pressureValue < 1009 ? "pressure_1" : pressureValue < 1015 ? "pressure_2" : pressureValue < 1024 ? "pressure_3" : "pressure_4";
	}
	
	/**
	 * Bounds are inclusive, unlike the rain and pressure scales: 0 gives temperature_0, 6 gives
	 * temperature_1 and 6.5 gives temperature_2.
	 */
	public static String getTemperatureScale(float temperatureValue) {
		return temperatureValue <= 0 ? "temperature_0" : temperatureValue <= 6 ? "temperature_1" : temperatureValue <= 12 ? "temperature_2" : temperatureValue <= 18 ? "temperature_3" : temperatureValue <= 25 ? "temperature_4" : temperatureValue <= 31 ? "temperature_5" : "temperature_6";
	}
	
	/**
	 * Reuses the temperature_ keys with its own exclusive thresholds, so one key covers different
	 * ranges: 12 gives temperature_1 here but temperature_2 from getTemperatureScale.
	 */
	public static String getSeaTemperatureScale(float temperatureValue) {
		return temperatureValue < 10 ? "temperature_0" : temperatureValue < 14 ? "temperature_1" : temperatureValue < 19 ? "temperature_2" : temperatureValue < 25 ? "temperature_3" : "temperature_4";
	}
	
	/**
	 * The float is widened to double for each comparison; 50 passes 12.4 and 37.4 and stops at
	 * 62.4, giving cloud_2.
	 */
	public static String getCloudScale(float cloudValue) {
		return cloudValue <= 12.4 ? "cloud_0" : cloudValue <= 37.4 ? "cloud_1" : cloudValue <= 62.4 ? "cloud_2" : cloudValue <= 87.4 ? "cloud_3" : "cloud_4";
	}
	
	/**
	 * Inclusive bounds with four classes: 7 gives wind_1, 7.5 gives wind_2 and anything above 15
	 * gives wind_3.
	 */
	public static String getWindsScale(float value) {
	  return value <= 3 ? "wind_0" : value <= 7 ? "wind_1" : value <= 15 ? "wind_2" : "wind_3";
	}

	/**
	 * Only the first bound is exclusive: 0 gives wave_0, 0.5 gives wave_2 and 3 passes 2.5 to stop
	 * at 4, giving wave_5.
	 */
	public static String getWaveHeightScale(float value) {
		return value < 0.01 ? "wave_0" : value <= 0.09 ? "wave_1" : value <= 0.5 ? "wave_2" : value <= 1.25 ? "wave_3" : value <= 2.5 ? "wave_4" : value <= 4 ? "wave_5" : value <= 6 ? "wave_6" : value <= 9 ? "wave_7" : value <= 14 ? "wave_8" : "wave_9";
	}
	
	/**
	 * Coarser four-class version reusing the wave_0 to wave_3 keys for wider ranges: 1 gives
	 * wave_1 here but wave_3 from getWaveHeightScale.
	 */
	public static String getWaveHeightScaleSimple(float value) {
		return value <= 0.09 ? "wave_0" : value <= 2.5 ? "wave_1" : value <= 6 ? "wave_2" : "wave_3";
	}
	
	/**
	 * Takes a double, unlike the other scales: 200 gives landHeightScaleValue_0, 600 gives
	 * landHeightScaleValue_1 and anything higher landHeightScaleValue_2.
	 */
	public static String getLandHeightScaleSimple(double value) {
		return value <= (double)200 ? "landHeightScaleValue_0" : value <= (double)600 ? "landHeightScaleValue_1" : "landHeightScaleValue_2";
	}

	// The wave period has no scale yet: every value maps to the first class.
	public static String getWavePeriodScale(float value) {
		return "wave_0";	
	}
	
	/**
	 * Lower bound exclusive, the rest inclusive: 0.2 gives currents_1, 0.8 gives currents_3 and
	 * 1.5 gives currents_4.
	 */
	public static String getSeaCurrentScale(float value) {
		return value < 0.05 ? "currents_0" : value <= 0.3 ? "currents_1" : value <= 0.6 ? "currents_2" : value <= 1 ? "currents_3" : "currents_4";
	}
	
	/**
	 * Resolves an already known key directly, with no scale step and no message arguments.
	 */
	public static String getStringLayer(String i18nProperty, Locale localeLangBulletin) {
		
		return ResourceBundleProvider.getString(i18nProperty, localeLangBulletin);
	}
}
