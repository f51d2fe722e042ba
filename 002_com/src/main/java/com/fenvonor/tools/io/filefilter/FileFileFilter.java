package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter that accepts only normal files (no directories).
 *
 */
public class FileFileFilter implements FileFilter {

	public FileFileFilter() {
	}

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		// Rejects directories and also paths that do not exist.
		return pathname.isFile();
	}
}
