package com.fenvonor.tools.io;

import java.io.File;
import java.util.Comparator;

/**
 * Compares two files. If both are files or both are folders, it compares their names so that the result is <0, =0,
 * or >0 just like the basic String/Integer/etc comparison.<br>
 * If one is a folder, the other one is a file, the folder is less ( < 0 ).
 */
public final class FilenameComparator implements Comparator<File> {
	/** if this is true, the "A-a" delta also counts. */
	private boolean caseSensitive;
	/** whether the order is ascending */
	private boolean ascending;

	/**
	 * CTOR - case sensitive and ascending
	 */
	public FilenameComparator() {
		this(true, true);
	}

	/**
	 * CTOR - ascending
	 * 
	 * @param sensitive - whether case sensitive of not
	 */
	public FilenameComparator(boolean sensitive) {
		this(sensitive, true);
	}

	/**
	 * CTOR
	 * 
	 * @param sensitive - whether case sensitive of not
	 * @param ascending - whether ascending order or not
	 */
	public FilenameComparator(boolean sensitive, boolean ascending) {
		caseSensitive = sensitive;
		this.ascending = ascending;
	}

	// see interface
	@Override
	public final int compare(File first, File second) {
		// Nulls come first, then folders before files, then names. Descending order reverses all
		// of these, so folders then come last. isDirectory asks the file system on every call, so
		// a missing path counts as a file.
		int value = 0;
		// The same reference, including two nulls, is equal.
		if (first == second) {
			value = 0;
		} else if (first == null) {
			value = -1;
		} else if (second == null) {
			value = 1;
		} else if (first.isDirectory() && !second.isDirectory()) {
			// only 1st is folder -> 1st less
			value = -1;
		} else if (!first.isDirectory() && second.isDirectory()) {
			// only 2nd is folder -> 2nd less
			value = 1;
		} else {
			// same format (both are folder or both file)
			if (caseSensitive) {
				value = first.getName().compareTo(second.getName());
			} else {
				// Lowercasing uses the default locale.
				value = first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
			}
		}

		if (ascending) {
			return value;
		} else {
			return -value;
		}
	}

	public final boolean isCaseSensitive() {
		return caseSensitive;
	}

	public final void setCaseSensitive(boolean sensitive) {
		caseSensitive = sensitive;
	}
}
