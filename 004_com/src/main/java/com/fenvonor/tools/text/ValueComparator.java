package com.fenvonor.tools.text;

import java.util.Comparator;

/**
 * Compares values of any kind, null included: null comes before any value, values of the same
 * comparable class are compared by their natural order, all others by their text. An instance
 * can sort descending and compare texts ignoring case.
 */
public class ValueComparator implements Comparator<Object> {

	private final boolean ascending;

	private final boolean ignoreCase;

	/** Ascending, case sensitive. */
	public ValueComparator() {
		this(true, false);
	}

	public ValueComparator(final boolean ascending, final boolean ignoreCase) {
		this.ascending = ascending;
		this.ignoreCase = ignoreCase;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		final int result;
		if (ignoreCase && o1 instanceof String && o2 instanceof String) {
			result = ((String) o1).compareToIgnoreCase((String) o2);
		} else {
			result = compareValues(o1, o2);
		}
		return ascending ? result : -result;
	}

	/**
	 * Ascending and case sensitive; null before any text.
	 */
	public static int compare(final String s1, final String s2) {
		return compareValues(s1, s2);
	}

	/**
	 * Ascending: null before any value, values of the same comparable class by their natural
	 * order, others by their text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compareValues(final Object o1, final Object o2) {
		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}
}
