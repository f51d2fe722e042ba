// Stand-in for the JIDE Grids expandable row (com.jidesoft.grid), a commercial library no registry serves:
// a row with child rows that a TreeTable shows below it while it is expanded.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultExpandableRow implements Row
{
	private final List<Row> children = new ArrayList<Row>();

	private DefaultExpandableRow parent;

	private boolean expanded = false;

	public DefaultExpandableRow()
	{
	}

	/**
	 * Subclasses give the values; the plain row has none.
	 */
	@Override
	public Object getValueAt(int column)
	{
		return null;
	}

	public void addChild(Row child)
	{
		children.add(child);
		if (child instanceof DefaultExpandableRow)
		{
			((DefaultExpandableRow) child).parent = this;
		}
	}

	public void removeChild(Row child)
	{
		if (children.remove(child) && child instanceof DefaultExpandableRow)
		{
			((DefaultExpandableRow) child).parent = null;
		}
	}

	public void removeAllChildren()
	{
		for (Row child : new ArrayList<Row>(children))
		{
			removeChild(child);
		}
	}

	public List<Row> getChildren()
	{
		return Collections.unmodifiableList(children);
	}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	/**
	 * Sorts the children (and theirs) with the comparator.
	 */
	void sortChildren(java.util.Comparator<Row> comparator)
	{
		children.sort(comparator);
		for (Row child : children)
		{
			if (child instanceof DefaultExpandableRow)
			{
				((DefaultExpandableRow) child).sortChildren(comparator);
			}
		}
	}
}
