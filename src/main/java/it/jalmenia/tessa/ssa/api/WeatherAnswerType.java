/*
 * Enumerates the forecast variables a weather answer can carry. Each constant holds a numeric
 * code, a message-bundle key, an over-terrain flag and one or more measure numbers. getName
 * resolves a code back to its constant through a lazily built map.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum WeatherAnswerType {
    
    /**
     * The arguments are code, label key, over-terrain flag, then measure numbers. Codes do not
     * follow declaration order (SALINITY is 57), so lookup goes through the map, not ordinal().
     * All fifteen codes differ, so each code resolves to exactly one constant.
     */
    SEA_TEMPERATURE(0, "label.bulletin.forecast-variable.sea-temperature"        , false, 1 )
    ,SALINITY(57, "label.bulletin.forecast-variable.salinity", false, 14)
    
    ,SEA_CURRENT(1,"label.bulletin.forecast-variable.currents"        , false, 3, 4, 5 )
    ,SEA_CURRENT_DIRECTION(11,"label.bulletin.forecast-variable.currents.direction"        , false, 7 )
    
    ,WAVE_HEIGHT(2,"label.bulletin.forecast-variable.whd.height" , false, 8 )
    ,WAVE_PERIOD(3,"label.bulletin.forecast-variable.whd.period" , false, 9 )
    ,WAVE_DIRECTION(10,"label.bulletin.forecast-variable.whd.direction" , false, 7 )
    
    ,ATM_TEMPERATURE(4, "label.bulletin.forecast-variable.air-temperature"    , true, 1 )
    ,ATM_SURFACE_PRESSURE(5, "label.bulletin.forecast-variable.mslp"            , true , 10)
    ,ATM_RAIN(6, "label.bulletin.forecast-variable.precipitation"         , true , 11)
    ,ATM_CLOUD(7, "label.bulletin.forecast-variable.cloud-cover"            , true , 6 )
    ,ATM_WIND(8, "label.bulletin.forecast-variable.wind.value"    , true, 3, 4, 5)
    ,ATM_WIND_DIRECTION(12, "label.bulletin.forecast-variable.wind.direction" , true, 7)
    
    ,TOTAL_WATER_LEVEL(9, "label.bulletin.forecast-variable.water.level", false, 6)
    
    ,SEA_CHLOROPHYLL_FORECAST(13, "label.bulletin.forecast-variable.chl", false, 13)
    ;
    
    
    private final int code;
    private final String i18nProperty;
    private final boolean isOverTerrain;
    /**
     * Holds the varargs array, at least one entry per constant. Measure numbers repeat across
     * constants, for example 7 for all three direction types.
     */
    private int[] measureVariable;
    /**
     * Volatile so that a map published by initMapping is seen fully built by other threads.
     */
    private static volatile Map<Integer, WeatherAnswerType> nameMap;

    private WeatherAnswerType(int code, String i18nProperty, boolean isOverTerrain, int... measureVariable) {
        this.code = code;
        this.i18nProperty = i18nProperty;
        this.isOverTerrain = isOverTerrain;
        this.measureVariable = measureVariable;
    }

    public int getCode() {
        return code;
    }
    
    public String getI18nProperty() {
		return i18nProperty;
	}
    
    /**
     * Not synchronized: two threads may each build a map, but the maps are identical, so either
     * result is correct. An unknown code returns null, for example getName(14) here.
     */
    public static WeatherAnswerType getName(int code) {
        if(nameMap == null) {
            initMapping();
        }
        return nameMap.get(code);
    }

	/**
	 * Returns the stored array itself, so writing into it changes the constant for every caller.
	 */
	public int[] getMeasureVariable() {
		return measureVariable;
	}
	
	/**
	 * Takes the first measure number, for example 3 for SEA_CURRENT (3, 4, 5) and 1 for
	 * SEA_TEMPERATURE.
	 */
	public int getDefaultMeasureVariable() {
		return measureVariable[0];
	}

    /**
     * Fills a local map before the single volatile assignment, so no reader can see a half-filled
     * map.
     */
    private static void initMapping() {
        Map<Integer, WeatherAnswerType> map = new HashMap<>();
        for (WeatherAnswerType type : WeatherAnswerType.values()) {
            map.put(type.getCode(), type);
        }
        nameMap = map;
    }

	public boolean isOverTerrain() {
		return isOverTerrain;
	}
    
}
