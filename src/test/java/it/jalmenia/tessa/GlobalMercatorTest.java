package it.jalmenia.tessa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Expected values from the spherical Mercator formulas (R = 6378137 m) and the XYZ/TMS tile
 * schemes, worked out apart from the code.
 */
public class GlobalMercatorTest {

	private static final double HALF_WORLD = 20037508.342789244;
	private final GlobalMercator gm = new GlobalMercator();

	@Test
	public void metersConversionsBothWays() {
		assertArrayEquals(new double[] { HALF_WORLD, 5621521.486192066 }, gm.latLonToMeters(45, 180), 1e-3);
		double[] latLon = gm.metersToLatLon(-HALF_WORLD / 2, 5621521.486192066);
		assertArrayEquals(new double[] { 45, -90 }, latLon, 1e-9);
		assertEquals(156543.03392804097, gm.resolution(0), 1e-6);
		assertEquals(gm.resolution(0) / 1024, gm.resolution(10), 1e-9);
	}

	@Test
	public void googleAndTmsTiles() {
		// Rome (41.9 N, 12.5 E) at zoom 10 lies in XYZ tile x 547, y 380; TMS counts rows from the
		// south: 1023 - 380 = 643.
		assertArrayEquals(new int[] { 547, 380 }, gm.googleTile(41.9, 12.5, 10));
		assertArrayEquals(new int[] { 547, 643 }, gm.tmsTileFromGoogleTile(547, 380, 10));
		assertArrayEquals(new int[] { 547, 380 }, gm.googleTile(547, 643, 10));
		// Same point in the southern hemisphere, west: lower rows.
		assertArrayEquals(new int[] { 0, 1 }, gm.googleTile(-10.0, -170.0, 1));
		// Bing's documented example: XYZ tile (3, 5) at level 3 has quadkey "213".
		assertEquals("213", gm.quadTree(3, 7 - 5, 3));
	}

	@Test
	public void tileBoundsInMetersAndDegrees() {
		assertArrayEquals(new double[] { -HALF_WORLD, -HALF_WORLD, 0, 0 }, gm.tileBounds(0, 0, 1), 1e-6);
		assertArrayEquals(new double[] { 0, 0, 85.0511287798066, 180 }, gm.tileLatLonBounds(1, 1, 1), 1e-9);
	}

	@Test(expected = IllegalArgumentException.class)
	public void pixelSizeOnlyForWebMercator() {
		gm.getPixelSize(3, 4326);
	}
}
