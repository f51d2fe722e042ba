/*
 * Table model over a list of ConfigItems with two columns: a visibility checkbox and the item
 * itself, rendered as a LabelItem. Locked items return themselves in both columns and cannot be
 * edited. Checking a row also shows the first locked item below it.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ConfigTableModel extends AbstractTableModel {

    /**
     * The constructor keeps the given list itself, so visibility changes made here are seen by
     * whoever shares that list.
     */
    private List<ConfigItem> items;


    public ConfigTableModel(final List<ConfigItem> items) {
        super();
        this.items = items;
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return items.size();
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return 2;
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final ConfigItem configItem = items.get(rowIndex);

        // Checked before the column, so a locked row returns the ConfigItem even for column 0,
        // whose declared class is Boolean.
        if (configItem.isLocked()) {
            return configItem;
        } else if (columnIndex == 0) {
            return configItem.isVisible();
        } else {
            return configItem;
        }
    }


    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        Class<?> classType = null;
        switch (columnIndex) {
        case 0:
            classType = Boolean.class;
            break;
        default:
            classType = LabelItem.class;
            break;
        }
        return classType;
    }


    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (columnIndex == 0) {
            final ConfigItem configItem = items.get(rowIndex);
            return !configItem.isLocked();
        }
        // Reached only for columns other than 0, so those columns are never editable.
        return columnIndex == 0;
    }


    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(final Object aValue,  final int rowIndex,  final int columnIndex) {
        if (columnIndex == 0) {
            final ConfigItem configItem = items.get(rowIndex);
            configItem.setVisible(((Boolean) aValue).booleanValue());
            // Example: with rows A, B, locked S, C, checking A also shows S, while unchecking A
            // leaves S as it was.
            if (((Boolean)aValue).booleanValue()) {
                for (int i = rowIndex+1; i < items.size(); i++) {
                    final ConfigItem item = items.get(i);
                    if (item.isLocked()) {
                        item.setVisible(true);
                        break;
                    }
                }                
            }
        }
    }
    
    
    public ConfigItem getItem(final int index) {
        return items.get(index);
    }
}
