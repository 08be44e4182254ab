/*
 * Checks that JsonUtils maps objects to JSON text and back, from a string or a stream, and turns
 * JSON objects into nested key/value maps. Truncated JSON or a top-level array must throw
 * JsonMappingException.
 */
package it.jalmenia.tessa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.jalmenia.tessa.forecast.dto.DateRange;
import it.jalmenia.tessa.util.JsonUtils.JsonMappingException;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void objectsToJsonAndBack() {
		// A Date is written as epoch milliseconds, and the null toDate is left out rather than
		// written as null.
		assertEquals("{\"fromDate\":1000}", JsonUtils.toJson(new DateRange(new Date(1000), null)));
		assertEquals("{}", JsonUtils.toJson(null));
		DateRange r = JsonUtils.toObject("{\"fromDate\":5,\"toDate\":7}", DateRange.class);
		assertEquals(new Date(5), r.getFromDate());
		assertEquals(new Date(7), r.getToDate());
		r = JsonUtils.toObject(new ByteArrayInputStream("{\"toDate\":9}".getBytes()), DateRange.class);
		assertNull(r.getFromDate());
		Map<String, Object> map = JsonUtils.jsonStringToKeyValueMap("{\"a\":1,\"b\":{\"c\":\"x\"}}");
		// A small JSON number must come back as Integer, because assertEquals compares it with the
		// boxed 1 by equals.
		assertEquals(1, map.get("a"));
		assertEquals("x", ((Map<?, ?>) map.get("b")).get("c"));
		// Blank input gives an empty map instead of an error.
		assertTrue(JsonUtils.jsonStringToKeyValueMap("  ").isEmpty());
	}

	@Test
	public void badJsonRejected() {
		try {
			JsonUtils.toObject("{\"fromDate\":", DateRange.class);
			org.junit.Assert.fail();
		} catch (JsonMappingException expected) {
		}
		try {
			JsonUtils.jsonStringToKeyValueMap("[1,2]");
			org.junit.Assert.fail();
		} catch (JsonMappingException expected) {
		}
	}
}
