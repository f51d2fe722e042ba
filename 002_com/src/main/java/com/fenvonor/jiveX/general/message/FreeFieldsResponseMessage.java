/*
 * Collects client update items for free fields. It adds items only when they are non-null and
 * reports their count in toString.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.ClientUpdateItem;
import com.fenvonor.tools.collection.Lists;

import java.util.List;

public final class FreeFieldsResponseMessage implements JiveMessage {

	private static final long serialVersionUID = 6617562962908901406L;
	
	/**
	 * Final reference created once per message; the getter returns this same list, so callers can
	 * also add to it directly.
	 */
	private final List<ClientUpdateItem> freeFieldsUpdateItems = Lists.newArrayList();

	/**
	 * Null items are silently skipped, so this method never adds a null entry.
	 */
	public final void addFreeFieldsUpdateItem(ClientUpdateItem freeFields) {
		if (freeFields != null) {
			freeFieldsUpdateItems.add(freeFields);
		}
	}

	public final List<ClientUpdateItem> getFreeFieldsUpdateItems() {
		return freeFieldsUpdateItems;
	}

	@Override
	public final String toString() {
		// Reports only the number of items, not their contents.
		String separator = System.getProperty("line.separator");
		return new StringBuilder()
				.append(getClass().getSimpleName()+":")
				.append(separator)
				.append("Number of items "+freeFieldsUpdateItems.size())
				.toString();
	}
	
}
