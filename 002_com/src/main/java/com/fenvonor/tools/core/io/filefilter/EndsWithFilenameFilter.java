package com.fenvonor.tools.core.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Provides functionality to filter file names that end with given suffix.
 */
public class EndsWithFilenameFilter implements FilenameFilter {

	private String suffix;

	/**
	 * Creates a new EndsWithFilenameFilter.
	 * 
	 * @param suffix
	 *            the suffix to check for
	 */
	public EndsWithFilenameFilter(String suffix) {
		// The suffix is not checked here; a null suffix only fails, with NullPointerException, on
		// the first accept call.
		this.suffix = suffix;
	}

	/**
	 * Tests if a specified file should be included in a file list.
	 * 
	 * @param dir
	 *            the directory in which the file was found.
	 * @param name
	 *            the name of the file.
	 * @return <code>true</code> if and only if the name should be included
	 *         in the file list; <code>false</code> otherwise.
	 */
	public boolean accept(File dir, String name) {
		// Case-sensitive test on the bare name; dir is ignored, so ".TXT" does not match a suffix
		// of ".txt".
		return name.endsWith(this.suffix);
	}

	public String toString() {
		return "EndsWithFilenameFilter" + "[suffix=" + this.suffix + "]";
	}
}
