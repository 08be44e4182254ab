/*
 * Checks an aggregate that groups forecast map layers by layer id, orders each group by forecast
 * date, and answers lookups, per-date slices and date-range subsets over those groups. It also
 * checks the DateRange and ForecastMapLayerSelector factories. Every aggregate test builds the
 * same five-layer fixture through aggregate(), so each expected date is a whole number of hours
 * after the epoch.
 */
package it.jalmenia.tessa.forecast.dto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.jalmenia.tessa.util.Assert.AssertionFailedException;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class ForecastMapLayerAggregateTest {

	/**
	 * One hour in milliseconds; hour 6 of the fixture is new Date(6 * 3600000), that is 21600000
	 * ms after the epoch.
	 */
	private static final long H = 3600000L;

	/**
	 * Builds a layer that carries only the two fields the aggregate groups and orders by: the id,
	 * and a date that many hours after the epoch.
	 */
	private static ForecastMapLayer fml(long layerId, long hour) {
		ForecastMapLayer f = new ForecastMapLayer();
		f.setLayerId(layerId);
		f.setForecastDate(new Date(hour * H));
		return f;
	}

	/**
	 * Adds all five layers in one call: layer 8 at hours 6, 12 and 18, and layer 2 at hours 6 and
	 * 12, so the two groups differ in length.
	 */
	private static ForecastMapLayerAggregate aggregate() {
		ForecastMapLayerAggregate a = new ForecastMapLayerAggregate();
		a.addForecastMapLayers(Arrays.asList(fml(8, 6), fml(8, 12), fml(8, 18), fml(2, 6), fml(2, 12)));
		return a;
	}

	@Test
	public void groupsByLayer() {
		ForecastMapLayerAggregate a = aggregate();
		// Ids come back ascending, 2 before 8, even though layer 8 was added first.
		assertEquals(Arrays.asList(2L, 8L), a.getMapLayerIds());
		assertEquals(5, a.forecastMapLayerSize());
		assertEquals(new Date(6 * H), a.getFirst(8L).getForecastDate());
		assertEquals(new Date(18 * H), a.getLast(8L).getForecastDate());
		// An unknown id gives null rather than an exception.
		assertEquals(null, a.getFirst(99L));
		// Dates of the lowest layer id, first to last.
		assertEquals(Arrays.asList(new Date(6 * H), new Date(12 * H)), a.getForecastDates());
	}

	@Test
	public void slicesByDate() {
		ForecastMapLayerAggregate a = aggregate();
		// Both groups have an entry at hour 12, their second element, and assertSame shows the
		// slice holds those same instances.
		Map<Long, ForecastMapLayer> at12 = a.sliceByDate(new Date(12 * H), 2L, 8L);
		assertEquals(2, at12.size());
		assertSame(a.getForecastMapLayers(2L).get(1), at12.get(2L));
		assertSame(a.getForecastMapLayers(8L).get(1), at12.get(8L));
		// Hour 18 exists only in layer 8's group, so layer 2 is left out of the map rather than
		// mapped to null.
		Map<Long, ForecastMapLayer> at18 = a.sliceByDate(new Date(18 * H), 2L, 8L);
		assertEquals(1, at18.size());
		assertTrue(at18.containsKey(8L));
	}

	@Test
	public void subsetsWithinInclusiveRange() {
		ForecastMapLayerAggregate a = aggregate();
		// Both ends of the range are inclusive: 12..20 keeps hours 12 and 18, and 0..6 keeps hour
		// 6.
		assertEquals(Arrays.asList(new Date(12 * H), new Date(18 * H)),
				a.subsetDates(8L, DateRange.withinRange(new Date(12 * H), new Date(20 * H))));
		assertEquals(Arrays.asList(new Date(6 * H)), a.subsetDates(8L, DateRange.withinRange(new Date(0), new Date(6 * H))));
	}

	/**
	 * A range whose start lies after its end fails as it is built.
	 */
	@Test(expected = AssertionFailedException.class)
	public void reversedDateRangeRejected() {
		DateRange.withinRange(new Date(2 * H), new Date(H));
	}

	@Test
	public void selectors() {
		Date prod = new Date(0), at = new Date(6 * H);
		// A single-date selector uses the same date as both start and end.
		ForecastMapLayerSelector single = ForecastMapLayerSelector.singleDate(prod, at, 2L, 8L);
		assertEquals(at, single.getStartDate());
		assertEquals(at, single.getEndDate());
		assertArrayEquals(new Long[] { 2L, 8L }, single.getMapLayerIds());
		assertTrue(single.hasLayerIdSpecified());
		// An unbounded selector has no start date and no layer ids, and one from the no-argument
		// constructor also reports no ids.
		ForecastMapLayerSelector unbounded = ForecastMapLayerSelector.dateRangeUnbounded(prod);
		assertFalse(unbounded.hasLayerIdSpecified());
		assertEquals(null, unbounded.getStartDate());
		assertFalse(new ForecastMapLayerSelector().hasLayerIdSpecified());
	}
}
