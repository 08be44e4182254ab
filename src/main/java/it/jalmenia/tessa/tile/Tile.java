package it.jalmenia.tessa.tile;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.GlobalMercator;
import it.jalmenia.tessa.ProjectableImage;
import it.jalmenia.tessa.ProjectionUtils;
import it.jalmenia.tessa.Region;
import it.jalmenia.tessa.metadata.dto.ModelRegion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a tile.
 * 
 */
public final class Tile implements ProjectableImage, Region, Serializable {
	
	public static final int TILE_SIZE_PIXEL_X = 256;
	public static final int TILE_SIZE_PIXEL_Y = 256;
	
	/** The Constant projector. */
	private static final GlobalMercator projector = new GlobalMercator();

	/** The column number. */
	private final int tileX;
	
	/** The row number. */
	private final int tileY;
	
	/** The zoom factor */
	private final int zoom;
	
	/** The bounding box. */
	private final double[] boundingBox;
	

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7600747869989965339L;

	
	/**
	 * Factory method
	 * 
	 * @param tx
	 *            the tx
	 * @param ty
	 *            the ty
	 * @param zoom
	 *            the zoom
	 * 
	 * @return the tile
	 */
	public static Tile tile(int tx, int ty, int zoom) {
		// The box is computed once and stored as [latitude1, longitude1, latitude2, longitude2],
		// the order the getters below read.
		final double[] bbox = projector.tileLatLonBounds(tx, ty, zoom);
		return new Tile(tx, ty, zoom, bbox);
	}

	/**
	 * Factory method. Returns the tile containing the point
	 * 
	 * @param lon
	 *            the longitude
	 * @param lat
	 *            the latitude
	 * @param zoom
	 *            the zoom level
	 * 
	 * @return the tile
	 */
	public static Tile tileForPoint(final double lon, final double lat, final int zoom) {
		// googleTile takes latitude first, while this method takes longitude first. The Google row
		// is then turned into a TMS row, which counts from the south.
		final int[] google = projector.googleTile(lat, lon, zoom);
		final int[] tms = projector.tmsTileFromGoogleTile(google[0], google[1],
				zoom);
		return tile(tms[0], tms[1], zoom);
	}

	/**
	 * Gets the parent tile at zoom.
	 * 
	 * @param child
	 *            the child
	 * @param targetZoom
	 *            the target zoom
	 * 
	 * @return the parent tile at zoom
	 */
	public static Tile getParentTileAtZoom(final Tile child, final int targetZoom) {
		// Works for any targetZoom: the result is simply the tile under the child's center at that
		// zoom.
		final GeoPoint c = child.getCenter();
		return tileForPoint(c.getLongitude(), c.getLatitude(), targetZoom);
	}

	/**
	 * Tiles for region.
	 * 
	 * @param region
	 *            the region
	 * @param zoom
	 *            the zoom
	 * 
	 * @return the tile[]
	 */
	public static Tile[] tilesForRegion(final Region region, final int zoom) {
		// longitude1/latitude1 are taken as the west/south edges. Columns grow east and TMS rows
		// grow north, so rows run from bottomLeft up to topLeft. Example: columns 3..4 and rows
		// 5..6 give four tiles, ordered column by column. A west edge east of the east edge gives
		// an empty array.
		final List<Tile> tiles = new ArrayList<Tile>();
		final Tile topLeft = tileForPoint(region.getLongitude1(),
				region.getLatitude2(), zoom);
		final Tile topRight = tileForPoint(region.getLongitude2(),
				region.getLatitude2(), zoom);
		final Tile bottomLeft = tileForPoint(region.getLongitude1(),
				region.getLatitude1(), zoom);

		for (int tx = topLeft.tileX; tx <= topRight.tileX; tx++) {
			for (int ty = bottomLeft.tileY; ty <= topLeft.tileY; ty++) {
				tiles.add(tile(tx, ty, zoom));
			}
		}

		return tiles.toArray(new Tile[0]);
	}
	
	
	/**
	 * Counts the tiles themselves plus their descendants. Example: 2 tiles over 2 levels give 2 +
	 * 2*(4+16) = 42. Null or empty input gives 0.
	 */
	public static int countTotalTiles(int zoomLevels, Tile... tiles) {
        int total;
        
        if (tiles == null || tiles.length == 0)
            total = 0;
        else {
            total = tiles.length;
            for (Tile tile : tiles)
                total += tile.countChildTiles(zoomLevels);
        }
        
        return total;
    }
	
