package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <code>StartsWithFileFilter</code> is a FileFilter accepting all files that
 * start with the defined string. 
 * 
 */
public class StartsWithFileFilter implements FileFilter {

	private String startsWith;

	/**
	 * Creates a StartsWithFileFilter with the defined string.
	 * 
	 * @param startsWith
	 */
	public StartsWithFileFilter(String startsWith) {
		this.startsWith = startsWith;
	}
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		// Only the name is compared, case-sensitively. An empty prefix accepts every file.
		return f.getName().startsWith(this.startsWith);
	}
}
