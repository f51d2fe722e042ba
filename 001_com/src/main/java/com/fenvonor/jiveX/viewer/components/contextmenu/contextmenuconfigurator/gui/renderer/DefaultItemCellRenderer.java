/*
 * Table cell renderer that shows a ConfiguratorItem through the item's own component, painting
 * placeholders in the selection colour and all other items in the table colour. Any other value
 * gets the default label rendering. For items, selection and focus are ignored.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorItem;
import com.fenvonor.tools.awt.Palette;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultItemCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent item = null;
        if (value instanceof ConfiguratorItem) {
            ConfiguratorItem configuratorItem = (ConfiguratorItem)value;
            item = configuratorItem.getComponent();
            if(configuratorItem.isPlaceholder()){
                item.setBackground(Palette.TABLE_SELECTION_BACKGROUND);
            }else{
                item.setBackground(Palette.TABLE_BACKGROUND);
            }
        }
        if(item != null){
            return item;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
