package it.jalmenia.tessa.tile;

/**
 * TilePyramid domain model visit strategy.
 * 
 * A TilePyramid visitor reaches each of the segmented tiles in a particular order. 
 */
public interface TilePyramidVisitStrategy {
	
	
	/**
	 * Visitor to the current TilePyramid domain model.
	 */
	public interface Visitor {
		
		/**
		 * Visits the given tile.
		 * @param tile
		 * @return a visitor-defined flag
		 */
		boolean visit(Tile tile);
	}

	/**
	 * The visiting order is chosen by the implementation. The visitor's result is defined by the
	 * visitor.
	 */
	void accept(Visitor visitor);

}
