package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <code>EndsWithFileFilter</code> is a FileFilter that accepts all files ending 
 * with the defined string.
 * 
 */
public class EndsWithFileFilter implements FileFilter {

	private String suffix;
	
	/**
	 * Creates a EndsWithFileFilter with the defined suffix.
	 * 
	 * @param suffix
	 */
	public EndsWithFileFilter(String suffix) {
		this.suffix = suffix;
	}
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		// Only the name is compared, not the path, and case counts. For example, ".txt" accepts
		// "a.txt" but not "a.TXT".
		return f.getName().endsWith(this.suffix);
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// This serves as the description when the filter is wrapped by
		// FileFilterFileFilterConverter.
		return this.suffix;
	}
	
}
