package com.fenvonor.dicomTk.informationmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * iterates all children of a node collecting all children of a certain level(mask),
 * covering subnodes. The start node itself is collected too when its level is
 * contained in the mask.
 * 
 *
 */
public class ChildIterator implements Iterator<AbstractNode>  {
	private Iterator<AbstractNode> it;
	private int levelMask;
	private int size;
	private boolean leafOnly;
	
	/**
	 * Nodes are collected up front in depth-first pre-order, so later tree changes are not seen
	 * and getSize stays fixed.
	 */
	public ChildIterator(AbstractNode rootNode,int levelMask,boolean leafOnly) {
		this.levelMask=levelMask;
		this.leafOnly=leafOnly;
		List<AbstractNode> childs= new ArrayList<AbstractNode>();
		collectNodes(rootNode,childs);
		size = childs.size();
		it=childs.iterator();
	}

	private void collectNodes(AbstractNode node,List<AbstractNode> result) {
		Level nodeLevel = node.getLevel();
		// Deeper levels have larger bits, so a bit larger than the whole mask puts this node and
		// everything under it below all requested levels; IMAGE (16) exceeds STUDY|SERIES (12).
		if (nodeLevel.exceedsMask(levelMask)) {
			/* no children of the node-level will match */
			return;
		}
		if(nodeLevel.containsMask(levelMask)) {
			/* node-level matches the requested level-mask*/
			if (!leafOnly || node.isLeaf()) {
				result.add(node);
			}
		}
		// Descent stops once no requested level lies below this one.
		if (nodeLevel.matchesMask(levelMask) || node.isLeaf()) {
			/* no lower level is requested, or the node cannot go lower */
			return;
		}
		Iterator it = node.getChilds();
		while (it.hasNext()) {
			AbstractNode child= (AbstractNode) it.next();
			collectNodes(child, result);
		}
	}
	
	@Override
	public boolean hasNext() {
		return it.hasNext();
	}

	@Override
	public AbstractNode next() {
		return it.next();
	}

	@Override
	public void remove() {
		// The iterator walks a private snapshot list, so removal is not offered.
		throw new UnsupportedOperationException();
	}
	
	public int getSize() {
		return size;
	}

}
