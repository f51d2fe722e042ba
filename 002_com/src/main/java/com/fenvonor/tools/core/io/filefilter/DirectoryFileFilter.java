package com.fenvonor.tools.core.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * The class <code>DirectoryFileFilter</code> is used to filter directories.
 * 
 * It accepts only directory files and rejects all other files.
 */
public class DirectoryFileFilter implements FileFilter {

	/**
	 * Tests if the specified file is a directory.
	 * 
	 * @param pathname
	 *            the file to check
	 * @return <code>true</code> if and only if the name should be included
	 *         in the file list; <code>false</code> otherwise.
	 */
	public boolean accept(File pathname) {
		// isDirectory is false for paths that do not exist, so missing entries are rejected; a
		// null pathname throws NullPointerException.
		if (pathname.isDirectory()) {
			return true;
		}
		return false;
	}

}
