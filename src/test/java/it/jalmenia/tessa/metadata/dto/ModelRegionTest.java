/*
 * Checks ModelRegion containment. A region built from west, south, east and north bounds holds
 * points on its edges and rejects points just past an edge. A region whose corners are given east
 * first holds nothing, and a tile counts as inside by its centre rather than by its extent.
 */
package it.jalmenia.tessa.metadata.dto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.tile.Tile;

import org.junit.Test;

public class ModelRegionTest {

	@Test
	public void containsPointsInclusively() {
		ModelRegion med = ModelRegion.region(-6, 30, 36.25, 46);
		assertTrue(med.contains(new GeoPoint(12.5, 41.9)));
		assertTrue(med.contains(new GeoPoint(-6, 46)));
		// GeoPoint takes longitude first, so swapping the pair puts the point at longitude 41.9,
		// east of the 36.25 bound.
		assertFalse(med.contains(new GeoPoint(41.9, 12.5)));
		assertFalse(med.contains(new GeoPoint(-6.01, 40)));
		assertFalse(med.contains(new GeoPoint(20, 46.01)));
		// Corners given east first: nothing inside.
		assertFalse(ModelRegion.region(36.25, 30, -6, 46).contains(new GeoPoint(12.5, 41.9)));
	}

	@Test
	public void containsTilesByTheirCentre() {
		ModelRegion med = ModelRegion.region(-6, 30, 36.25, 46);
		// At zoom 6 the tile is small, so its centre stays close to the point and inside the
		// region.
		assertTrue(med.contains(Tile.tileForPoint(12.5, 41.9, 6)));
		// The zoom-4 tile over 45.9 N spans about 40.98..55.78 N: its centre is north of 46.
		assertFalse(med.contains(Tile.tileForPoint(12.5, 45.9, 4)));
	}
}
