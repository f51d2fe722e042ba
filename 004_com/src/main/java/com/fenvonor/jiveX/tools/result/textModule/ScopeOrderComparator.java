package com.fenvonor.jiveX.tools.result.textModule;

import java.util.Comparator;

/**
 * Comparator for order in list of textModules.
 * The order in a list should be
 * <ol>
 *   <li>global textModules (scope=ALL) order ascending,</li>
 *   <li>group textModules (scope=GROUP), order ascending,</li>
 *   <li>user textModules (scope=USER), order ascending</li>
 * </ol>
 */
public class ScopeOrderComparator implements Comparator {

	/**
	 * A null or unknown scope ranks 2, the same as USER, so such modules sort after ALL and GROUP.
	 */
	private static int scopeRank(String scope) {
		if (TextModuleStore.TYPE_ALL.equals(scope)) {
			return 0;
		}
		if (TextModuleStore.TYPE_GROUP.equals(scope)) {
			return 1;
		}
		return 2;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		TextModule tm1 = (TextModule)o1;
		TextModule tm2 = (TextModule)o2;
		int s1 = scopeRank(tm1.getType());
		int s2 = scopeRank(tm2.getType());
		if (s1 > s2) {
			return 1;
		}
		if (s1 < s2) {
			return -1;
		}
		int order1 = tm1.getOrderNo();
		int order2 = tm2.getOrderNo();
		// Comparing with > and < instead of subtracting avoids int overflow when two orders lie
		// far apart.
		if (order1 > order2) {
			return 1;
		}
		if (order1 < order2) {
			return -1;
		}
        return 0;
	}
}
