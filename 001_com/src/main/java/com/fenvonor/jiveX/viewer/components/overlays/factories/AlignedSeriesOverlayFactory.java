/*
 * Lays out the bottom and left corners of a series overlay by the OVERLAY ALIGNMENT property,
 * starting from SeriesOverlayFactory's versions of both. LEFT_ALIGNED gathers the series bottom
 * label and the footer in the bottom corner, RIGHT_ALIGNED gathers them in the left corner, and
 * DEFAULT keeps the bottom result alone while pairing the left result with the footer. The footer
 * comes from createFooter and is shown only when the series paint settings report grayscale.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.ConfiguredOverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.TomosynthesisPositionComponent;
import com.fenvonor.rendering.overlays.factories.ExtendedOverlayFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

/**
 * Builds the bottom and left components, adding the footer overlay next to them.
 */
public class AlignedSeriesOverlayFactory extends SeriesOverlayFactory{

	
	@Override
	protected JComponent createLabelOverlay(OverlayProperties properties){
		
		// SeriesOverlayFactory's corner builders call createLabelOverlay, so the label they place
		// comes from here.
		ExtendedOverlayFactory factory = new ExtendedOverlayFactory();
		return factory.createOverlay(properties);
	}
	
	@Override
	public JComponent createBottomComponent(OverlayProperties properties) {
		
		JComponent definition = super.createBottomComponent(properties);
		// A null alignment makes equals throw NullPointerException; any value but LEFT_ALIGNED and
		// DEFAULT returns the empty OverlayPanel and drops the superclass result.
		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		
		
		JComponent panel = new OverlayPanel();//build default center component
		if(alignment.equals(OverlayAlignment.LEFT_ALIGNED)){
			JComponent overview = createFooter(properties);
			overview.setVisible(properties.getRenderingComponent("SERIESPAINTPROPERTIES").isGrayscale());
			// The cast needs a TomosynthesisPositionComponent from createFooter, else it throws
			// ClassCastException.
			panel = new ConfiguredOverlayPanel((TomosynthesisPositionComponent)overview);
			
			// With LEFT_ALIGNED the superclass left builder matches none of its branches and
			// returns an empty OverlayPanel.
			JComponent seriesComponent = super.createLeftComponent(properties);
			
			CornerBorderPanel leftPanel = new CornerBorderPanel();
			leftPanel.add(definition, BorderLayout.NORTH);
			leftPanel.add(seriesComponent, BorderLayout.SOUTH);
		
			JComponent leftPanelHolder = new OverlayPanel();
			leftPanelHolder.setLayout(new CezanneBorderLayout());
			leftPanelHolder.add(leftPanel, BorderLayout.SOUTH);
			panel.add(leftPanelHolder, BorderLayout.EAST);
			
			
			JComponent overviewHolder = new OverlayPanel();
			overviewHolder.setLayout(new CezanneBorderLayout());
			overviewHolder.add(overview, BorderLayout.SOUTH);
			panel.add(overviewHolder, BorderLayout.WEST);
		}else if(alignment.equals(OverlayAlignment.DEFAULT)){
			panel.add(definition,BorderLayout.EAST);
		}
		
		
		return panel;
	}
	
	@Override
	public JComponent createLeftComponent(OverlayProperties properties) {
		JComponent seriesControl = super.createLeftComponent(properties);
		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		
		JComponent overview = createFooter(properties);
		overview.setVisible(properties.getRenderingComponent("SERIESPAINTPROPERTIES").isGrayscale());
		ConfiguredOverlayPanel panel = new ConfiguredOverlayPanel((TomosynthesisPositionComponent)overview);
	
		OverlayPanel overviewHolder = new OverlayPanel();
		overviewHolder.setLayout(new CezanneBorderLayout());
		overviewHolder.add(overview, BorderLayout.SOUTH);
		
		if(alignment.equals(OverlayAlignment.RIGHT_ALIGNED)){
			// With RIGHT_ALIGNED the superclass bottom builder returns its visibility panel
			// without adding the label, while seriesControl holds the label.
			JComponent seriesControlComponent = super.createBottomComponent(properties);
			
			CornerBorderPanel rightPanel = new CornerBorderPanel();
			rightPanel.add(seriesControlComponent, BorderLayout.NORTH);
			rightPanel.add(seriesControl, BorderLayout.CENTER);
			
			OverlayPanel rightPanelHolder = new OverlayPanel();
			rightPanelHolder.setLayout(new CezanneBorderLayout());
			rightPanelHolder.add(rightPanel, BorderLayout.SOUTH);
			
			
			panel.add(rightPanelHolder, BorderLayout.WEST);
			panel.add(overviewHolder,BorderLayout.EAST);
			
		}else if(alignment.equals(OverlayAlignment.DEFAULT)){
			panel.add(seriesControl,BorderLayout.WEST);
			// This moves overview out of overviewHolder, since a Swing component has only one
			// parent.
			panel.add(overview,BorderLayout.EAST);
		}
	
		
		return panel;
	}
}
