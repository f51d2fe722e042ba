/*
 * Limits the overlay to its bottom and left corners, placing a label overlay shown only when the
 * series paint settings report filtered, or, for the DEFAULT left corner, a note overlay shown
 * only when they report retained. createLabelOverlay and createNoteOverlay are resolved on the
 * runtime class, so subclasses such as AlignedSeriesOverlayFactory change what these corners hold.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.AlignedOverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.OverlayVisibilityPanel;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

/**
 * Builds the bottom and left components; no top and right components are created.
 */
public class SeriesOverlayFactory extends CornerOverlayFactory2{


	@Override
	public JComponent createTopComponent(OverlayProperties properties) {
		return null;
	}

	@Override
	public JComponent createRightComponent(OverlayProperties properties) {
		return null;
	}
	
	@Override
	public JComponent createBottomComponent(OverlayProperties properties) {
		
		JComponent label = createLabelOverlay(properties);
		label.setVisible(properties.getRenderingComponent("SERIESPAINTPROPERTIES").isFiltered());
		OverlayVisibilityPanel panel = new OverlayVisibilityPanel(label);
		
		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		// A null alignment makes equals throw NullPointerException. LEFT_ALIGNED puts the label in
		// the CENTER slot and DEFAULT puts it WEST; for RIGHT_ALIGNED no branch adds it, and
		// createLeftComponent carries it instead.
		if(alignment.equals(OverlayAlignment.LEFT_ALIGNED)){
			JComponent seriesComponent = super.createLeftComponent(properties);
			
			CornerBorderPanel leftPanel = new CornerBorderPanel();
			leftPanel.add(seriesComponent, BorderLayout.SOUTH);
			
			panel.add(label, BorderLayout.CENTER);
		}else if(alignment.equals(OverlayAlignment.DEFAULT)){
	
			panel.add(label, BorderLayout.WEST);
		}
		
		
		return panel;
	}
	
	@Override
	public JComponent createLeftComponent(OverlayProperties properties) {
		JComponent panel = new OverlayPanel();
		
		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		// LEFT_ALIGNED matches neither branch and returns the empty OverlayPanel.
		if(alignment.equals(OverlayAlignment.RIGHT_ALIGNED)){
			JComponent seriesComponent = createLabelOverlay(properties);
			seriesComponent.setVisible(properties.getRenderingComponent("SERIESPAINTPROPERTIES").isFiltered());
			
			panel = new OverlayVisibilityPanel(seriesComponent);
			
			CornerBorderPanel rightPanel = new CornerBorderPanel();
			JComponent top = super.createBottomComponent(properties);
			
			rightPanel.add(top, BorderLayout.NORTH);
			panel.add(seriesComponent,BorderLayout.EAST);
			
		}else if(alignment.equals(OverlayAlignment.DEFAULT)){
			// The note overlay follows the retained flag, while the label overlays in this class
			// follow the filtered flag.
			JComponent noteOverlay = createNoteOverlay(properties);
			noteOverlay.setVisible(properties.getRenderingComponent("SERIESPAINTPROPERTIES").isRetained());
			panel = new AlignedOverlayPanel(noteOverlay);
			panel.add(noteOverlay, BorderLayout.EAST);
		}
	
		return panel;
	}
}
