/*
 * Visits a tile pyramid one zoom level at a time. It starts from the seed tiles and splits each
 * kept tile into its four children for the next round. Only tiles within the zoom range reach the
 * visitor, and a false answer from the visitor prunes that tile's whole subtree.
 */
package it.jalmenia.tessa.tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BreadthFirstTilePyramidVisitStrategy implements TilePyramidVisitStrategy {	
	
	private final Tile[] seedTiles;
	private final int minZoomLevel;
	private final int maxZoomLevel;

	BreadthFirstTilePyramidVisitStrategy(Tile[] seedTiles, int minZoomLevel,
			int maxZoomLevel) {
		super();
		this.seedTiles = seedTiles;
		this.minZoomLevel = minZoomLevel;
		this.maxZoomLevel = maxZoomLevel;
	}
	
	@Override
	public void accept(Visitor action) {
		List<Tile> tiles = Arrays.asList(seedTiles);
		List<Tile> nextRunTiles;
		
		while(!tiles.isEmpty()) {
			nextRunTiles = new ArrayList<Tile>();
			for(Iterator<Tile> iterator = tiles.iterator(); iterator.hasNext(); ) {
				Tile tile = iterator.next();
				TilePyramid.log("Visiting tile: "+tile);
				// Tiles below minZoomLevel are not visited but are still split. With seeds at zoom
				// 0 and a range of 2..3, the first two rounds call no visitor. Tiles at
				// maxZoomLevel are visited but not split, which empties the next round and ends
				// the loop.
				if(tile.getZoom() >= minZoomLevel && tile.getZoom() <= maxZoomLevel) {
					if(action.visit(tile)) { // Follow only branches the visitor accepts
						if(tile.getZoom() < maxZoomLevel)
							nextRunTiles.add(tile);
					}
				}
				else {
					if(tile.getZoom() < maxZoomLevel)
						nextRunTiles.add(tile);
				}
			}
			// Explore the tile pyramid following only some branches
			tiles = new ArrayList<Tile>(nextRunTiles.size() * 4);
			for(Iterator<Tile> iterator = nextRunTiles.iterator(); iterator.hasNext(); ) {
				Tile tile = iterator.next();
				if(tile.getZoom() <= maxZoomLevel) {
					Tile[] childs = tile.explode();
					tiles.addAll(Arrays.asList(childs));
				}
			}
		}		
	}
	

}
