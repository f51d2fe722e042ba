package com.fenvonor.jiveX.tools.swing.table;

/**
 * A filter to be used on a JTable.
 * 
 */
public interface Filter<T> {

    /**
     * Tests whether the table entry should be included.
     * 
     * @param value the <code>entry</code> to be tested.
     * 
     * @return Returns <code>true</code>, if the filter accepts the entry, <code>false</code>
     *         otherwise.
     */
    boolean accept(T value);
}
