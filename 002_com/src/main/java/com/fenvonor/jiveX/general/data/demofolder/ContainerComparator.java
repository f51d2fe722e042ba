/*
 * Orders demo-list containers and lets callers switch between ascending and descending order.
 */
package com.fenvonor.jiveX.general.data.demofolder;

import java.util.Comparator;

public interface ContainerComparator extends Comparator<DemoListContainer> {
	void setSortOrder(boolean asc);
	public int compare(DemoListContainer o1, DemoListContainer o2);
}
