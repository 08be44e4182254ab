/*
 * Tests tile arithmetic and the tile pyramid. It covers point-to-tile lookup with bounds,
 * containment between parent and child tiles, tiles covering a region, a pyramid model built from
 * deep tiles, and breadth-first visits whose visitor's return value decides whether a branch is
 * followed.
 */
package it.jalmenia.tessa.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.metadata.dto.ModelRegion;
import it.jalmenia.tessa.util.Assert.AssertionFailedException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TileTest {

	@Test
	public void tileForPointBoundsAndContains() {
		Tile t = Tile.tileForPoint(12.5, 41.9, 10);
		// The row follows the TMS numbering, counted from the south. XYZ row 380 at zoom 10
		// becomes 1023 - 380 = 643. The column is floor((12.5 + 180) / 360 * 1024) = floor(547.6)
		// = 547.
		assertEquals(547, t.getColumn());
		assertEquals(643, t.getRow());
		// XYZ tile 547/380 at zoom 10: 12.3046875..12.65625 E, 41.7713117..42.0329743 N.
		assertEquals(12.3046875, t.getLongitude1(), 1e-9);
		assertEquals(12.65625, t.getLongitude2(), 1e-9);
		assertEquals(41.77131167976406, t.getLatitude1(), 1e-9);
		assertEquals(42.03297433244139, t.getLatitude2(), 1e-9);
		// Points east of 12.65625 or north of 42.03297 fall outside the tile.
		assertTrue(t.contains(new GeoPoint(12.5, 41.9)));
		assertFalse(t.contains(new GeoPoint(12.7, 41.9)));
		assertFalse(t.contains(new GeoPoint(12.5, 42.1)));
	}

	@Test
	public void childrenAndParents() {
		Tile t = Tile.tile(547, 643, 10);
		// Each child from explode is at zoom 11. Containment holds from parent to child but not
		// the reverse, and walking a child back up to zoom 10 returns this tile.
		for (Tile child : t.explode()) {
			assertEquals(11, child.getZoom());
			assertTrue(t.contains(child));
			assertFalse(child.contains(t));
			assertEquals(t, Tile.getParentTileAtZoom(child, 10));
		}
		assertFalse(t.contains(Tile.tile(548, 643, 10)));
		// At zoom 0 every tile's parent is the single world tile 0/0.
		assertEquals(Tile.tile(0, 0, 0), Tile.getParentTileAtZoom(t, 0));
	}

	@Test
	public void pyramidPutsDeepTilesUnderTheirParents() {
		// the 16 tiles two levels below the seed, added before the level between them
		TilePyramidModel model = TilePyramid.newModel(new Tile[] { Tile.tile(0, 0, 0) });
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				model.addTile(Tile.tile(x, y, 2));
			}
		}
		// The expected size is written as the sum 1 + 1 + 4 + 16. Only the sixteen zoom-2 tiles
		// are then looked up.
		assertEquals(1 + 1 + 4 + 16, model.size());
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				assertTrue(model.containsTile(Tile.tile(x, y, 2)));
			}
		}
	}

	@Test
	public void tilesForRegion() {
		// 10..20 E, 40..45 N at zoom 5: columns 16..17, XYZ rows 11..12 (TMS 19..20).
		Tile[] tiles = Tile.tilesForRegion(new ModelRegion(10, 40, 20, 45), 5);
		assertEquals(4, tiles.length);
		// Columns: floor(190 / 360 * 32) = 16 and floor(200 / 360 * 32) = 17. TMS rows: 31 - 12 =
		// 19 and 31 - 11 = 20. The first tile has the lowest column and row, and the last the
		// highest.
		assertEquals(Tile.tile(16, 19, 5), tiles[0]);
		assertEquals(Tile.tile(17, 20, 5), tiles[3]);
	}

	private static List<Tile> visit(int from, int to, final GeoPoint keepOnly) {
		final List<Tile> visited = new ArrayList<>();
		TilePyramid.navigateTilePyramid().fromZoomLevel(from).upToZoomLevel(to)
				.withTiles(new Tile[] { Tile.tile(0, 0, 0) }).breadthFirst(new TilePyramidVisitStrategy.Visitor() {
					@Override
					public boolean visit(Tile tile) {
						visited.add(tile);
						// Returning false stops the visit from descending below that tile. With
						// keepOnly null, every branch is followed.
						return keepOnly == null || tile.contains(keepOnly);
					}
				});
		return visited;
	}

	@Test
	public void breadthFirstVisitBetweenZoomLevels() {
		List<Tile> all = visit(1, 3, null);
		// Levels 1 to 3 give 4 + 16 + 64 = 84 tiles. Breadth-first order puts indexes 0 to 3 at
		// zoom 1, 4 to 19 at zoom 2, and the rest at zoom 3.
		assertEquals(4 + 16 + 64, all.size());
		for (int i = 0; i < all.size(); i++) {
			int expectedZoom = i < 4 ? 1 : i < 20 ? 2 : 3;
			assertEquals(expectedZoom, all.get(i).getZoom());
		}
		// Only the branch holding the point is followed: 4 tiles per level.
		List<Tile> pruned = visit(1, 3, new GeoPoint(12.5, 41.9));
		// All four zoom-1 tiles are visited, but only the one holding the point is followed. That
		// gives its four zoom-2 children, then the four children of the one among them that holds
		// the point: 12 in all.
		assertEquals(12, pruned.size());
		assertTrue(pruned.contains(Tile.tileForPoint(12.5, 41.9, 3)));
	}

	@Test
	public void visitNeedsSeedsAndOrderedZooms() {
		try {
			// A start zoom above the end zoom must fail with AssertionFailedException.
			visit(3, 1, null);
			org.junit.Assert.fail();
		} catch (AssertionFailedException expected) {
		}
		try {
			// An empty seed array with a null visitor must also fail with
			// AssertionFailedException.
			TilePyramid.navigateTilePyramid().withTiles(new Tile[0]).breadthFirst(null);
			org.junit.Assert.fail();
		} catch (AssertionFailedException expected) {
		}
	}
}
