/*
 * Check-box cell renderer: a ConfiguratorItem is shown through its own component, with
 * placeholders in the selection colour. Other values become the renderer's checked state. Booleans
 * are used directly, and strings go through Boolean.parseBoolean, so only a case-insensitive
 * "true" checks the box.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer;

import com.fenvonor.jiveX.tools.swing.CheckBoxCellRenderer;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorItem;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ItemCellRenderer extends CheckBoxCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent item = null;
        if (value instanceof ConfiguratorItem) {
            ConfiguratorItem configuratorItem = (ConfiguratorItem)value;
            item = configuratorItem.getComponent();
            if(configuratorItem.isPlaceholder()){
                item.setBackground(Palette.TABLE_SELECTION_BACKGROUND);
            }
        }
        // The checked state is set even when the item's component is returned instead of this
        // renderer.
        if (value instanceof java.lang.Boolean) {
            setSelected((Boolean)value);
        } else if (value instanceof java.lang.String) {
            setSelected(java.lang.Boolean.parseBoolean((String)value));
        }else{
            setSelected(false);
        }
        if(item != null){
            return item;
        }
        return this;
    }

    /**
     * The renderer itself always reports the table background, whatever background was set on it.
     */
    @Override
    public Color getBackground() {
        return Palette.TABLE_BACKGROUND;
    }
}
