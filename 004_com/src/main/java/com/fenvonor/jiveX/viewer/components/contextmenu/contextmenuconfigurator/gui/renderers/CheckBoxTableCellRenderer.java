/*
 * Table cell renderer: a ConfigItem value is shown as that item's own view component, with a light
 * grey background when the item is locked. Any other value leaves the inherited checkbox as the
 * result, selected from a Boolean or a "true"/"false" string.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers;

import com.fenvonor.jiveX.tools.swing.CheckBoxCellRenderer;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigItem;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class CheckBoxTableCellRenderer extends CheckBoxCellRenderer {
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent component = null;
        
        if(value instanceof ConfigItem){
            final ConfigItem configItem = (ConfigItem) value;
            component = configItem.getView();
            // Only locked items have their background changed here; an unlocked item's view keeps
            // whatever background it already had.
            if(configItem.isLocked()){
                
                component.setBackground(Palette.LIGHT_GREY);
            }
        }
        
        // The checkbox state is set on every call, even when a ConfigItem view is returned
        // instead. Boolean.parseBoolean gives true only for "true" in any letter case; every other
        // type, including null, clears the box.
        if(value instanceof Boolean){
            setSelected((Boolean) value);
        }else if(value instanceof String){
            setSelected(Boolean.parseBoolean((String)value));
        }else {
            setSelected(false);
        }
        
        if (null != component) {
            return component;
        } else {
            return this;
        }
    }
    
    @Override
    public Color getBackground() {
    	return Palette.TABLE_BACKGROUND;
    }
}
