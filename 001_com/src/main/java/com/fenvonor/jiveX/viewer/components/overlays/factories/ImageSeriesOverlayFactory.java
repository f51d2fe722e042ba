/*
 * Uses preview text for the annotation overlay and arranges the bottom and left corners by OVERLAY
 * ALIGNMENT around the corners inherited through CornerOverlayFactory2. LEFT_ALIGNED gathers both
 * inherited corners and the footer in the bottom corner, RIGHT_ALIGNED gathers them in the left
 * corner, and DEFAULT keeps the bottom result alone while pairing the left result with the footer.
 * The footer's visibility is left as createFooter returns it.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import com.fenvonor.jiveX.viewer.components.overlays.AnnotationOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.PreviewOverlayText;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.ConfiguredOverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.TomosynthesisPositionComponent;
import com.fenvonor.rendering.overlays.factories.ExtendedOverlayFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JComponent;

/**
 * Builds the bottom and left components, adding the footer overlay next to them.
 */
public class ImageSeriesOverlayFactory extends CornerOverlayFactory2{

	
	@Override
	protected JComponent createLabelOverlay(OverlayProperties properties){
		ExtendedOverlayFactory factory = new ExtendedOverlayFactory();
		return factory.createOverlay(properties);
	}

	@Override
	protected JComponent createComponent(OverlayProperties props,int view){
		// The model goes into the inherited overlayModel field, replaced on each call, and the
		// cast matches the object assigned here.
		overlayModel = new PreviewOverlayText(props,view);
		AnnotationOverlay overlay =new AnnotationOverlay((PreviewOverlayText)overlayModel,view);
		overlay.build();
		
		return overlay;
	}
	
	@Override
	public JComponent createBottomComponent(OverlayProperties properties) {
		
		JComponent definition = super.createBottomComponent(properties);
		// A null alignment makes equals throw NullPointerException; any value but LEFT_ALIGNED and
		// DEFAULT returns the empty OverlayPanel and drops the inherited bottom corner.
		OverlayAlignment alignment = (OverlayAlignment)properties.getProperty("OVERLAY ALIGNMENT");
		
		
		JComponent panel = new OverlayPanel();//build default center component
		if(alignment.equals(OverlayAlignment.LEFT_ALIGNED)){
			JComponent overview = createFooter(properties);
			// createFooter must return a TomosynthesisPositionComponent, else the cast throws
			// ClassCastException.
			panel = new ConfiguredOverlayPanel((TomosynthesisPositionComponent)overview);
			
			// CornerOverlayFactory2 does not override createLeftComponent, so this is the
			// inherited left corner, placed below the bottom one.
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
		
		// Built for every alignment; LEFT_ALIGNED returns the configured panel with nothing added.
		JComponent overview = createFooter(properties);
		ConfiguredOverlayPanel panel = new ConfiguredOverlayPanel((TomosynthesisPositionComponent)overview);
	
		OverlayPanel overviewHolder = new OverlayPanel();
		overviewHolder.setLayout(new CezanneBorderLayout());
		overviewHolder.add(overview, BorderLayout.SOUTH);
		
		if(alignment.equals(OverlayAlignment.RIGHT_ALIGNED)){
			// Bottom corner NORTH above the left corner; the stack goes WEST of the footer holder.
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
