/*
 * Enumerates bulletin forecast horizons. Each constant holds a zero-based value, a message-bundle
 * key, a one-based day number and a count of forecast hours. getElement resolves a value back to
 * its constant through a lazily built map.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum WeatherBulletinReportTimeHorizonForecast {
    /**
     * The value starts at 0 and the day at 1, so day always equals value plus 1: DAY_3 has value
     * 2, day 3 and 72 forecast hours.
     */
    DAY_1(0, "label.bulletin.time.horizon.DAY1", 1, 24)
    ,DAY_2(1, "label.bulletin.time.horizon.DAY2", 2, 48)
    ,DAY_3(2, "label.bulletin.time.horizon.DAY3", 3, 72)
    ,DAY_4(3, "label.bulletin.time.horizon.DAY4", 4, 96)
    ,DAY_5(4, "label.bulletin.time.horizon.DAY5", 5, 108)
    ;

    private final int number;
    private final String i18nProperty;
    /**
     * Built on first lookup. It is only read or written inside the synchronized getElement path.
     */
    private static Map<Integer, WeatherBulletinReportTimeHorizonForecast> nameMap;
    private final int day;
    private final int forecastHours;

    private WeatherBulletinReportTimeHorizonForecast(int number, String i18nProperty, int day, int forecastHours) {
        this.number = number;
        this.i18nProperty = i18nProperty;
        this.day = day;
        this.forecastHours = forecastHours;
    }

    public int getValue() {
        return number;
    }
    
    public String getI18nProperty() {
		return i18nProperty;
	}
    
    /**
     * Synchronized so concurrent first calls build the map once. getElement(2) returns DAY_3, and
     * values outside 0 to 4 return null.
     */
    public static synchronized WeatherBulletinReportTimeHorizonForecast getElement(int value) {
        if(nameMap == null) {
            initMapping();
        }
        return nameMap.get(value);
    }

    private static void initMapping() {
        nameMap = new HashMap<>();
        for (WeatherBulletinReportTimeHorizonForecast type : WeatherBulletinReportTimeHorizonForecast.values()) {
            nameMap.put(type.getValue(), type);
        }
    }

	public int getDay() {
		return day;
	}

	public int getForecastHours() {
		return forecastHours;
	}

}
