/*
 * Enumerates bulletin variables, each with a code, a message-bundle key, an optional direction
 * layer id, an over-terrain flag and measure numbers. The scalar codes match those in
 * WeatherAnswerType, but direction is attached here as a layer id rather than a separate constant.
 * getName resolves a code through a lazily built, synchronized map.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum WeatherBulletinType {
    /**
     * The third argument is the direction layer id, null when the variable has none. The ids 11,
     * 10 and 12 equal the codes of WeatherAnswerType's direction constants.
     */
    SEA_TEMPERATURE(0, "label.bulletin.forecast-variable.sea-temperature", null        , false, 1 )
    ,SALINITY(57, "label.bulletin.forecast-variable.salinity", null        , false, 14)
    ,SEA_CURRENTS_AND_DIRECTION(1,"label.bulletin.forecast-variable.currents"        , 11, false, 3 )
    ,WAVE_HEIGHT_AND_DIRECTION(2,"label.bulletin.forecast-variable.whd" , 10, false, 8 )
    ,WAVE_PERIOD_AND_DIRECTION(3,"label.bulletin.forecast-variable.wpd" , 10, false, 9 )
    ,SURFACE_TEMPERATURE(4, "label.bulletin.forecast-variable.air-temperature"    , null, true, 1 )
    ,SURFACE_PRESSURE(5, "label.bulletin.forecast-variable.mslp"            , null , true, 10)
    ,RAIN(6, "label.bulletin.forecast-variable.precipitation"         , null , true, 11)
    ,CLOUD(7, "label.bulletin.forecast-variable.cloud-cover"            , null , true, 6 )
    ,WIND_AND_DIRECTION(8, "label.bulletin.forecast-variable.wind"    , 12, true, 3, 4, 5)
    ;

    private final int code;
    private final String i18nProperty;
    private final boolean isOverTerrain;
    private int[] measureVariable;
    private static Map<Integer, WeatherBulletinType> nameMap;
    /**
     * Not final and has a public setter. Enum constants are single instances, so a change here
     * affects every user of that constant in the process.
     */
    private Integer directionLayerID;

    private WeatherBulletinType(int code, String i18nProperty, Integer directionLayerID, boolean isOverTerrain, int... measureVariable) {
        this.code = code;
        this.i18nProperty = i18nProperty;
        this.isOverTerrain = isOverTerrain;
        this.measureVariable = measureVariable;
        this.directionLayerID = directionLayerID;
    }

    public int getCode() {
        return code;
    }
    
    public String getI18nProperty() {
		return i18nProperty;
	}
    
    /**
     * getName(8) returns WIND_AND_DIRECTION, and codes not declared here, such as 9, return null.
     */
    public static synchronized WeatherBulletinType getName(int code) {
        if(nameMap == null) {
            initMapping();
        }
        return nameMap.get(code);
    }

	public int[] getMeasureVariable() {
		return measureVariable;
	}
	
	/**
	 * Returns the first measure number, for example 3 for WIND_AND_DIRECTION (3, 4, 5).
	 */
	public int getDefaultMeasureVariable() {
		return measureVariable[0];
	}

    private static void initMapping() {
        nameMap = new HashMap<>();
        for (WeatherBulletinType type : WeatherBulletinType.values()) {
            nameMap.put(type.getCode(), type);
        }
    }

	public boolean isOverTerrain() {
		return isOverTerrain;
	}
    
	public Integer getDirectionLayerID() {
		return directionLayerID;
	}
	
	public void setDirectionLayerID(Integer directionLayerID) {
		this.directionLayerID = directionLayerID;
	}

}
