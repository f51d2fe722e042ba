package com.fenvonor.tools.comparison;

/**
 * A comparison of two values, e.g. "greater than".
 */
public interface Comparison {

	/**
	 * True if o1 stands in this relation to o2 (e.g. o1 &gt; o2).
	 */
	public boolean compare(Object o1, Object o2);

	/**
	 * The operator this comparison carries out.
	 */
	public ComparisonOperator getOperator();
}
