package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a TreeTable. It extends TreeModel
 * to add methods for getting inforamtion about the number of columns to
 * display and the string to display as well as the value to display for
 * a particular node for a given column.
 *
 */
public interface TreeTableModel2 extends TreeModel
{
    /** Returns the number of available columns. */
    int getColumnCount();

    /** Returns the type for each column. */
    Class<?> getColumnClass(int column);

    /** Returns the name for a particular column. */
    String getColumnName(int column);

    /** Returns the value to be displayed for node <code>node</code>, at column  <code>column</code>.*/
    Object getValueAt(Object node, int column);

    /** Indicates whether the the value for node <code>node</code>, at column  <code>column</code> is editable.*/
    boolean isCellEditable(Object node, int column);

    /** Sets the value for node <code>node</code>,  at column <code>column</code>. */
    void setValueAt(Object aValue, Object node, int column);

    /** Returns the column that contains a hierarchical data.  */
    int getHierarchicalColumn();
}
