/*
 * Enumerates bulletin report kinds, each with a numeric code, a display label and a template name.
 * getName resolves a code through a lazily built, synchronized map.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.HashMap;
import java.util.Map;

public enum WeatherBulletinReportType {
	DETAIL(0, "Detail Bulletin", "seaConditionsPDF"),
	GRID(1, "Grid Bulletin", "seaConditionsCustomPDF"),
	/**
	 * WEB has an empty template name, so code that picks a template by type gets "" for web
	 * bulletins.
	 */
	WEB(2, "Web Bulletin", "");
	
    private final int code;
    private final String label;
    private static Map<Integer, WeatherBulletinReportType> nameMap;

    private final String templateName;
    
    private WeatherBulletinReportType(int code, String label, String templateName) {
        this.code = code;
        this.label = label;
        this.templateName = templateName;
    }
    
    /**
     * getName(1) returns GRID, and an unknown code returns null. The synchronized modifier guards
     * the one-time map build.
     */
    public static synchronized WeatherBulletinReportType getName(int code) {
        if (nameMap == null) {
            initMapping();
        }
        return nameMap.get(code);
    }

    private static void initMapping() {
        nameMap = new HashMap<>();
        for (WeatherBulletinReportType type : WeatherBulletinReportType.values()) {
            nameMap.put(type.getCode(), type);
        }
    }
	
	public String getLabel() {
		return label;
	}
	
	public int getCode() {
		return code;
	}

	public String getTemplateName() {
		return templateName;
	}
	
}
