/*
 * Checks that UrlUtils builds a query string starting with "?" and a slash-led path, and what each
 * gives with no arguments.
 */
package it.jalmenia.tessa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilsTest {

	@Test
	public void buildsQueryAndPath() {
		assertEquals("?layerId=8&lat=41.9", UrlUtils.urlParms(UrlUtils.parm("layerId", 8L), UrlUtils.parm("lat", 41.9)));
		assertEquals("?", UrlUtils.urlParms());
		assertEquals("/forecast/date/8", UrlUtils.urlPath("forecast", "date", 8));
		assertEquals("", UrlUtils.urlPath());
	}
}
