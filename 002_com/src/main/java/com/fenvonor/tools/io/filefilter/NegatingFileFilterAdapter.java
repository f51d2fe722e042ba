package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <code>NegatingFileFilterAdapter</code> acts as a wrapper for FileFilter 
 * implementations to provide a negated version of a certain filter.
 * 
 * @see NegatingFilenameFilterAdapter
 */
public class NegatingFileFilterAdapter implements FileFilter {

	/**
	 * The target can be replaced at runtime. accept dereferences it unconditionally, so it must be
	 * non-null whenever accept runs.
	 */
	private FileFilter fileFilter;

	/**
	 * Creates a new NegatingFileFilterAdapter associated with the FileFilter
	 * passed to the constructor.
	 * 
	 * @param fileFilter
	 */
	public NegatingFileFilterAdapter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}
	
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		// The target is read on each call, so setTargetFileFilter affects the next accept.
		return !this.fileFilter.accept(pathname);
	}


	
	/**
	 * Returns the FileFilter associated with the NegatingFileFilterAdapter.
	 * 
	 * @return the fileFilter.
	 */
	public FileFilter getTargetFileFilter() {
		return fileFilter;
	}

	/**
	 * Sets the FileFilter associated with the NegatingFileFilterAdapter
	 * 
	 * @param fileFilter the fileFilter to set.
	 */
	public void setTargetFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}
}
