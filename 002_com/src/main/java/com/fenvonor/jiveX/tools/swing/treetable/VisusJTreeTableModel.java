package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * Like TreeTableModel but without a hierarchical column. It adds fire methods so callers can
 * notify the model's listeners.
 */
public interface VisusJTreeTableModel extends TreeModel {

    /**
     * Returns the number of available columns.
     * 
     * @return the number of available columns
     * 
     */
    public int getColumnCount();

    /**
     * Returns the name of column number <CODE>column</CODE>.
     * 
     * @param column
     *            the column being queried
     * @return a string containing the name of <CODE>column</CODE>
     */
    public String getColumnName(int column);

    /**
     * Returns the type for column number <CODE>column</CODE>.
     *
     * @param column index of the column of the model
     *
     * @return class of elements in specified column
     *
     */
    @SuppressWarnings("rawtypes")
    public Class getColumnClass(int column);


    /**
     *
     * Returns the value to be displayed for node <CODE>node</CODE> in column <CODE>column</CODE>
     *
     */
    public Object getValueAt(Object node, int column);

    /**
     * Returns <CODE>true</CODE> if the cell of <CODE>node</CODE> in <CODE>column</CODE>
     * is editable.
     *
     */
    public boolean isCellEditable(Object node, int column);


    /**
     *
     * Sets the value for <CODE>node</CODE> in <CODE>column</CODE>
     *
     */
    public void setValueAt(Object aValue, Object node, int column);


    /**
     * Notifies listeners of children inserted under path. childIndices and children are parallel
     * arrays.
     */
    public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children);

    /**
     * Notifies listeners of removed children under their former parent path. By TreeModelListener
     * convention, the indices are those the children had before removal, in ascending order.
     */
    public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children);

}
