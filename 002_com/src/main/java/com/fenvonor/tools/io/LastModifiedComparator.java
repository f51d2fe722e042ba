package com.fenvonor.tools.io;

import java.io.File;
import java.util.Comparator;

/**
 * sort by last modified
 */
public class LastModifiedComparator implements Comparator<File> {
	private boolean ascending = true;

	public LastModifiedComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(File firstFile, File secondFile) {
		long l0 = 0, l1 = 0, ld = 0;
		String n0 = null, n1 = null;
		if (firstFile != null) {
			l0 = firstFile.lastModified();
			n0 = firstFile.getAbsolutePath();
		}
		if (secondFile != null) {
			l1 = secondFile.lastModified();
			n1 = secondFile.getAbsolutePath();
		}
		// Equal times are broken by absolute path. A null file counts as time 0 with no path,
		// which sorts before any path.
		ld = l0 - l1;
		if (ld == 0) {
			ld = (n0 == null) ? ((n1 == null) ? 0 : -1) : ((n1 == null) ? 1 : n0.compareTo(n1));
		}
		if (!ascending) {
			ld *= -1;
		}
		// The result is 1, -1, or 0 for the same file.
		return ld > 0 ? 1 : (ld < 0 ? -1 : 0);
	}

}
