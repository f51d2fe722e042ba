/*
 * A named list of NamedColor entries, found by entry name: putEntry recolors the entry that
 * already has the name or appends a new one, and findEntry does a linear scan comparing names with
 * equals.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import java.awt.Color;
import java.util.Iterator;

/*
 *  a ColorSet is a name list;
 */
public class NamedColorSet extends NamedItemList {

	// ---------------------------------------------------------------------------------------------------
	public NamedColor getEntry(int index) {

		// An out-of-range index returns null instead of throwing.
		if (index < 0 || index >= items.size()) return null;

		NamedColor namedColor = (NamedColor) items.get(index);
		return namedColor;
	}

	// ---------------------------------------------------------------------------------------------------
	public void addEntry(String name, Color color) {
		putEntry(name, color);
	}

	// ---------------------------------------------------------------------------------------------------
	public void putEntry(String name, Color color) {

		// Names stay unique among entries added here, because a match only has its color replaced.
		NamedColor existingNamedColor = findEntry(name);

		if (existingNamedColor != null) {
			existingNamedColor.setColor(color);
		} else {
			items.add(new NamedColor(name, color));
		}
	}

	// ---------------------------------------------------------------------------------------------------
	/*
	 * retrieve the entry with a specific name
	 */
	public NamedColor findEntry(String name) {

		// run over all entries and return if the entry has been found

		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			NamedColor namedColor = (NamedColor) iter.next();
			// Calls equals on each stored name, so a stored null name throws NullPointerException
			// here, while a null argument just matches nothing.
			if (namedColor.getName().equals(name)) return namedColor;
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------------
}
