package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * LastModifiedFileFilter is an implementation of FileFilter, which allows 
 *  to accept only files which are last modified in specific ranges.
 * 
 * 
 */
public class LastModifiedFileFilter implements FileFilter {

	private long min;
	private long max;
	
	/**
	 * Creates a LastModifiedFileFilter with min/max modification time stamps
	 * 
	 * @param min
	 * @param max
	 */
	public LastModifiedFileFilter(long min, long max) {
		this.min = min;
		this.max = max;
	}
	
	/**
	 * Creates a LastModifiedFileFilter with min modification time stamps
	 * 
	 * @param min
	 */
	public LastModifiedFileFilter(long min) {
		this.min = min;
		this.max = Long.MAX_VALUE;
	}
	
	/**
	 * Creates a LastModifiedFileFilter with max modification time stamps
	 * 
	 * @param max
	 */
	public LastModifiedFileFilter(double max) {
		this.min = Long.MIN_VALUE;
		// A double argument selects this overload, since a long picks the min-only constructor.
		// The cast truncates any fraction.
		this.max = (long) max;
	}
	
	

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		final long mod = pathname.lastModified();
		
		// Both bounds are inclusive. lastModified returns 0 for a missing file, which passes
		// whenever min is at most 0.
		return (mod >= min) && (mod <= max);
	}

}
