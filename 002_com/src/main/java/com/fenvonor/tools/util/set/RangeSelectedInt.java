package com.fenvonor.tools.util.set;

import java.io.Serializable;

/**
 * <p>Implementation of a Struct object with the following attributes:
 * <ul>
 *   <li>selectedValue: An attribute</li>
 *   <li>minValue: Minimum value of an attribute range</li>
 *   <li>maxValue: Maximum value of an attribute range</li>
 * </ul>
 * </p>
 */
public class RangeSelectedInt 
	implements Serializable, Cloneable {

	static final long serialVersionUID=-5399392163214073902L;

	/**
	 * The defaults span the whole int range, so any value is accepted until bounds are set.
	 */
	private int maxValue = Integer.MAX_VALUE;
	private int minValue = Integer.MIN_VALUE;
	private Integer selectedValue;
	
	/** Returns the maxValue. */
	public int getMaxValue() {
		return maxValue;
	}

	/** Sets the maxValue. */
	public void setMaxValue(int maxValue) {
		// Bounds are checked only in setSelectedValue. Narrowing them later does not revalidate an
		// existing selection, and min greater than max rejects every non-null value.
		this.maxValue = maxValue;
	}

	/** Returns the minValue. */
	public int getMinValue() {
		return minValue;
	}

	/** Sets the minValue. */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public String toString() {
		return "min: " + minValue + ", max: " + maxValue + " selected value: " + selectedValue;
	}

	/** Returns the selectedValue. */
	public Integer getSelectedValue() {
		return selectedValue;
	}

	/** Sets the selectedValue.
	 * The selectedValue may be null or must meet criteria: minValue <= selectedValue <= maxValue
	 * @throws IllegalArgumentException if Validation Error 
	 * */
	public void setSelectedValue(Integer selectedValue) throws IllegalArgumentException {
		
		// Error: Criteria not met
		if (selectedValue != null && 
				(selectedValue.intValue() < minValue || selectedValue.intValue() > maxValue)) {
			throw new IllegalArgumentException("Invalid Value: "
					+ " Value is : " + selectedValue + " but must be "
					+ ">= " + minValue + " and "
					+ "<= " + maxValue);
		}
		
		// Null is always accepted and clears the selection.
		this.selectedValue = selectedValue;
	}
	
	/**
	 * A shallow copy is enough here because all fields are ints or immutable Integer.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
