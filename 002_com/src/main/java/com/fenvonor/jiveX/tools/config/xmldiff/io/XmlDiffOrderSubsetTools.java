package com.fenvonor.jiveX.tools.config.xmldiff.io;

import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffOrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Helper methods for merging lists of XmlDiffOrderItem.
 *
 */
public class XmlDiffOrderSubsetTools {

	private XmlDiffOrderSubsetTools() {
		// prevent instantiation of fully static class
	}


	/**
	 * Merges two lists of XmlDiffOrderItem into the result list:
	 * Items from the diff are kept only if they are available in the first list,
	 * available items unknown to the diff are added.
	 * 
	 * @param itemsAvailable List of available elements 
	 * @param itemsFromDiff List from the diff, may contain XmlDiffConstants.FUTURE_ITEMS
	 * @return Merged list
	 */
	public static List<XmlDiffOrderItem> mixConfigAndDiff(List<XmlDiffOrderItem> itemsAvailable, List<XmlDiffOrderItem> itemsFromDiff) {
		// Example: available is [A,B,F] and the diff is [B,F(disabled),X], with F the FUTURE_ITEMS
		// marker. The kept items are [B,F], and the new item A goes before F with its enabled
		// flag, giving [B,A,F]. X is dropped.
		Set<String> valuesAvailable = getValues(itemsAvailable);
		Set<String> valuesFromDiff = getValues(itemsFromDiff);

		List<XmlDiffOrderItem> result = new ArrayList<>();

		// add all values from diff that are still available in config
		List<XmlDiffOrderItem> diffItems = itemsFromDiff
				.stream()
				.filter(item -> valuesAvailable.contains(item.getValue()))
				.collect(Collectors.toList());
		// Diff order wins for items known to both lists. The FUTURE_ITEMS entry is kept only if
		// itemsAvailable also contains it.
		result.addAll(diffItems);

		// add all new values from config (which are not known to the diff)
		List<XmlDiffOrderItem> newItems = itemsAvailable
				.stream()
				.filter(item -> !valuesFromDiff.contains(item.getValue()))
				.collect(Collectors.toList());
		// New items keep their order from itemsAvailable.
		insertNewItems(newItems, result);

		return result;
	}


	/**
	 * Adds the given items to the given list or inserts it before the future
	 * items group if it exists. The "enabled" flag is then taken from the future
	 * items.
	 */
	private static void insertNewItems(List<XmlDiffOrderItem> newItems, List<XmlDiffOrderItem> result) {
		int futureItemsIndex = getFutureItemsIndex(result);
		if (futureItemsIndex >= 0) {
			// future items contained, add before the "future items" element
			Boolean newItemsEnabled = result.get(futureItemsIndex).getSetEnabled();
			List<XmlDiffOrderItem> newItemsWithModifiedEnabled = newItems
					.stream()
					.map(item -> new XmlDiffOrderItem(item.getValue(), newItemsEnabled))
					.collect(Collectors.toList());
			// Inserting at the marker's index places the new items directly before it.
			result.addAll(futureItemsIndex, newItemsWithModifiedEnabled);
		} else {
			// no future elements, just add them to the end
			result.addAll(newItems);
		}
	}


	/**
	 * Find the index of the FUTURE_ITEMS entry in the given list.
	 * @param result List to search in.
	 * @return Index of the "[future items]" group in the list,
	 * 	or -1 if not contained.
	 */
	private static int getFutureItemsIndex(List<XmlDiffOrderItem> result) {
		for (int i = 0; i < result.size(); i++) {
			// Only the first marker counts.
			if (XmlDiffConstants.FUTURE_ITEMS.equals(result.get(i).getValue())) {
				return i;
			}
		}
		return -1;
	}
	

	/**
	 * Checks for existence of the FUTURE_ITEMS group in the given list.
	 * @param result List to check.
	 * @return True if FUTURE_ITEMS found. False if not found.
	 */
	public static boolean containsFutureItem(List<XmlDiffOrderItem> result) {
		return getFutureItemsIndex(result) != -1;
	}
	


	
	private static Set<String> getValues(List<XmlDiffOrderItem> itemsFromConfig) {
		// Duplicates collapse, since only membership is used.
		return itemsFromConfig.stream().map(XmlDiffOrderItem::getValue).collect(Collectors.toSet());
	}

}
