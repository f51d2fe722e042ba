package com.fenvonor.tools.io;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * This Comparator compare Java File objects for their suffix different than the
 * default which is able to compare only for the raw paths (as strings). If any
 * paths are equals, the order of the suffixs are decide by the list who coming
 * into this comparator. The caseless flag defines whether the path comparison
 * should be case-insensitive, true means its case-insensitive.
 * 
 */
public class FileSuffixComparator implements Comparator {

	private List suffixOrder;
	private boolean caseless;
	private boolean ascending;

	/**
	 * The Constructor
	 * 
	 * @param suffixOrder
	 *            A list of suffixs which should be ordered
	 * @param caseless
	 *            If true, the path comparison are case-insensitive
	 * @param ascending		True will do the sorting ascendend, false descendend
	 */
	public FileSuffixComparator(List suffixOrder, boolean caseless, boolean ascending) {
		
		super();
		this.ascending = ascending;
		this.caseless = caseless;
		this.suffixOrder = suffixOrder;
		
	}

	/**
	 * Compares the two given File objects.
	 * 
	 * @return minus if o1 < o2, 0 if o1 = o2, plus if o1 > o2
	 */
	@Override
	public int compare(Object o1, Object o2) {
		
		// Non-File objects sort after Files when ascending and before them when descending. Two
		// non-Files compare as equal.
		if (!(o1 instanceof File)) {
			if (!(o2 instanceof File)) {
				return 0;
			} else {
				return this.ascending ? +1 : -1;
			}
		} else if (!(o2 instanceof File)) {
			if (!(o1 instanceof File)) {
				return 0;
			} else {
				return this.ascending ? -1 : +1;
			}
		}
		
		File f1 = (File) o1;
		File f2 = (File) o2;
		
		String path1 = f1.getAbsolutePath();
		String suffix1 = f1.getName();
		if (this.caseless) {
			path1 = path1.toLowerCase();
			suffix1 = suffix1.toLowerCase();
		}
		
		// The suffix starts after the first dot, so "a.tar.gz" has suffix "tar.gz" and its path
		// loses ".tar.gz".
		int index = suffix1.indexOf('.');
		if (index == -1) {
			// With no dot the suffix is empty and the path keeps its full form.
			suffix1 = "";
		} else {
			suffix1 = suffix1.substring(index + 1);
			path1 = path1.substring(0, path1.length()
					- (suffix1.length() + 1));
		}
		
		String path2 = f2.getAbsolutePath();
		String suffix2 = f2.getName();
		if (this.caseless) {
			path2 = path2.toLowerCase();
			suffix2 = suffix2.toLowerCase();
		}
		
		index = suffix2.indexOf('.');
		if (index == -1) {
			suffix2 = "";
		} else {
			suffix2 = suffix2.substring(index + 1);
			path2 = path2.substring(0, path2.length()
					- (suffix2.length() + 1));
		}
		
		if (path1.equals(path2)) {

			// A suffix missing from the list gives -1, so it sorts before all listed suffixes when
			// ascending. For example, with [xml, txt], "a.txt" minus "a.xml" is 1 - 0 = 1, so
			// a.xml comes first.
			int index1 = this.suffixOrder.indexOf(suffix1);
			int index2 = this.suffixOrder.indexOf(suffix2);
			
			if (this.ascending) {
				return index1 - index2;
			} else {
				return index2 - index1;
			}
			
		} else {
			
			if (this.ascending) {
				// Only paths with their suffix removed are compared here, lower-cased when
				// caseless.
				return path1.compareTo(path2);
			} else {
				return path2.compareTo(path1);
			}
			
		}
		
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("FileSuffixComparator[suffixOrder:");
		builder.append(suffixOrder);
		builder.append(",caseless:");
		builder.append(caseless);
		builder.append(",ascending:");
		builder.append(ascending);
		builder.append("]");
		return builder.toString();

	}

}
