package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <code>DoesNotContainStringFilenameFilter</code> is a FilenameFilter that accepts
 * all files that do not contain the defined substring.
 * 
 */
public class DoesNotContainStringFilenameFilter implements FilenameFilter {

	private String containsNot;
	
	/**
	 * Creates a DoesNotContainStringFilenameFilter with the defined substring.
	 * 
	 * @param containsNot
	 */
	public DoesNotContainStringFilenameFilter(String containsNot) {
		this.containsNot = containsNot;
	}
	
	
	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File parent, String name) {
		// This is the inverse of ContainsStringFilenameFilter: parent is ignored and matching is
		// case-sensitive. An empty substring rejects every name.
		return !(name.indexOf(containsNot) != -1);
	}
}
