/*
 * Table cell renderer that shows a ConfigItem as the item's own view component, light grey when
 * locked and the table background otherwise. Any other value returns this renderer as it is,
 * without going through the superclass's text setup.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigItem;
import com.fenvonor.tools.awt.Palette;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ItemTableCellRenderer extends DefaultTableCellRenderer{

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent component = null;
        
        if(value instanceof ConfigItem){
            final ConfigItem configItem = (ConfigItem) value;
            
            component = configItem.getView();
            
            // The background is set in both branches, so the view always carries a colour that
            // matches its current locked state.
            if(configItem.isLocked()){
                component.setBackground(Palette.LIGHT_GREY);
            }else{
                component.setBackground(Palette.TABLE_BACKGROUND);
            }
        }
        
        if (null != component) {
            return component;
        } else {
            return this;
        }
    }
    
}
