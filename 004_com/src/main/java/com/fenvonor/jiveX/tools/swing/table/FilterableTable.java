package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.VisusJTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * Shows the items of a {@link VisusTableModel} in a {@link VisusJTable}: the selection is
 * handed out as items, rows can be sorted by one column (clicking a header when sorting is
 * enabled) and the shown rows can be narrowed by a {@link Filter} when filtering is enabled.
 * Table events (for example "columnEditingEnd", "columnSortReset") go to the action listeners.
 *
 * @param <T> the item type of the rows
 */
public class FilterableTable<T>
{
    private final VisusJTable table;

    /**
     * The table whose header shows the sort column and direction.
     */
    final VisusJTable header;

    private final VisusTableModel<T> model;

    private final TableRowSorter<VisusTableModel<T>> sorter;

    private final EventListenerList listeners = new EventListenerList();

    private boolean filterEnabled = true;

    private boolean sortEnabled = true;

    private Filter<T> filter = null;

    private int sortColumn = -1;

    private boolean sortAscending = true;

    public FilterableTable(VisusJTable table, VisusTableModel<T> model)
    {
        this.table = table;
        this.header = table;
        this.model = model;
        table.setModel(model);
        sorter = new TableRowSorter<VisusTableModel<T>>(model);
        table.setRowSorter(sorter);
        applyColumnWidths();
    }

    /**
     * Gives each column the width its model asks for (widths of 0 or less are left alone).
     */
    private void applyColumnWidths()
    {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            TableColumn column = table.getColumnModel().getColumn(i);
            int width = model.getColumnWidth(column.getModelIndex());
            if (width > 0)
            {
                column.setPreferredWidth(width);
            }
        }
    }

    public VisusJTable getTable()
    {
        return table;
    }


    /**
     * @param enabled false: every item is shown whatever filter is set
     */
    public void setFilterEnabled(boolean enabled)
    {
        this.filterEnabled = enabled;
        refreshFilter();
    }


    /**
     * Shows only the items the filter accepts (while filtering is enabled); null shows all.
     */
    public void applyFilter(Filter<T> newFilter)
    {
        this.filter = newFilter;
        refreshFilter();
    }

    private void refreshFilter()
    {
        if (filterEnabled && filter != null)
        {
            final Filter<T> active = filter;
            sorter.setRowFilter(new javax.swing.RowFilter<VisusTableModel<T>, Integer>()
            {
                @Override
                public boolean include(Entry<? extends VisusTableModel<T>, ? extends Integer> entry)
                {
                    return active.accept(model.getElement(entry.getIdentifier().intValue()));
                }
            });
        }
        else
        {
            sorter.setRowFilter(null);
        }
    }

    /**
     * @param enabled false: the header does not sort and the rows keep the order of the items
     */
    public void setSortEnabled(boolean enabled)
    {
        this.sortEnabled = enabled;
        for (int i = 0; i < model.getColumnCount(); i++)
        {
            sorter.setSortable(i, enabled);
        }
        if (!enabled)
        {
            setSort(-1, true);
        }
    }


    public void applySort(int column, boolean ascending)
    {
        setSort(column, ascending);
    }

    /**
     * Sets the sort column and direction; a column below 0 shows the items in their own order.
     */
    public void setSort(int column, boolean ascending)
    {
        this.sortColumn = column;
        this.sortAscending = ascending;
        if (column < 0)
        {
            sorter.setSortKeys(null);
        }
        else
        {
            List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>(1);
            keys.add(new RowSorter.SortKey(column, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
            sorter.setSortKeys(keys);
        }
        header.setHeaderSort(column, ascending);
    }



    /**
     * Sorts the rows again by the current sort column.
     */
    public void sort()
    {
        sorter.sort();
    }

    /**
     * @return the items in the order of the model
     */
    public List<T> getItems()
    {
        return model.getAllElements();
    }

    /**
     * Replaces the items; the selection is kept for items that are still there.
     */
    public void setItems(Collection<T> items)
    {
        List<T> selected = getSelectedItems();
        model.setElements(items);
        table.clearSelection();
        for (T item : selected)
        {
            addToSelection(item);
        }
    }

    /**
     * The first selected item, or null if none is selected.
     */
    public T getSelectedItem()
    {
        List<T> selected = getSelectedItems();
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * @return the items of the selected rows, in the order shown
     */
    public List<T> getSelectedItems()
    {
        int[] rows = table.getSelectedRows();
        List<T> result = new ArrayList<T>(rows.length);
        for (int row : rows)
        {
            result.add(model.getElement(table.convertRowIndexToModel(row)));
        }
        return result;
    }


    /**
     * Selects the row of the given item only; nothing changes if it is not shown.
     */
    public void select(T item)
    {
        int viewRow = viewRowOf(item);
        if (viewRow >= 0)
        {
            table.setRowSelectionInterval(viewRow, viewRow);
        }
    }

    private void addToSelection(T item)
    {
        int viewRow = viewRowOf(item);
        if (viewRow >= 0)
        {
            table.addRowSelectionInterval(viewRow, viewRow);
        }
    }

    private int viewRowOf(T item)
    {
        int modelRow = model.getRowNumberOfElement(item);
        return modelRow < 0 ? -1 : table.convertRowIndexToView(modelRow);
    }

    /**
     * Shows the column names of the model again (after the language changed).
     */
    public void updateLocale()
    {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setHeaderValue(model.getColumnName(column.getModelIndex()));
        }
        table.getTableHeader().repaint();
    }


    /**
     * Tells the action listeners about a table event; the event name is the action command.
     */
    public void fireEvent(String name)
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
        for (ActionListener listener : listeners.getListeners(ActionListener.class))
        {
            listener.actionPerformed(event);
        }
    }

}
