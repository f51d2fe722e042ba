/*
 * Puts the key overlay from createKeyComponent to the left of the inherited bottom corner, which
 * is pinned to the SOUTH of its own panel; both are made non-opaque so what lies behind them shows
 * through.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

public class StackedOverlayFactory extends CornerOverlayFactory2 {

	
	@Override
	public JComponent createBottomComponent(OverlayProperties properties) {
		
		JComponent orientation = super.createBottomComponent(properties);
		JComponent keys = createKeyComponent(properties);
		
		orientation.setOpaque(false);
		keys.setOpaque(false);
		
		CornerBorderPanel panel = new CornerBorderPanel();
		panel.add(orientation, BorderLayout.SOUTH);
		
		CornerBorderPanel wrapper = new CornerBorderPanel();
		wrapper.add(keys, BorderLayout.WEST);
		wrapper.add(panel, BorderLayout.EAST);
		
		return wrapper;
	}

}
