/*
 * Orders map entries by the natural ordering of their values; CommandMap.sortByValue uses it to
 * sort commands by description.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.Comparator;
import java.util.Map;

/*
 * Value comparator aux class
 */
final class ValueComparator implements Comparator<Map.Entry> {
	public int compare(Map.Entry o1, Map.Entry o2) {
		return ((Comparable) o1.getValue()).compareTo(o2.getValue());
	}
}