	/**
	 * Indexed [column offset][row offset] from the top-left tile. A growing row offset moves
	 * south.
	 */
	public static Tile[][] tileMatrixForRegion(final Region region,
            final int zoom) {
        
        final int dims[] = new int[2];
        final Tile topLeft = tileForPoint(region.getLongitude1(),
                region.getLatitude2(), zoom);
        final Tile topRight = tileForPoint(region.getLongitude2(),
                region.getLatitude2(), zoom);
        final Tile bottomLeft = tileForPoint(region.getLongitude1(),
                region.getLatitude1(), zoom);
        
        // calculate the number of tiles used
        
        final int ntWidth = Math.abs(topRight.getColumn() - topLeft.getColumn()) + 1;
        dims[0] = ntWidth;
        
        final int ntHeight = Math.abs(topLeft.getRow() - bottomLeft.getRow()) + 1;
        dims[1] = ntHeight;
        
        final Tile[][] pyramid = new Tile[dims[0]][dims[1]];
        
        for (int tx = 0; tx < dims[0] ; tx++) {
            for (int ty = 0; ty < dims[1]; ty++) {
                // Example: columns 3..4 and rows 5..6 put (3,6) at [0][0] and (4,5) at [1][1].
               pyramid[tx][ty] = tile(topLeft.tileX + tx, - ty + topLeft.tileY, zoom);
            }
        }

        return pyramid;
    }
	
	
	/**
	 * Uses 2^(17-zoom) tiles per axis, so here zoom 17 is one tile covering the world. zoom must
	 * lie between 0 and 17 for the shift to give a positive count. Example: zoom 16 gives 2 tiles
	 * 180 degrees wide, and x=1 starts at longitude 0.
	 */
	public static double[] getTileRect(int x, int y, int zoom) {

        int tilesAtThisZoom = 1 << (17-zoom);
        double lngWidth = 360.0/tilesAtThisZoom;
        double lng = -180 + (x * lngWidth);
        
        // mercator has different values
        double latHeightMerc = 1.0/tilesAtThisZoom;
        
        // y counts from the north: 0 is the top edge and 1 the bottom, in Mercator units. The
        // atan/exp formula turns these back into degrees. Example: the single zoom-17 tile spans
        // about 85.05 to -85.05.
        double topLatMerc = y * latHeightMerc;
        double bottomLatMerc = topLatMerc + latHeightMerc;

        final double bottomLat =
                Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - (2 * bottomLatMerc)))) - Math.PI / 2);
        final double topLat =
                Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - (2 * topLatMerc)))) - Math.PI / 2);
        double latHeight = topLat - bottomLat;
        
        // Result is {west longitude, south latitude, longitude width, latitude height}.
        return new double[]{lng, bottomLat, lngWidth, latHeight};
    }
	
	/**
	 * Get the absolute coordinates of a specific pixel on a tile referred to a specific EPSG.
	 * 
	 * @param tx
	 *            the tx the tile(tx) coordinate
	 * @param ty
	 *            the ty the tile(ty) coordinate
	 * @param zoom
	 *            the zoom the zoom factor
	 * @param pixelX
	 *            the pixel X the position of pixel on the tile 
	 * @param pixelY
	 *            the pixel Y the position of pixel on the tile
	 * @param epsgCode
	 *            the epsg code
	 * @return The geoPoint containing the absolute coordinates of specific pixel on a tile
	 */
	public static GeoPoint getPoint_EPSG(int tx, int ty, int zoom,int pixelX, int pixelY, int epsgCode) {
		double bbox[] = projector.tileBounds(tx, ty, zoom);
		// pixel ratio for a specific EPSG model to one meter
		double pixelMeterRatio = projector.getPixelSize(zoom, epsgCode);
		double longitude = bbox[0]+ pixelX * pixelMeterRatio;
		// pixelY counts down from the tile top, so TILE_SIZE_PIXEL_Y - pixelY is the offset up from
		// the bottom edge. pixelY 0 adds the whole tile height.
		double latitude = bbox[1]+(TILE_SIZE_PIXEL_Y - pixelY) * pixelMeterRatio;
		return new GeoPoint(longitude, latitude);
	}
	


	/**
	 * Instantiates a new tile.
	 * 
	 * @param tileX
	 *            the tile n x
	 * @param tileY
	 *            the tile n y
	 * @param zoom
	 *            the zoom
	 * @param boundingBox
	 *            the bounding box
	 */
	private Tile(final int tileX, final int tileY, final int zoom,
			final double[] boundingBox) {
		// The array is stored as passed, and getBoundingBox returns this same array. Changing its
		// entries changes every getter.
		this.tileX = tileX;
		this.tileY = tileY;
		this.zoom = zoom;
		this.boundingBox = boundingBox;
	}

	public int getColumn() {
		return tileX;
	}

	public int getRow() {
		return tileY;
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * Returns the four child tiles at the next zoom level.
	 */
	public Tile[] explode() {
		// Children at zoom+1 have columns 2x and 2x+1 and rows 2y and 2y+1. Example: (3,5) gives
		// (6,10), (6,11), (7,10), (7,11), in that array order.
		final Tile[] tiles = new Tile[4];
		final int ntx = getColumn() * 2;
		final int nty = getRow() * 2;
		final int nz = getZoom() + 1;
		tiles[0] = tile(ntx, nty, nz);
		tiles[1] = tile(ntx, nty + 1, nz);
		tiles[2] = tile(ntx + 1, nty, nz);
		tiles[3] = tile(ntx + 1, nty + 1, nz);
		return tiles;
	}

	public GeoPoint getCenter() {
		// Height and width are absolute, so the center is right only when latitude1 and longitude1
		// are the south and west edges.
		final double latitude = getLatitude1() + getHeight() / 2.0;
		final double longitude = getLongitude1() + getWidth() / 2.0;
		return new GeoPoint(longitude, latitude);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String.format("TMS[%d,%d,%d]", getColumn(), getRow(), getZoom());
	}
	
	public String toStringVerbose() {
		return String.format("TMS[%d,%d,%d] (georef[(%f,%f), (%f,%f)])", getColumn(), getRow(), getZoom(), getLongitude1(), getLatitude1(), getLongitude2(), getLatitude2());
	}
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only column, row and zoom count. Two tiles with the same address are equal even though
		// each has its own bounding box array, which the HashSet in explodeAndCull relies on.
		final int prime = 31;
		int result = 1;
		result = prime * result + tileX;
		result = prime * result + tileY;
		result = prime * result + zoom;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Tile other = (Tile) obj;
		if (tileX != other.tileX)
			return false;
		if (tileY != other.tileY)
			return false;
		if (zoom != other.zoom)
			return false;
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.ProjectableImage#getBoundingBox()
	 */
	public double[] getBoundingBox() {
		return boundingBox;
	}
	
	
	/**
	 * Finds the tile under this tile's center at the same zoom by going through meters.
	 */
	public double [] getMercatorProjectedBoundingBox() {
		
		final double latmin = getLatitude1();
		final double lonmin = getLongitude1();
		final double latmax = getLatitude2();
		final double lonmax = getLongitude2();
		final double lat = (latmax + latmin) / 2.0;
		final double lon = (lonmax + lonmin) / 2.0;
		

		double[] meters = projector.latLonToMeters(lat, lon);
		int [] tilexy = projector.metersToTile(meters[0],meters[1], getZoom());
		double[] bounds = projector.tileLatLonBounds(tilexy[0],tilexy[1], getZoom());
		// Returns {latitude2, latitude1, longitude2, longitude1} in stored terms, a different
		// order from getBoundingBox.
		final double[] bbox = { bounds[2], bounds[0], bounds[3], bounds[1] };
		
		return bbox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.Region#getLongitude1()
	 */
	public double getLongitude1() {
		return boundingBox[1];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.Region#getLatitude1()
	 */
	public double getLatitude1() {
		return boundingBox[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.Region#getLongitude2()
	 */
	public double getLongitude2() {
		return boundingBox[3];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.Region#getLatitude2()
	 */
	public double getLatitude2() {
		return boundingBox[2];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.ProjectableImage#getPixelsWidth()
	 */
	public double getPixelsWidth() {
		return TILE_SIZE_PIXEL_X;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.jalmenia.tessa.ProjectableImage#getPixelsHeight()
	 */
	public double getPixelsHeight() {
		return TILE_SIZE_PIXEL_Y;
	}
	
	
	public Region getRegion() {
		return new ModelRegion(getLongitude1(), getLatitude1(), getLongitude2(), getLatitude2());
	}
	
	public boolean intersects(final Region r) {
		final double x = r.getLongitude1();
		final double y = r.getLatitude1();
		final double w = Math.abs(r.getLongitude2() - r.getLongitude1());
		final double h = Math.abs(r.getLatitude2() - r.getLatitude1());
		
		final double x0 = getLongitude1();
		final double y0 = getLatitude1();
		
		// Comparisons are strict, so regions that only share an edge do not intersect. The
		// region's longitude1/latitude1 must be its west/south corner.
		return ((x + w) > x0 && (y + h) > y0 && x < (getWidth() + x0) && y < (getHeight() + y0));
	}
	
	/**
	 * Counts the child tiles found in the given number of zoom levels below a tile.
	 */
	public int countChildTiles(final int zoomLevels) {
		// Sums 4^n for n = 1..zoomLevels and does not depend on this tile. Example: 3 levels give
		// 4+16+64 = 84. Zero or negative levels give 0. From 16 levels on, the double sum exceeds
		// the int range and the narrowing cast gives Integer.MAX_VALUE.
		int nChilds = 0;
		
		for(int n = 1; n <= zoomLevels; ++n)
			nChilds += Math.pow(4, n);
		
		return nChilds;
	}
	
	public Set<Tile> explodeAndCull(Region r) {
		final Set<Tile> intersecting;
		
		// Children are tested only when this tile itself meets r. The result holds at most four
		// tiles, and the empty case is the immutable Collections.emptySet.
		if(!intersects(r))
			intersecting = Collections.emptySet();
		else {
			final Tile[] tiles = explode();
			
			intersecting = new HashSet<Tile>(tiles.length);
			for(Tile tile : tiles) {
				if(tile.intersects(r))
					intersecting.add(tile);
			}
		}
		
		return intersecting;
	}
	
	public double getWidth() {
		return Math.abs(getLongitude2() - getLongitude1());
	}
	
	public double getHeight() {
		return Math.abs(getLatitude2() - getLatitude1());
	}
	
	public boolean contains(GeoPoint point) {
		double latitude = point.getLatitude();
		double longitude = point.getLongitude();
		
		// Bounds are inclusive, so a point on a shared edge lies in both neighbouring tiles.
		return latitude >= getLatitude1() && latitude <= getLatitude2() &&
				longitude >= getLongitude1() && longitude <= getLongitude2();
	}
	
	public boolean contains(Tile tile) {
		// A coarser tile cannot lie inside a finer one. At equal zoom, only the tile itself passes
		// the center test.
		if(getZoom() > tile.getZoom())
			return false;
		
		/*
		 * We use the center point of the given tile and check whether it
		 * falls within this tile's bounds
		 */
		return contains(tile.getCenter());
	}

	/**
	 * Example: zoom 5, column 3, row 7 gives "5/3/7.png".
	 */
	public String getTmsPath() {
		return getZoom() + "/" + getColumn() + "/" + getRow()
				+ ".png";
	}
	
	
	public ModelRegion asRegion() {
		return new ModelRegion(getLongitude1(), getLatitude1(), getLongitude2(), getLatitude2());
	}


	@Override
	public String getWorldFileCoordinates() {
		return ProjectionUtils.getWorldFileCoordinates(this);
	}


	@Override
	public String getDescription() {
		return toString();
	}
	
}
