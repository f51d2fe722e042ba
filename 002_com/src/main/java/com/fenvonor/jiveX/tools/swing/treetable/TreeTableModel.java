package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * Tree model that also supplies column data. VisusJTreeTable draws and edits as a tree every
 * column whose getColumnClass returns TreeTableModel.class.
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Returns the number of columns.
     * 
     * @return the number of columns
     */
    int getColumnCount();

    /**
     * Returns the name of column number {@code column}.
     * 
     * @param column the column being queried
     * @return a string containing the name of {@code column}
     */
    String getColumnName(int column);

    /**
     * Returns the type for column number {@code column}.
     * 
     * @param column the column being queried
     * @return the type
     */
    Class<?> getColumnClass(int column);

    /**
     * Returns the column that is a hierarchy.
     * 
     * @return int - the column
     */
    int getHierarchicalColumn();

    /**
     * Returns the value to be displayed when node node is in column column.
     * 
     * @param node object
     * @param column index
     * @return Object - the value
     */
    Object getValueAt(Object node, int column);

    /**
     * Returns true if node in column column is editable.
     * 
     * @param node object
     * @param column index
     * @return boolean - if the cell is editable
     */
    boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for node in column.
     * 
     * @param aValue value
     * @param node object
     * @param column index
     */
    void setValueAt(Object aValue, Object node, int column);

}
