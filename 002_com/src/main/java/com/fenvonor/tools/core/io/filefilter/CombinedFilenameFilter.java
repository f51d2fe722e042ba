package com.fenvonor.tools.core.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Collects FilenameFilter objects and provides a single filter that chains them
 * in an <tt>and</tt> or <tt>or</tt> kind of way.
 */
public class CombinedFilenameFilter implements FilenameFilter {
	/**
	 * Combines filters like <i>this and that and lastOne</i>.
	 */
	public static final int AND_MODE = 0;
	/**
	 * Combines filters like <i>this or that or lastOne</i>.
	 */
	public static final int OR_MODE = 1;

	/**
	 * Holds the FilenameFilter objects.
	 */
	private HashSet filters;
	/**
	 * The combine mode of the filters added. Can be either
	 * {@link CombinedFilenameFilter#AND_MODE} or
	 * {@link CombinedFilenameFilter#OR_MODE}.
	 */
	private int mode;

	/**
	 * Constructs a new CombinedFilenameFilter without any filters. Filters must
	 * be added using addFilenameFilter.
	 * 
	 * @param mode
	 *            the mode by which the filters must be combined.<br>
	 *            Valid values are {@link CombinedFilenameFilter#AND_MODE} or
	 *            {@link CombinedFilenameFilter#OR_MODE}.
	 * @throws IllegalArgumentException
	 *             if the combine mode is invalid.
	 */
	public CombinedFilenameFilter(int mode) {
		this(mode, null);
	}

	/**
	 * @param mode
	 *            the mode by which the filters must be combined.<br>
	 *            Valid values are {@link CombinedFilenameFilter#AND_MODE} or
	 *            {@link CombinedFilenameFilter#OR_MODE}.
	 * @param filenameFilters
	 *            a Collection object holding instances of FilenameFilter.
	 * @throws IllegalArgumentException
	 *             if the combine mode is invalid.
	 */
	public CombinedFilenameFilter(int mode, Collection filenameFilters) {
		// A HashSet keeps one copy of each filter (by equals) and gives no evaluation order, so
		// filters must not depend on running in any order.
		this.filters = new HashSet();
		if (mode != AND_MODE && mode != OR_MODE) {
			throw new IllegalArgumentException(("Illegal combine mode: " + mode));
		}
		this.mode = mode;
		// A null or empty collection leaves the filter with no filters, which accept() treats as
		// accept-all in AND mode and reject-all in OR mode.
		if (filenameFilters != null && filenameFilters.size() > 0) {
			addFilenameFilters(filenameFilters);
		}
	}

	/**
	 * Returns false if an equal filter is already held.
	 */
	public boolean addFilenameFilter(FilenameFilter filter) {
		return this.filters.add(filter);
	}

	/**
	 * Adds several filters at once.
	 * 
	 * @param filters
	 *            the filters must be instances of FilenameFilter!
	 */
	public boolean addFilenameFilters(Collection filters) {
		return this.filters.addAll(filters);
	}

	public boolean removeFilenameFilter(FilenameFilter filter) {
		return filters.remove(filter);
	}

	public boolean removeFilenameFilters(Collection filters) {
		return this.filters.removeAll(filters);
	}

	public boolean accept(File pathname, String filename) {
		// With no filters the loop never runs and the result comes only from the mode check below.
		boolean accepted = false;
		Iterator it = this.filters.iterator();
		FilenameFilter ff;
		while (it.hasNext()) {
			// A non-FilenameFilter element added through a raw Collection fails here with
			// ClassCastException, not when it is added.
			ff = (FilenameFilter) it.next();
			accepted = ff.accept(pathname, filename);
			// Short-circuits: AND stops at the first rejection, OR at the first acceptance, so
			// later filters are not called.
			if (this.mode == AND_MODE) {
				if (!accepted) return false;
			}
			else {
				if (accepted) return true;
			}
		}
		if (this.mode == AND_MODE) {
			return true;
		}
		else {
			return false;
		}
	}
}
