/*
 * Default portal language is English; the value form is its three-letter ISO code, eng.
 */
package it.jalmenia.tessa.api.portal.util;

import java.util.Locale;

public class TessaPortalLanguageUtils {
	public static Locale getDefaultLanguage() {
		return Locale.ENGLISH;
	}
	
	public static String getDefaultLanguageValue() {
		return Locale.ENGLISH.getISO3Language();
	}
}
