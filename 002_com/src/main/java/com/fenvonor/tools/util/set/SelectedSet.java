package com.fenvonor.tools.util.set;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>Implementation of a Struct object with the following attributes:
 * <ul>
 *   <li>selectedValue: An attribute</li>
 *   <li>values: A set of possible values for an attribute</li>
 * </ul>
 * </p>
 */

public class SelectedSet implements Serializable, Cloneable{
	
	static final long serialVersionUID=-5399392163214073999L;

    protected Set values;

    protected Object selectedValue;

    /**
     * The caller's set is stored without copying, so later changes on either side are shared. The
     * selected value is not checked against the values.
     */
    public SelectedSet(Set values, Object selectedValue) {
        this.values = values;
        this.selectedValue = selectedValue;
    }

    /**
     * A TreeSet requires added values to be mutually comparable and non-null, otherwise add
     * throws.
     */
    public SelectedSet() {
    	this.values = new TreeSet();
    }

    public Set getValues() {
        return values;
    }

	public void setValues(Set values) {
		this.values = values;
	}

    public Object getSelectedValue() {
        return selectedValue;
    }

	public void add(Object value) {
		values.add(value);
	}

	/**
	 * Shallow copy: the clone shares the values set with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
	}
	
	public String toString() {
		return "Selected: " + selectedValue + ", Values: " + values;
	}
}
