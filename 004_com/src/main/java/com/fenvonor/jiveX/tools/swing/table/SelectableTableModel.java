package com.fenvonor.jiveX.tools.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding one item of type T per row, in row order. Subclasses give the columns
 * (getColumnCount, getColumnName, getValueAt); {@link FilterableTable} shows the items and maps
 * the selected rows back to them.
 *
 * @param <T> the item type of the rows
 */
@SuppressWarnings("serial")
public abstract class SelectableTableModel<T> extends AbstractTableModel
{
    private final List<T> items = new ArrayList<T>();

    public SelectableTableModel()
    {
    }

    @Override
    public int getRowCount()
    {
        return items.size();
    }

    /**
     * @param rowIndex row index of the model
     * @return the item of that row
     */
    public T getItem(int rowIndex)
    {
        return items.get(rowIndex);
    }

    /**
     * @return a copy of the items in row order
     */
    public List<T> getItems()
    {
        return new ArrayList<T>(items);
    }

    /**
     * Replaces all items.
     */
    public void setItems(Collection<T> newItems)
    {
        items.clear();
        if (newItems != null)
        {
            items.addAll(newItems);
        }
        fireTableDataChanged();
    }

    /**
     * @return the model row of the item (by equals), -1 if it is not held
     */
    public int indexOf(Object item)
    {
        return items.indexOf(item);
    }

    /**
     * @param columnIndex model index of the column
     * @return the preferred width of the column; 0 or less leaves the table's own width
     */
    public int getColumnWidth(int columnIndex)
    {
        return -1;
    }
}
