package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <code>ContainsStringFilenameFilter</code> is a FilenameFilter that accepts
 * all files that contain the defined substring.
 *
 */
public class ContainsStringFilenameFilter implements FilenameFilter {

	private String contains;

	/**
	 * Creates a ContainsStringFilenameFilter with the defined substring.
	 *
	 * @param contains
	 */
	public ContainsStringFilenameFilter(String contains) {
		this.contains = contains;
	}


	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File parent, String name) {
		// Only the bare name is searched, case-sensitively, and parent is ignored. An empty
		// substring matches every name.
		return name.indexOf(contains) != -1;
	}
}
