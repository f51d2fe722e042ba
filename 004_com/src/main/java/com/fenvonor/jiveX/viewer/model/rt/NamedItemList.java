/*
 * Base for ColorScale and NamedColorSet: it holds a list name and an untyped ArrayList that
 * subclasses fill and then cast to their own entry type. It provides size, clear and iteration
 * over that same list.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * NamedItemList is a base class for name item lists;
 */

public class NamedItemList {
	// the arraylist holding the items
	protected ArrayList items;

	// the name of this list
	String name;

	// --------------------------------------------------------------------------------------------------
	public NamedItemList() {
		super();

		// Created empty here so subclasses can add items without a null check.
		items = new ArrayList();
	}

	// --------------------------------------------------------------------------------------------------
	public int size() {
		return items.size();
	}

	// --------------------------------------------------------------------------------------------------
	public void clear() {
		items.clear();
	}

	// --------------------------------------------------------------------------------------------------
	public String getName() {
		return name;
	}

	// --------------------------------------------------------------------------------------------------
	public void setName(String name) {
		this.name = name;
	}
	// --------------------------------------------------------------------------------------------------

	public Iterator iterator() {
		// Returns an iterator over the live list, so changing the list while iterating throws
		// ConcurrentModificationException.
		return items.iterator();
	}
	
	// ---------------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// String concatenation prints a null name as "null" instead of throwing.
		return "" + name;
	}
	// --------------------------------------------------------------------------------------------------
}
