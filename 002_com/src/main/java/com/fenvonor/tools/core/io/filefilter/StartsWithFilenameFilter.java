package com.fenvonor.tools.core.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The class <code>StartsWithFilenameFilter</code> is used to filter file names
 * by the first characters.
 * 
 * It accepts only file names starting with the given string and rejects all
 * other files
 * 
 * @see java.io.FilenameFilter
 */
public class StartsWithFilenameFilter implements FilenameFilter {

	private String startsWith;

	/**
	 * Creates a new StartsWithFilenameFilter.
	 * 
	 * @param startsWith
	 *            the String with which the file name should start with
	 */
	public StartsWithFilenameFilter(String startsWith) {
		// The prefix is not checked here; a null prefix only fails, with NullPointerException, on
		// the first accept call.
		this.startsWith = startsWith;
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
		// Case-sensitive prefix test on the bare name; the dir argument is ignored.
		return name.startsWith(this.startsWith);
	}
}
