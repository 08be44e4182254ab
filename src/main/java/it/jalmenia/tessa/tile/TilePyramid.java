/*
 * Static entry point for tile pyramid work: a switchable console log, a factory for
 * TilePyramidModel, and text and Java-serialization output of a model along with reading it back.
 * It also provides a builder that configures and runs a breadth-first visit. The builder collects
 * the zoom range and seed tiles, and breadthFirst checks them before running the visit.
 */
package it.jalmenia.tessa.tile;

import it.jalmenia.tessa.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class TilePyramid {

	/**
	 * Static, so one setting governs log output for every caller in the JVM, including each tile
	 * the breadth-first strategy visits.
	 */
	private static boolean enableVerboseLogging = false;
	
	
	/**
	 * @param enableVerboseLogging the enableVerboseLogging to set
	 */
	public static void setEnableVerboseLogging(boolean enableVerboseLogging) {
		TilePyramid.enableVerboseLogging = enableVerboseLogging;
	}

	
	/**
	 * Prints the formatted message to standard output when verbose logging is enabled.
	 */
	public static void log(String message, Object... parameters) {
		// The message is a String.format pattern, so a literal percent sign in it must be written
		// as %%.
		if(enableVerboseLogging)
			System.out.println(String.format(message, parameters));
	}

	public static TilePyramidModel newModel(Tile[] seedTiles) {
		return new TilePyramidModel(seedTiles);
	}
	
	/**
	 * Starts building a visit of the tile pyramid.
	 */
	public static TilePyramidVisitStrategyBuilder navigateTilePyramid() {
		return new TilePyramidVisitStrategyBuilder();
	}
	
	
	public static void dump(TilePyramidModel tree, final OutputStream os) {
		final PrintWriter pw = new PrintWriter(os);
		
		pw.append("Tree has "+tree.size()+" nodes (including the root node).");
		TilePyramidModel.Visitor dumper = new TilePyramidModel.Visitor() {
			
			@Override
			public boolean visit(TilePyramidTreeNode node) {
				pw.append(node.toString());
				return true;
			}
		};
		tree.acceptInOrder(dumper);
		// Closing the PrintWriter flushes the text and also closes the stream passed in.
		pw.close();
	}
	
	public static void serialize(TilePyramidModel tree, OutputStream os) throws IOException {
		ObjectOutputStream oos = null;
		
		try {
			oos = new ObjectOutputStream(os);
			oos.writeObject(tree);
		}
		finally {
			// Closing the object stream also closes os. If the ObjectOutputStream constructor
			// throws, oos stays null and os is left open.
			if(oos != null)
				oos.close();
		}
	}
	
	
	public static TilePyramidModel deserialize(InputStream is) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		TilePyramidModel tree = null;
		
		try {
			ois = new ObjectInputStream(is);
			// The cast throws ClassCastException if the stream holds an object of another type.
			tree = (TilePyramidModel)ois.readObject();
		}
		finally {
			if(ois != null)
				ois.close();
		}
		
		return tree;
	}	
	
	public static class TilePyramidVisitStrategyBuilder {
		private int maxZoomLevel;
		private int minZoomLevel;
		private Tile[] seedTiles;


		/**
		 * Lower zoom level limit. Defaults to 0.
		 */
		public TilePyramidVisitStrategyBuilder fromZoomLevel(final int minZoomLevel) {
			this.minZoomLevel = minZoomLevel;
			return this;
		}
		
		/**
		 * Upper zoom level limit. Defaults to 0.
		 */
		public TilePyramidVisitStrategyBuilder upToZoomLevel(final int maxZoomLevel) {
			this.maxZoomLevel = maxZoomLevel; 
			return this;
		}


		/**
		 * Seed tiles the visit starts from. There must be at least one seed tile.
		 */
		public TilePyramidVisitStrategyBuilder withTiles(final Tile[] seedTiles) {
			this.seedTiles = seedTiles; 
			return this;
		}
		
		
		/**
		 * The preconditions are checked and the visit runs at once, before the strategy is
		 * returned; calling accept on it again repeats the whole visit. With both levels left at
		 * 0, only zoom-0 seeds reach the visitor.
		 */
		public TilePyramidVisitStrategy breadthFirst(final TilePyramidVisitStrategy.Visitor visitor) {
			Assert.isTrue(seedTiles != null && seedTiles.length > 0, "Seed tiles missing!");
			Assert.isTrue(minZoomLevel <= maxZoomLevel, "Must be: Min zoom <= Max zoom!");
			Assert.notNull(visitor, "Missing visitor!");
			
			BreadthFirstTilePyramidVisitStrategy algorithm = new BreadthFirstTilePyramidVisitStrategy(seedTiles, minZoomLevel, maxZoomLevel);
			algorithm.accept(visitor);
			
			return algorithm;
		}
				
		
	}
	
}
