/*
 * Orders FileWithAge entries by lastMod, oldest first, with nulls placed after all non-null
 * entries.
 */
package com.fenvonor.tools.io;

import java.util.Comparator;

public class FileWithAgeComparator implements Comparator<FileWithAge> {

	@Override
	public int compare(FileWithAge o1, FileWithAge o2) {
		if (o1 == null && o2 == null)
			return 0;
		if (o1 == null)
			return 1;
		if (o2 == null)
			return -1;

		return compareLastModification(o1, o2);
	}

	private int compareLastModification(FileWithAge o1, FileWithAge o2) {
		// Only the sign counts: o1=100, o2=250 gives 150, so o1 sorts first.
		long value = o2.getLastMod() - o1.getLastMod();
		if (value > 0)
			return -1;
		if (value < 0)
			return 1;
		return 0;
	}

}
