package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <code>NegatingFilenameFilterAdapter</code> acts as a wrapper for FilenameFilter 
 * implementations to provide a negated version of a certain filter.
 * 
 * @see NegatingFileFilterAdapter
 */
public class NegatingFilenameFilterAdapter implements FilenameFilter {

	/**
	 * The target can be replaced at runtime. accept dereferences it unconditionally, so it must be
	 * non-null whenever accept runs.
	 */
	private FilenameFilter filenameFilter;

	/**
	 * Creates a new NegatingFilenameFilterAdapter associated with the FilenameFilter
	 * passed to the constructor.
	 * 
	 * @param filenameFilter
	 */
	public NegatingFilenameFilterAdapter(FilenameFilter filenameFilter) {
		this.filenameFilter = filenameFilter;
	}
	
	
	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File parent, String name) {
		// The result is always the opposite of the current target. A new target set through
		// setTargetFilenameFilter applies from the next call.
		return !this.filenameFilter.accept(parent, name);
	}


	
	/**
	 * Returns the FilenameFilter associated with the NegatingFilenameFilterAdapter.
	 * 
	 * @return the filenameFilter.
	 */
	public FilenameFilter getTargetFilenameFilter() {
		return filenameFilter;
	}

	/**
	 * Sets the FilenameFilter associated with the NegatingFilenameFilterAdapter
	 * 
	 * @param filenameFilter the filenameFilter to set.
	 */
	public void setTargetFilenameFilter(FilenameFilter filenameFilter) {
		this.filenameFilter = filenameFilter;
	}
}
