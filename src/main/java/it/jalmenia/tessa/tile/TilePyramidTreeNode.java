package it.jalmenia.tessa.tile;

import it.jalmenia.tessa.util.Assert;

import java.io.Serializable;

/**
 * Tree node used by the intermediate domain model for the tile pyramid.
 * This allows an incremental build of the pyramid when a new tile is added. 
 * 
 * Incremental pyramid building avoids the whole pyramid to be rebuilt from scratch 
 * everytime a tile enters the available set.
 */
public class TilePyramidTreeNode implements Serializable {
	
	private static final long serialVersionUID = 8611080602335451959L;
	
	// Default number of children for a tree node (tile = subdivision of a level by 4).
	private static final int MAX_CHILDS = 4;
	/**
	 * The capacity is fixed at construction. Slots from nChilds up to childs.length stay null.
	 */
	private TilePyramidTreeNode[] childs;
	private int nChilds;
	private TilePyramidTreeNode parent;
	// May be null for root tree node only. This is an one-to-one mapping.
	private final Tile tile;
	
	/**
	 * The array never grows, so nrOfChilds is a hard limit checked by addTile.
	 */
	public TilePyramidTreeNode(Tile tile, int nrOfChilds) {
		this.tile = tile;
		childs = new TilePyramidTreeNode[nrOfChilds];
	}

	public TilePyramidTreeNode(Tile t) {
		this(t, MAX_CHILDS);
	}


	/**
	 * The capacity check runs before the duplicate check, so a full node throws even for a tile it
	 * already holds. t.toString() is evaluated for the message, so a null t throws
	 * NullPointerException. This returns this node, not the new child.
	 */
	public TilePyramidTreeNode addTile(Tile t) {
		TilePyramid.log("addTile() " + t);
		Assert.isTrue(nChilds < childs.length, "Max number of childs for this tree node reached: " + t.toString());
		
		// Skip if already present in this tile or already within a child.
		if (!t.equals(getTile()) && !hasChildTile(t)) {
			TilePyramidTreeNode tn = new TilePyramidTreeNode(t);
			tn.setParent(this);
			childs[nChilds++] = tn;
		}
		
		return this;
	}

	public void setParent(TilePyramidTreeNode parent) {
		this.parent = parent;
	}
	
	public TilePyramidTreeNode getParent() {
		return parent;
	}

	public Tile getTile() {
		return tile;
	}

	public int getNumberOfCurrentChilds() {
		return nChilds;
	}

	public int getZoomLevel() {
		return isRoot() ? 0 : tile.getZoom();
		
	}

	public boolean isRoot() {
		return tile == null;
	}

	/**
	 * This scans direct children only, not grandchildren.
	 */
	public boolean hasChildTile(Tile c) {
		for (int i = 0; i < nChilds; ++i) {
			if (c.equals(childs[i].getTile()))
				return true;
		}
		return false;
	}

	public boolean isLeaf() {
		return nChilds == 0;
	}


	/**
	 * This returns the internal array, null slots included. Changes made through it alter this
	 * node.
	 */
	public TilePyramidTreeNode[] getChilds() {
		return childs;
	}

	public TilePyramidTreeNode getChild(int i) {
		// The Java assert only runs with -ea. Otherwise an index past nChilds returns null inside
		// the array bounds.
		assert i < nChilds : "Wrong child node index";
		return childs[i];
	}
	
	@Override
	public String toString() {
		return isRoot() ? "ROOT[nChilds=" + nChilds + "]" : (isLeaf() ? "LEAF[" + tile.getColumn() + "," + tile.getRow() + "," + tile.getZoom()
				+ "]" : "TreeNode[(" + tile.getColumn() + "," + tile.getRow() + "," + tile.getZoom() + "), nChilds=" + nChilds + "]");
	}


	/**
	 * This returns the node the tile was offered to. It is null only when the tile equals this
	 * node's own tile.
	 */
	public TilePyramidTreeNode pushTile(Tile tile) {
		
		TilePyramid.log("Pushing tile: " + tile);
		
		// Find the most significant node that might potentially contain this tile.
		TilePyramidTreeNode candidateInserter = TilePyramidTreeNode.findCandidateTreeNode(this, tile);
		
		if (candidateInserter != null) {
			TilePyramid.log("Adding under node: " + candidateInserter);
			candidateInserter.addTile(tile);
		} else {
			TilePyramid.log("Could not find a suitable node: perhaps it is already present?");
		}

		return candidateInserter;
		
	}

	/**
	 * This also yields true when the tile equals this node's tile. Only direct children of the
	 * deepest containing node are checked.
	 */
	public boolean findByTile(Tile tile) {
		// Find the most significant node that might contain this tile.
		TilePyramidTreeNode candidateInserter = TilePyramidTreeNode.findCandidateTreeNode(this, tile);
		
		// Is it there?
		return candidateInserter == null || candidateInserter.hasChildTile(tile);
	}
	
	/**
	 * Depth-first descent: the first containing child wins, and the loop stops once a node is
	 * selected. If a recursive call returns null because the child's tile equals the tile,
	 * scanning goes on and may fall back to the current node. addTile then skips it as a
	 * duplicate.
	 */
	static TilePyramidTreeNode findCandidateTreeNode(TilePyramidTreeNode currentNode, Tile tile) {
		TilePyramidTreeNode selectedNode = null;
		// If a child of the current node contains the given tile, walk into that child.
		if (tile.equals(currentNode.getTile())) { // Sanity check.
			selectedNode = null;				  // We are going to add the same tree node: not needed. 
		} else {
			
			// Examine all child nodes for an inverse containment relationship.
			for (int i = 0; i < currentNode.getNumberOfCurrentChilds() && selectedNode == null; ++i) {
				TilePyramidTreeNode child = currentNode.childs[i];
				Tile ct = child.getTile();
				TilePyramid.log("Examining: " + ct);
	
				if (ct != null && ct.contains(tile)) {
					// We have found a node whose tile contains our tile t.
					// Walk into that child in search of an appropriate target "less significant" node.
					TilePyramid.log("Walking into: " + ct);
					selectedNode = findCandidateTreeNode(child, tile);
				}
			}
			
			if (selectedNode == null)  // No good candidate inserters found, use the current node as the inserter.
				selectedNode = currentNode;
				
			TilePyramid.log("Candidate for insertion is: " + selectedNode);
		}
		
		return selectedNode;
	}



}
