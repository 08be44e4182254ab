/*
 * Exercises the answer matching types: LayerCondition and ValueRange bounds on floats,
 * GeoDataMatrix turning a row-major grid into 0/1 cells with a zeroed border, and
 * SimpleMatchingResponse collecting per-date results.
 */
package it.jalmenia.tessa.answer.dto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.util.Assert.AssertionFailedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class AnswerMatchingTest {

	@Test
	public void conditionsMatchTheirRange() {
		LayerCondition between = LayerCondition.condition(2L).from(1f).upTo(2.5f).build();
		assertTrue(between.evaluate(1f));
		assertTrue(between.evaluate(2.5f));
		assertFalse(between.evaluate(2.51f));
		assertFalse(between.evaluate(0.99f));
		// NaN compares false against both bounds, so it never matches.
		assertFalse(between.evaluate(Float.NaN));
		LayerCondition atLeast = LayerCondition.condition(8L).from(10f).build();
		assertTrue(atLeast.evaluate(Float.MAX_VALUE));
		assertFalse(atLeast.evaluate(9.9f));
		// An open upper bound acts as Float.MAX_VALUE: MAX_VALUE passes, infinity does not.
		assertFalse(atLeast.evaluate(Float.POSITIVE_INFINITY));
		LayerCondition atMost = LayerCondition.condition(8L).upTo(-3f).build();
		assertTrue(atMost.evaluate(-1000f));
		assertFalse(atMost.evaluate(-2f));
	}

	@Test
	public void valueRangeKinds() {
		assertTrue(ValueRange.lessOrEqualThan(5f).matches(5f));
		assertFalse(ValueRange.lessOrEqualThan(5f).matches(5.01f));
		assertTrue(ValueRange.greaterOrEqualThan(5f).matches(5f));
		assertFalse(ValueRange.greaterOrEqualThan(5f).matches(4.99f));
		assertTrue(ValueRange.withinRange(3f, 3f).matches(3f));
		assertTrue(new ValueRange().matches(-Float.MAX_VALUE));
		// An empty ValueRange accepts the finite extremes only; negative infinity falls outside.
		assertFalse(new ValueRange().matches(Float.NEGATIVE_INFINITY));
	}

	@Test(expected = AssertionFailedException.class)
	public void reversedRangeRejected() {
		ValueRange.withinRange(5f, 1f);
	}

	@Test
	public void matrixIsBinarizedPaddedAndRowMajor() {
		double[] lats = { 40, 41, 42 };
		double[] lons = { 10, 11, 12, 13 };
		// Row-major, width 4: index 6 is row 1, column 2.
		double[] data = { 1, 1, 1, 1, 1, 1, 0.99, 1, 1, 1, 1, 1 };
		GeoDataMatrix m = new GeoDataMatrix(data, lats, lons);
		assertEquals(4, m.getWidth());
		assertEquals(3, m.getHeight());
		// Border cells are zeroed; of the interior (1,1) and (1,2), 0.99 is no match.
		assertArrayEquals(new float[] { 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 }, m.getAsFloatArray(), 0f);
		assertEquals(1.0, m.get(1, 1), 0);
		assertEquals(0.0, m.get(1, 2), 0);
		assertFalse(m.isEmpty());
		// x indexes longitudes and y indexes latitudes: lons[3] = 13, lats[2] = 42.
		GeoPoint p = m.getLatLon(3, 2);
		assertEquals(13, p.getLongitude(), 0);
		assertEquals(42, p.getLatitude(), 0);
		// A 2x2 grid is all border, so every cell is zeroed and the matrix counts as empty.
		assertTrue(new GeoDataMatrix(new double[] { 1, 1, 1, 1 }, new double[] { 1, 2 }, new double[] { 1, 2 }).isEmpty());
	}

	@Test(expected = IllegalArgumentException.class)
	public void matrixLatLonOutOfLimits() {
		// y = 2 is past the two latitudes.
		new GeoDataMatrix(new double[4], new double[2], new double[2]).getLatLon(0, 2);
	}

	@Test
	public void timeSliceMatchesOnlyWhenAllConditionsDo() {
		SimpleMatchingResponse r = new SimpleMatchingResponse();
		// A response starts as FAIL before any time slice is added.
		assertEquals(AnswerResultStatus.FAIL, r.getResult());
		LayerConditionEvaluationResult yes = new LayerConditionEvaluationResult(1f, true);
		LayerConditionEvaluationResult no = new LayerConditionEvaluationResult(0f, false);
		assertTrue(r.addEvaluationResultsForDate(new Date(0), Arrays.asList(yes, yes)).isMatched());
		assertFalse(r.addEvaluationResultsForDate(new Date(1), Arrays.asList(yes, no)).isMatched());
		// An empty condition list does not match.
		assertFalse(r.addEvaluationResultsForDate(new Date(2), Collections.<LayerConditionEvaluationResult> emptyList()).isMatched());
		// size counts every slice added, matched or not.
		assertEquals(3, r.size());
	}
}
