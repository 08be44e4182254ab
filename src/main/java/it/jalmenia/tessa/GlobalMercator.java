package it.jalmenia.tessa;

/**
 * Coordinate conversions for the TMS Global Mercator profile.
 */
public class GlobalMercator {

	/**
	 * Instances use their own tileSize field, which the constructor sets to TILE_SIZE.
	 */
	public static final int EPSG_3857 = 3857;
	public static final int TILE_SIZE = 256;
	private final int tileSize;
	private final double initialResolution;
	private final double originShift;

	public GlobalMercator() {
		this.tileSize = TILE_SIZE;

		// Size of the world in meters
		// 20037508.342789244
		// 156543.033928041
		this.initialResolution = 2 * Math.PI * 6378137 / this.tileSize;

		// Projected x and y both run from -originShift to +originShift. Pixel and tile math adds
		// this shift so that coordinates start at zero.
		this.originShift = 2 * Math.PI * 6378137 / 2.0;
	}

	/**
	 * Converts given lat/lon in WGS84 Datum to XY in Spherical Mercator
	 * EPSG:900913
	 */
	public double[] latLonToMeters(final double lat, final double lon) {
		final double mx = this.originShift * lon / 180.0;
		// lat -90 gives log(0), which is -Infinity. Values near +90 grow without bound, so points
		// must stay inside the Mercator latitude limits.
		double my = Math.log(Math.tan((90 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0);

		my = this.originShift * my / 180.0;
		return new double[] { mx, my };
	}

	/**
	 * Converts XY point from Spherical Mercator EPSG:900913 to lat/lon in
	 * WGS84Datum
	 */
	public double[] metersToLatLon(final double mx, final double my) {
		final double lon = (mx / this.originShift) * 180.0;
		double lat = (my / this.originShift) * 180.0;
		// Inverse of the y step in latLonToMeters. The result is [lat, lon], latitude first.
		lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180.0)) - Math.PI / 2.0);
		return new double[] { lat, lon };
	}

	/**
	 * Converts pixel coordinates in given zoom level of pyramid to EPSG:900913
	 */
	public double[] pixelsToMeters(final double px, final double py, final int zoom) {
		final double res = this.resolution(zoom);
		// Pixel origin is bottom-left (TMS), so pixel 0 maps to -originShift on both axes.
		final double mx = px * res - this.originShift;
		final double my = py * res - this.originShift;
		return new double[] { mx, my };

	}

	/**
	 * Converts EPSG:900913 to pyramid pixel coordinates in given zoom level
	 */
	public int[] metersToPixels(final double mx, final double my, final int zoom) {
		final double res = this.resolution(zoom);
		// Rounds to the nearest pixel. At zoom 0 the world is 256 pixels wide, so mx = 0 gives px
		// = 128.
		final int px = (int) Math.round((this.originShift + mx) / res);
		final int py = (int) Math.round((this.originShift + my) / res);
		return new int[] { px, py };
	}

	/**
	 * Returns tile for given pixel coordinates
	 */
	public int[] pixelsToTile(final int px, final int py) {
		// ceil(p/256 - 1) puts an exact multiple in the lower tile: px 256 gives tile 0, and px
		// 257 gives tile 1.
		int tx = (int) (Math.ceil(px / (double) this.tileSize - 1));

		int ty = (int) (Math.ceil(py / (double) this.tileSize - 1));

		return new int[] { tx, ty };
	}

	/**
	 * Move the origin of pixel coordinates to top-left corner
	 */
	public int[] pixelsToRaster(final int px, final int py, final int zoom) {
		// World height in pixels, e.g. 256 << 4 = 4096. From zoom 23 up the shift overflows int.
		final int mapSize = this.tileSize << zoom;
		return new int[] { px, mapSize - py };
	}

	/**
	 * Converts EPSG:900913 coordinates in pyramid coordinates
	 */
	public int[] metersToTile(final double mx, final double my, final int zoom) {
		final int[] p = this.metersToPixels(mx, my, zoom);
		return this.pixelsToTile(p[0], p[1]);
	}

	/**
	 * Coordinate extent (in given CRS) for the given tile based on tx/ty values
	 * defining tile and zoom level
	 */
	public double[] tileBounds(final int tx, final int ty, final int zoom) {

		// Lower-left corner first, then upper-right, giving [minx, miny, maxx, maxy] in meters.
		final double[] min = this.pixelsToMeters(this.tileSize * tx, this.tileSize * ty, zoom);
		final double minx = min[0];
		final double miny = min[1];
		final double[] max = this.pixelsToMeters(this.tileSize * (tx + 1), this.tileSize * (ty + 1), zoom);
		final double maxx = max[0];
		final double maxy = max[1];
		return new double[] { minx, miny, maxx, maxy };
	}

	/**
	 * Return a tile's extent in WGS84 bounds [minLat, minLon, maxLat, maxLon]
	 */
	public double[] tileLatLonBounds(final int tx, final int ty, final int zoom) {
		final double[] bounds = this.tileBounds(tx, ty, zoom);
		final double[] mins = this.metersToLatLon(bounds[0], bounds[1]);
		final double[] maxs = this.metersToLatLon(bounds[2], bounds[3]);
		return new double[] { mins[0], mins[1], maxs[0], maxs[1] };
	}

	/**
	 * Resolution (meters/pixel) for given zoom level (measured at Equator)
	 */
	public double resolution(final int zoom) {
		// Halves with each zoom: zoom 0 is about 156543.03 m/px and zoom 1 about 78271.52 m/px.
		return this.initialResolution / Math.pow(2, zoom);
	}

	/**
	 * Maximal scaledown zoom of the pyramid closest to the pixelSize.
	 */
	public int zoomForPixelSize(final int pixelSize) {
		// Returns the last zoom whose resolution is still at least pixelSize. If pixelSize already
		// exceeds the zoom 0 resolution, or never exceeds it within zooms 0..29, the result is 0.
		int i = 0;
		for (i = 0; i < 30; i++) {
			if (pixelSize > this.resolution(i)) {
				return i != 0 ? i - 1 : 0; // We don't want to scale up
			}
		}
		return 0;
	}

	/**
	 * Converts TMS tile coordinates to Google Tile coordinates
	 */
	public int[] googleTile(final int tx, final int ty, final int zoom) {
		// coordinate origin is moved from bottom-left to top-left corner of the
		// extent
		return new int[] { tx, (int) (Math.pow(2, zoom) - 1 - ty) };
	}

	/**
	 * Converts Google tile coordinates to TMS Tile coordinates
	 */
	public int[] tmsTileFromGoogleTile(final int tx, final int ty, final int zoom) {
		// coordinate origin is moved from bottom-left to top-left corner of the
		// extent
		return new int[] { tx, (int) (Math.pow(2, zoom) - 1 - ty) };
	}

	/**
	 * Converts lat/lon to Google Tile coordinates (y coordinate measured from
	 * top).
	 */
	public int[] googleTile(final double lat, final double lon, final int zoom) {
		final double[] meters = this.latLonToMeters(lat, lon);
		final int[] tile = this.metersToTile(meters[0], meters[1], zoom);
		return this.googleTile(tile[0], tile[1], zoom);
	}

	/**
	 * Converts TMS tile coordinates to Microsoft QuadTree
	 */
	public String quadTree(final int tx, final int ty, final int zoom) {
		String quadKey = "";
		// QuadKeys count rows from the top, so TMS y is flipped first: at zoom 2, ty 0 becomes 3.
		final int flippedTy = (int) (Math.pow(2, zoom) - 1 - ty);
		for (int i = zoom; i > 0; i--) {
			int digit = 0;
			// Works from the most significant bit down, one digit per zoom level; an x bit adds 1
			// and a y bit adds 2. Zoom 0 gives an empty key.
			final int mask = 1 << (i - 1);
			if ((tx & mask) != 0) {
				digit += 1;
			}
			if ((flippedTy & mask) != 0) {
				digit += 2;
			}
			quadKey += digit;
		}
		return quadKey;
	}

	/**
	 * Accepts only EPSG:3857, checked before the zoom. Zooms outside 0..18 return null.
	 */
	public Double getPixelSize(final int zoom, final int epsgCode) {

		Double pixelSize = null;

		if (epsgCode != EPSG_3857) {
			throw new IllegalArgumentException("Only EPSG:" + EPSG_3857 + " is supported!");
		}

		switch (zoom) {
		case 0:
			pixelSize = 156543.033928041;
			break;
		case 1:
			pixelSize = 78271.51696402048;
			break;
		case 2:
			pixelSize = 39135.75848201023;
			break;
		case 3:
			pixelSize = 19567.87924100512;
			break;
		case 4:
			pixelSize = 9783.93962050256;
			break;
		case 5:
			pixelSize = 4891.96981025128;
			break;
		case 6:
			pixelSize = 2445.98490512564;
			break;
		case 7:
			pixelSize = 1222.99245256282;
			break;
		case 8:
			pixelSize = 611.49622628141;
			break;
		case 9:
			pixelSize = 305.7481131407048;
			break;
		case 10:
			pixelSize = 152.8740565703525;
			break;
		case 11:
			pixelSize = 76.43702828517624;
			break;
		case 12:
			pixelSize = 38.21851414258813;
			break;
		case 13:
			pixelSize = 19.10925707129406;
			break;
		case 14:
			pixelSize = 9.554628535647032;
			break;
		case 15:
			pixelSize = 4.777314267823516;
			break;
		case 16:
			pixelSize = 2.388657133911758;
			break;
		case 17:
			pixelSize = 1.194328566955879;
			break;
		case 18:
			pixelSize = 0.5971642834779395;
			break;
		}

		return pixelSize;

	}
}
