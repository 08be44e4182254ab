/*
 * Three alert horizons of 24, 48 and 72 hours, each with a numeric code and a message key;
 * getElement turns a code back into its constant through a map built on first use.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum AnswerTimeHorizonType {
	
	TIME_24(0,"label.answertimehorizon.TIME_24", 24), TIME_48(1,"label.answertimehorizon.TIME_48", 48), TIME_72(2,"label.answertimehorizon.TIME_72", 72);
	private final int number;
	private final String i18nProperty;
	private final int hour;
	
	AnswerTimeHorizonType(int number, String i18nProperty, int hour) {
		this.number = number;
		this.i18nProperty = i18nProperty;
		this.hour = hour;
	}

	public int getValue() {
		return number;
	}
	
	public String getI18nProperty() {
		return this.i18nProperty;
	}
	
	private static Map<Integer, AnswerTimeHorizonType> nameMap;

	/**
	 * Synchronized so the map is built only once, even with concurrent first calls. Example:
	 * getElement(1) returns TIME_48, and an unknown code such as 5 returns null.
	 */
	public static synchronized AnswerTimeHorizonType getElement(int i) {
		if(nameMap == null) {
			initMapping();
		} 
		return nameMap.get(i);
	}

	private static void initMapping() {
		nameMap = new HashMap<Integer, AnswerTimeHorizonType>();
		for (AnswerTimeHorizonType en : AnswerTimeHorizonType.values()) {
			nameMap.put(en.getValue(), en);
		}
	}

	public int getHour() {
		return hour;
	}

}
