package com.fenvonor.tools.util.set;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

public class SelectedSet implements Serializable, Cloneable {
    static final long serialVersionUID = -5399392163214073999L;
    protected Set values;

    protected Object selectedValue;

    /**
     * @param s
     *            a set of values
     * @param sel
     *            a selected value
     */
    public SelectedSet(Set s, Object sel) {
        // The set is kept by reference, so later changes to it show through here; the selection is
        // not checked to be a member.
        values = s;
        selectedValue = sel;
    }

    public SelectedSet() {
        super();
        // Natural ordering: add then needs mutually comparable, non-null elements, or the TreeSet
        // throws.
        values = new TreeSet();
    }

    /**
     * @return Returns the values
     */
    public Set getValues() {
        return values;
    }

    /**
     * @param values
     *            The values to set.
     */
    public void setValues(Set values) {
        this.values = values;
    }

    /**
     * @return Returns the selectedValue
     */
    public Object getSelectedValue() {
        return selectedValue;
    }

    /**
     * add an element
     * 
     * @param obj
     *            an object
     */
    public void add(Object obj) {
        values.add(obj);
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares this values set with the original.
        return super.clone();
    }

    /**
     * @param selectedValue
     *            The selectedValue to set.
     */
    public void setSelectedValue(Object selectedValue) {
        this.selectedValue = selectedValue;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Selected: " + selectedValue + ", Values: " + values;
    }
}
