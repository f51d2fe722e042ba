/*
 * Places a header component from createHeaderComponent to the west of the item overlay's
 * createVariant2 slot, which sits in the SOUTH slot of a nested panel on the east side; the other
 * slots come unchanged from ItemOverlayFactory.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class StackedItemOverlayFactory extends ItemOverlayFactory {

    @Override
	public JComponent createVariant2(PropertyStore store) {
        
        JComponent component = super.createVariant2(store);
        JComponent fileName  = createHeaderComponent(store);
        
        // Both parts are made non-opaque so that what lies behind them shows through.
        component.setOpaque(false);
        fileName.setOpaque(false);
        
        BorderLayoutPanel split = new BorderLayoutPanel();
        split.add(component, BorderLayout.SOUTH);
        
        BorderLayoutPanel panel = new BorderLayoutPanel();
        panel.add(fileName, BorderLayout.WEST);
        panel.add(split, BorderLayout.EAST);
        
        return panel;
        
    }
        
}
