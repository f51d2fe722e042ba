package com.fenvonor.tools.util.set;

import java.util.Set;

/**
 * <p>Implementation of a Struct object with the following attributes:
 * <ul>
 *   <li>selectedValue: An attribute</li>
 *   <li>values: A set of possible values for an attribute</li>
 *   <li>minValue: Minimum value of an attribute range</li>
 *   <li>maxValue: Maximum value of an attribute range</li>
 * </ul>
 * </p>
 */
public class RangeSelectedSet extends SelectedSet implements Cloneable {

	static final long serialVersionUID=-5399392163214073901L;

	/**
	 * Bounds are only stored. Nothing checks the values or the selection against them.
	 */
	private Object maxValue = null;
	private Object minValue = null;
	
	public RangeSelectedSet() {}

	public RangeSelectedSet(Set<?> values, Object selectedValue) {
		super(values, selectedValue);
	}

	/** Returns the maxValue. */
	public Object getMaxValue() {
		return maxValue;
	}

	/** Sets the maxValue. */
	public void setMaxValue(Object maxValue) {
		this.maxValue = maxValue;
	}

	/** Returns the minValue. */
	public Object getMinValue() {
		return minValue;
	}

	/**
	 * Shallow copy through SelectedSet, so the clone shares the same values set.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** Sets the minValue. */
	public void setMinValue(Object minValue) {
		this.minValue = minValue;
	}
	
	public String toString() {
		return "min: " + minValue + ", max: " + maxValue + " " + super.toString();
	}
}
