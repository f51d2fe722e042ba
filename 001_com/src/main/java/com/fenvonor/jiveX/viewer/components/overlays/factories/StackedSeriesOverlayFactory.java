/*
 * Applies the same key-plus-bottom wrapping to SeriesOverlayFactory's bottom corner: key overlay
 * WEST, the series bottom panel SOUTH inside an EAST panel, both non-opaque so what lies behind
 * them shows through, with the null top and right corners left as inherited.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

public class StackedSeriesOverlayFactory extends SeriesOverlayFactory {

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
