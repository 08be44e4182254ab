/*
 * Maps bulletin frequencies to numeric codes, with DAILY coded 1, and resolves a code back to its
 * constant.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum WeatherBulletinFrequency {
	DAILY(1);

	private final int code;
	private static Map<Integer, WeatherBulletinFrequency> nameMap;

	private WeatherBulletinFrequency(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	/**
	 * Synchronized so the lazy map is built once and is fully visible. getName(1) returns DAILY,
	 * and any other code returns null.
	 */
	public static synchronized WeatherBulletinFrequency getName(int code) {
		if (nameMap == null) {
			initMapping();
		}
		return nameMap.get(code);
	}
	
    private static void initMapping() {
		nameMap = new HashMap<>();
		for (WeatherBulletinFrequency type : WeatherBulletinFrequency.values()) {
			nameMap.put(type.getCode(), type);
		}
	}

}
