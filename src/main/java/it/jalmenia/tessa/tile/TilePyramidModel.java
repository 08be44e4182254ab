package it.jalmenia.tessa.tile;

import java.io.Serializable;

/* 
 * TilePyramid model class. Implements the logic needed to arrange a set of tiles within a hierarchical TilePyramid. 
 * This implementation is rather straightforward and uses linear search. 
 * Both containment check and tree building are performed without any particular optimization.
 */
public class TilePyramidModel implements Serializable {
	
	private static final long serialVersionUID = 6426683508576759920L;

	/**
	 * Visitor to the current TilePyramid domain model.
	 */
	public interface Visitor {
		
		/**
		 * Visits the given tile pyramid tree node.
		 * @param treeNode
		 * @return a visitor-defined flag; acceptInOrder does not use it.
		 */
		boolean visit(TilePyramidTreeNode treeNode);
	}

	/*
	 * The TilePyramid is built as the hierarchical arrangement of a set of tiles based on the spatial containment relation among tiles.
	 */
	private TilePyramidTreeNode root;
	private int size;
	
	/**
	 * The root's child capacity is fixed to the seed count. A later tile that lands directly under
	 * the root throws AssertionFailedException once that many children exist.
	 */
	public TilePyramidModel(Tile[] seedTiles) {
		// Builds the TilePyramidTree starting from the seed tiles.
		root = new TilePyramidTreeNode(null, seedTiles.length);
		// The root node is counted.
		size = 1;
		
		// Initializes the 2-levels TilePyramid with the seed tiles.
		for (Tile t : seedTiles) {
			// The root's addTile returns the root itself, never null, so every seed adds one to
			// size.
			TilePyramidTreeNode n = root.addTile(t);
			if (n != null) {
				size++;
			}
		}
	}
	
	/**
	 * This returns the node the tile was offered to, or null when none was chosen. Size grows only
	 * on a non-null result.
	 */
	public TilePyramidTreeNode addTile(Tile t) {
		// A tile two or more levels below the node that would take it first gets its parent tile,
		// so each node holds at most the four tiles of the level below it.
		TilePyramidTreeNode candidate = TilePyramidTreeNode.findCandidateTreeNode(root, t);
		if (candidate != null && !candidate.isRoot() && t.getZoom() > candidate.getZoomLevel() + 1)
			addTile(Tile.getParentTileAtZoom(t, t.getZoom() - 1));
		boolean present = containsTile(t);
		TilePyramidTreeNode n = root.pushTile(t);
		if (n != null && !present)
			size++;
		return n;
	}

	/**
	 * Pre-order walk: a node is visited before its children, and children in insertion order.
	 * Recursion depth equals tree height.
	 */
	public void acceptInOrder(Visitor visitor) {
		acceptInOrder(root, visitor);
	}

	private void acceptInOrder(TilePyramidTreeNode currentNode, Visitor visitor) {
		visitor.visit(currentNode);
		for (int i = 0; i < currentNode.getNumberOfCurrentChilds(); i++) {
			acceptInOrder(currentNode.getChild(i), visitor);
		}
	}

	public boolean containsTile(Tile t) {
		return root.findByTile(t);
	}
	
	public int size() {
		return size;
	}
	

}
