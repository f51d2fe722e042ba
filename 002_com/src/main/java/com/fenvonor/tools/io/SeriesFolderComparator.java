/*
 * Orders objects by the number after a leading "ser" in a File's name or in the object's string
 * form, falling back to -1 when there is no prefix or the number fails to parse, and flips the
 * sign for descending order.
 */
package com.fenvonor.tools.io;

import java.io.File;
import java.util.Comparator;

/**
 * Orders names of the form "ser&lt;number&gt;" by their number; other names
 * count as -1.
 */
public class SeriesFolderComparator implements Comparator {
	private boolean ascending = true;
	
	public SeriesFolderComparator() {
		this(true);
	}
	
	public SeriesFolderComparator(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(Object o1, Object o2) {
		long l1, l2;
		// Both keys start at -1, so a failed parse such as "serX" sorts like a name without the
		// prefix.
		l1 = l2 = -1;
		
		try {
			String n = null;
			if(o1 instanceof File) {
				n = ((File) o1).getName();
			} else { 
				n = String.valueOf(o1);
			}
			if(n.startsWith("ser"))
				l1 = Long.parseLong(n.substring(3));
		}
		catch(Exception e) {
			//ignore
		}
		try {
			String n = null;
			if(o2 instanceof File) {
				n = ((File) o2).getName();
			} else { 
				n = String.valueOf(o2);
			}
			if(n.startsWith("ser"))
				l2 = Long.parseLong(n.substring(3));
			
		}
		catch(Exception e) {
			//ignore
		}

		// Numeric comparison, so "ser2" against "ser10" gives -1 and "ser2" comes first when
		// ascending.
		int i = 0;
		if (l2 > l1) {
			i = -1;
		} else if (l1 > l2) {
			i = 1;
		}
		if(ascending)
			return i;
		else
			return (i * -1);
	}

}
