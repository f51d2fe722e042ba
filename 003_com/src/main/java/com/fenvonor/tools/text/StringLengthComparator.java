package com.fenvonor.tools.text;

import java.util.Comparator;

/**
 * Comparator for sorting Strings in ascending/descending order using
 * string length instead of string content.
 * 
 *        
 */
public class StringLengthComparator implements Comparator {

	private boolean asc = true;

	/**
	 * Constructor set sorting order to ascending order.
	 * 
	 */
	public StringLengthComparator() {
	}

	/**
	 * Constructor with parameter to specify sorting order.
	 * 
	 */
	public StringLengthComparator(boolean asc) {
		this.asc = asc;
	}

	/**
	 * Sort by length of String.
	 * 
	 * @param o1 first object in comparison
	 * @param o2 second object in comparison
	 * @return an integer indicating integer indicating the differents of the compared objects.
	 * 
	 *         See <code>java.util.Comparator#compare</code>.
	 */

	public int compare(Object o1, Object o2) {
		// String.valueOf turns null into "null", so null sorts as length 4. The difference cannot
		// overflow because both lengths are non-negative.
		return asc ? String.valueOf(o1).length() - String.valueOf(o2).length() :
		String.valueOf(o2).length() - String.valueOf(o1).length();
	}
}
