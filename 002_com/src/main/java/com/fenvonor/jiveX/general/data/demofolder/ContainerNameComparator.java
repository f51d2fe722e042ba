/*
 * Sorts containers by name with a collator at secondary strength, for the locale in the
 * com.fenvonor.ui.language system property (default "de"). This ignores case differences but not
 * accents. Equal names are compared by instance UID, and the result stays 0 when either UID is
 * null.
 */
package com.fenvonor.jiveX.general.data.demofolder;

import com.fenvonor.tools.util.locale.Locales;

import java.text.Collator;

public class ContainerNameComparator implements ContainerComparator {
	Collator collator = Collator.getInstance(Locales.getLocale(System.getProperty("com.fenvonor.ui.language", "de"))); 
	private boolean asc;
	
	public ContainerNameComparator() {
		this(true);
	}
	
	public ContainerNameComparator(boolean asc) {
		collator.setStrength(java.text.Collator.SECONDARY);
		this.asc = asc;
	}

	public void setSortOrder(boolean asc) {
		this.asc = asc;
	}

	public int compare(DemoListContainer o1, DemoListContainer o2) {
		String name1 = o1.getString("containerName");
		String name2 = o2.getString("containerName");
		int result = collator.compare(name1, name2);
		// The UID tie-break comes after this negation, so it stays ascending even when the order
		// is descending.
		if (!asc) {
			result *= -1;
		}
		if (result == 0) {
			// equal names: order by instance UID
			String c1 = o1.getInstanceUID();
			String c2 = o2.getInstanceUID();
			if (c1 != null && c2 != null) {
				result = c1.compareTo(c2);
			}
		}
		return result;
	}
	
}
