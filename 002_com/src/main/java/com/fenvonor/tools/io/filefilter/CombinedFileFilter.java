package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * CombinedFileFilter is an implementation of FileFilter, that allows
 *  to combine multiple filters with 'and' and 'or' strategy.
 */
public class CombinedFileFilter implements FileFilter {

	/**
	 *  Flag which causes AND attached FileFilters.
	 */
	public static final int AND_MODE = 0;

	/**
	 *  Flag which causes OR attached FileFilters.
	 */
	public static final int OR_MODE = 1;

	/**
	 * A filter equal to one already held is stored once. Iteration order is unspecified, so the
	 * filters may run in any order.
	 */
	private HashSet filters = new HashSet();
	private int mode;

	/**
	 *  Create a CombinedFileFilter for a specific mode.
	 *  
	 *  @param mode one of AND_MODE or OR_MODE
	 */
	public CombinedFileFilter(int mode) {
		this(mode, null);
	}
	
	/**
	 *  Creates a CombinedFileFilter with a specific mode and FileFilters.
	 *  
	 *  @param mode one of AND_MODE or OR_MODE
	 *  @param filters  attached FileFilters.
	 *  
	 *  @throws IllegalArgumentException if the mode is invalid (not AND_MODE or OR_MODE).
	 */
	public CombinedFileFilter(int mode, Collection filters) {
		// The single-argument constructor also passes through this check.
		if (mode != AND_MODE && mode != OR_MODE)
			throw new IllegalArgumentException("Illegal combine mode: " + mode);
		this.mode = mode;
		// A null or empty collection leaves the set empty.
		if (filters != null && filters.size() > 0) {
			addFileFilters(filters);
		}
	}

	/**
	 *  Adds a single FileFilter.
	 *  
	 *  @param filter a FileFilter.
	 *  @return <code>true</code> if the FileFilter was added successfully, 
	 *  <code>false</code> otherwise (f.e. added before).
	 */
	public boolean addFileFilter(FileFilter filter) {
		return filters.add(filter);
	}

	/**
	 *  Adds multiple FileFilters at a time to this CombinedFileFilter.
	 *  
	 *  @param filters multiple FileFilters to be added.
	 *  @return <code>true</code> if any FileFilter was added, 
	 *  <code>false</code> otherwise (f.e. added before).
	 */
	public boolean addFileFilters(Collection filters) {
		return this.filters.addAll(filters);
	}
	
	/**
	 *  Removes a FileFilter from this CombinedFileFilter.
	 *  
	 *  @param filter a FileFilter
	 *  @return <code>true</code> if the FileFilter was removed, 
	 *  <code>false</code> otherwise (f.e. not added before).
	 */
	public boolean removeFileFilter(FileFilter filter) {
		return filters.remove(filter);
	}

	/**
	 *  Removes multiple FileFilters at a time from this CombinedFileFilter.
	 *  
	 *  @param filters multiple FileFilters to be removed.
	 *  @return <code>true</code> if any FileFilter was removed.
	 */
	public boolean removeFileFilters(Collection filters) {
		return this.filters.removeAll(filters);
	}

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		Iterator it = filters.iterator();
		FileFilter ff;
		// The start value is neutral: true for AND and false for OR. So an empty set accepts every
		// file in AND mode and none in OR mode.
		boolean rv = (mode == AND_MODE);
		while (it.hasNext()) {
			ff = (FileFilter) it.next();
			boolean x = ff.accept(pathname);
			// Evaluation short-circuits. The remaining filters are not called once the result is
			// decided.
			if (mode == AND_MODE) {
				// Break up, return false, if one didn't accept
				if (!(rv = (rv && x))) {
					return false;
				}
			} else {
				// Break up, return true, if one did accept
				if ((rv = (rv || x))) {
					return true;
				}
			}
		}
		return rv;
	}
}
