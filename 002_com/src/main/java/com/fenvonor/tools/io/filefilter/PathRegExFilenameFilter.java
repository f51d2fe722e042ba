package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <code>PathRegExFilenameFilter</code> is a regular expression based filename filter which 
 * is able to include the file's path in a regular expression.
 * 
 */
public class PathRegExFilenameFilter implements FilenameFilter {

	private String regEx;
	
	/**
	 * Creates a PathRegExFilenameFilter accepting all files that
	 * matches to the given regular expression. The file's path is
	 * included for pattern matching. 
	 * 
	 * @param regEx
	 */
	public PathRegExFilenameFilter(String regEx) {
		this.regEx = regEx;
	}
	
	
	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File parent, String name) {
		// matches must cover the whole string. For example, parent "/tmp" and name "a.txt" test
		// "/tmp/a.txt", so the pattern must include the path and the platform separator.
		if (parent == null)
			return name.matches(regEx);		
		else
			return (parent.getPath() + File.separator + name).matches(regEx);
	}
}
