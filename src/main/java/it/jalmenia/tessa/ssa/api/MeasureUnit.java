/*
 * Units of measure, each with a numeric code, a display label and the number of decimals to show.
 * getName turns a code back into a unit through a map built on first use.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum MeasureUnit {
	NONE(0,"<NONE>",0),	
	KTS(5,"kts",1),
	M_PER_S(3,"m/s",1),
	KM_PER_H(4,"km/h",1),
	DEGREE_C(1,"\u00b0C",1),    	
	DEGREE(7,"deg",1), 
	METERS(8,"m",2), 
	SECONDS(9,"s",1),
	HPASCAL(10,"hPa",0), 
	MM_3H(11,"mm",1),
	PERCENTUAL(6,"%",0), 
	MG_M3(13,"mg/m^3",0), 
	PSU(14,"PSU",1);

	private static Map<Integer,MeasureUnit> nameMap;
	
	private final int number;
	private final String label;
	private int precision; // decimal positions
	
	private MeasureUnit(int number, String label, int precision) {
		this.number = number;
		this.label = label;
		this.precision = precision;
	}
	
	public int getValue() {
		return number;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns number of decimals.
	 */
	public int getPrecision() {
		return precision;
	}
	
	/**
	 * Synchronized so that the map is built only once even when first calls overlap. A code with
	 * no unit, such as 2 or 12, returns null.
	 */
	public static synchronized MeasureUnit getName(int i) {
		if (nameMap == null) {
			initMapping();
		}
		return nameMap.get(i);
	}
	
	private static void initMapping() {
		nameMap = new HashMap<Integer,MeasureUnit>();
		for (MeasureUnit en : values()) {
			nameMap.put(en.getValue(), en);
        }
	}

	/**
	 * Returns a new array on each call holding every unit except NONE, in an order that differs
	 * from the declaration order.
	 */
	public static MeasureUnit []  validValues() {
		return new MeasureUnit [] {
			KTS,
			M_PER_S,
			KM_PER_H,
			DEGREE_C,			
			METERS,
			SECONDS,       	
			HPASCAL,
			DEGREE,
			MM_3H,
			PERCENTUAL,
			MG_M3,
			PSU
		};
	}
};
