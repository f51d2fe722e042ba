/*
 * Extends the item overlay so that its createVariant2 and createVariant3 slots also carry a footer
 * corner component, which is shown only while the series paint settings report isCentered. Each
 * method first takes the ItemOverlayFactory result for its slot. Under one alignment (LEFT_ALIGNED
 * for createVariant2, RIGHT_ALIGNED for createVariant3) it stacks both inherited slots into one
 * column beside the footer. Under DEFAULT it places the parts side by side.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.CornerComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerVisibilityPanel;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.settings.RendererSettings;

public class BorderedOverlayFactory extends ItemOverlayFactory {

	/**
	 * @see com.fenvonor.jiveX.viewer.components.overlays.factories.ItemOverlayFactory#createVariant2(com.fenvonor.rendering.overlays.properties.PropertyStore)
	 */
	@Override
	public JComponent createVariant2(PropertyStore store) {
		
		JComponent itemPane = super.createVariant2(store);

		// The store must hold a non-null Alignment under this key: a null value makes the equals
		// calls below throw NullPointerException, and any other type fails the cast.
		Alignment alignement = (Alignment)store.getProperty("OVERLAY ALIGNMENT");
		
		// Returned as it is for any alignment other than LEFT_ALIGNED and DEFAULT, so
		// RIGHT_ALIGNED gets an empty OverlayPanel and itemPane goes nowhere.
		JComponent panel = new OverlayPanel();
		
		if (alignement.equals(Alignment.LEFT_ALIGNED))
		{
			JComponent component = createFooterComponent(store);
			RendererSettings sPS = store.getSeriesPaint("SERIESPAINTPROPERTIES");
			component.setVisible(sPS.isCentered());
			
			// createFooterComponent must return a CornerComponent or this cast throws; the
			// visibility panel replaces the plain OverlayPanel made above.
			panel = new CornerVisibilityPanel((CornerComponent)component);
					
			// Under LEFT_ALIGNED the inherited createVariant3 takes neither of its branches and
			// returns a bare OverlayPanel, so the lower half of this column holds nothing.
			JComponent bottomLeft  = super.createVariant3(store);
	        BorderLayoutPanel buttonAndName = new BorderLayoutPanel();
	        buttonAndName.add(itemPane, BorderLayout.NORTH);
	        buttonAndName.add(bottomLeft, BorderLayout.SOUTH);
			
	        JComponent bottomRight = new OverlayPanel();
	        CezanneBorderLayout layoutR = new CezanneBorderLayout();
	        bottomRight.setLayout(layoutR);
	        bottomRight.add(buttonAndName, BorderLayout.SOUTH);
	        
	        panel.add(bottomRight, BorderLayout.EAST);
	        
	        JComponent bottomLeftImageBoxes = new OverlayPanel();
	        CezanneBorderLayout layoutL = new CezanneBorderLayout();
	        bottomLeftImageBoxes.setLayout(layoutL);
	        bottomLeftImageBoxes.add(component, BorderLayout.SOUTH);
	        
	        panel.add(bottomLeftImageBoxes, BorderLayout.WEST);
	        
		}else if (alignement.equals(Alignment.DEFAULT)){
			panel.add(itemPane, BorderLayout.EAST);			
		}
		
		return panel;
	}
	
	/**
	 * @see com.fenvonor.jiveX.viewer.components.overlays.factories.ItemOverlayFactory#createVariant3(com.fenvonor.rendering.overlays.properties.PropertyStore)
	 */
	@Override
	public JComponent createVariant3(PropertyStore store) {

		JComponent overlay = super.createVariant3(store);
		
		Alignment alignement = (Alignment)store.getProperty("OVERLAY ALIGNMENT");
		
		// The footer and its wrapper are built for every alignment, so a LEFT_ALIGNED store gets
		// back a CornerVisibilityPanel to which this method adds nothing.
		JComponent component = createFooterComponent(store);
		RendererSettings sPS = store.getSeriesPaint("SERIESPAINTPROPERTIES");
		component.setVisible(sPS.isCentered());
		
		JComponent panel = new CornerVisibilityPanel((CornerComponent)component);
		
		JComponent imageBoxes = new OverlayPanel();
        CezanneBorderLayout layoutR = new CezanneBorderLayout();
        imageBoxes.setLayout(layoutR);
        imageBoxes.add(component, BorderLayout.SOUTH);
		
		if (alignement.equals(Alignment.RIGHT_ALIGNED)) 
		{
			// The inherited createVariant2 runs neither of its branches under RIGHT_ALIGNED, so
			// only the OverlayCornerPanel it returns goes on top of this column.
			JComponent seriesOverlay  = super.createVariant2(store);
	        BorderLayoutPanel buttonAndName = new BorderLayoutPanel();
	        buttonAndName.add(seriesOverlay, BorderLayout.NORTH);
	        buttonAndName.add(overlay, BorderLayout.CENTER);
	        JComponent overlayPanel = new OverlayPanel();
	        CezanneBorderLayout layoutO = new CezanneBorderLayout();
	        overlayPanel.setLayout(layoutO);
	        overlayPanel.add(buttonAndName, BorderLayout.SOUTH);
	        
	        
	        panel.add(overlayPanel, BorderLayout.WEST);
	        panel.add(imageBoxes, BorderLayout.EAST);
		}
		else if (alignement.equals(Alignment.DEFAULT)) 
		{
			panel.add(overlay, BorderLayout.WEST);			
			// This add moves component out of imageBoxes, because a Swing component has only one
			// parent at a time.
			panel.add(component, BorderLayout.EAST);
		}
		
		return panel;
	}
	
	
}
