/*
 * Walks the subtree under a parent node depth-first when constructed, keeping each node whose
 * level bit is in levelMask (and, with leafOnly, only leaves), then serves that fixed list; the
 * Level mask tests decide both what is kept and where descent stops.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChildIterator implements Iterator<AbstractNode>
{
	private Iterator<AbstractNode> iterator;
	private int levelMask;
	private boolean leafOnly;
	private int size;

	public ChildIterator(AbstractNode parent, int levelMask, boolean leafOnly)
	{
		this.levelMask = levelMask;
		this.leafOnly = leafOnly;

		List<AbstractNode> nodes = new ArrayList<>();
		// The list is built once here, so later tree changes are not seen and getSize is exact
		// before the first call to next.
		collectNodes(parent, nodes);

		size = nodes.size();
		iterator = nodes.iterator();
	}

	private void collectNodes(AbstractNode node, List<AbstractNode> nodes)
	{
		Level level = node.getLevel();

		if (level.exceedsMask(levelMask))
		{
			//level lies beyond the mask, skip this subtree
			return;
		}

		if (level.containsMask(levelMask))
		{
			if (leafOnly)
			{
				if (node.isLeaf())
				{
					nodes.add(node);
				}
			}
			else
			{
				nodes.add(node);
			}
		}

		// Stops below the deepest selected level: with mask 12 (STUDY|SERIES) a SERIES node
		// matches, so its image nodes are never visited.
		if (level.matchesMask(levelMask))
		{
			//don't go deeper than that level
			return;
		}

		if (node.isLeaf())
		{
			//don't go deeper than the leaf
			return;
		}

		for (Iterator iterator = node.getChilds(); iterator.hasNext();)
		{
			AbstractNode childNode = (AbstractNode) iterator.next();

			collectNodes(childNode, nodes);
		}
	}

	@Override
	public boolean hasNext()
	{
		return iterator.hasNext();
	}

	@Override
	public AbstractNode next()
	{
		return (AbstractNode) iterator.next();
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the size
	 */
	public int getSize()
	{
		return size;
	}

}
