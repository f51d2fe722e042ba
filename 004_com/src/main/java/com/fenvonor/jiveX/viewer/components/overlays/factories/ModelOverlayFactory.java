/*
 * Series overlay whose corners are annotation components backed by PreviewOverlayText. Its
 * createVariant2 and createVariant3 slots add the footer corner beside the inherited series
 * content, in the same arrangement as BorderedOverlayFactory. This class never calls setVisible on
 * the footer, so the footer keeps whatever visibility createFooterComponent gives it.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.AnnotationCornerComponent;
import com.fenvonor.jiveX.viewer.model.overlay.PreviewOverlayText;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.CornerComponent;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerVisibilityPanel;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class ModelOverlayFactory extends SeriesOverlayFactory {

	@Override
	protected JComponent createComponent(PropertyStore store, int corner) {
		// model is not declared in this class, so it is an inherited field and each call replaces
		// it; the cast cannot fail because model was just assigned a PreviewOverlayText.
		model = new PreviewOverlayText(store,corner);
		AnnotationCornerComponent panel = new AnnotationCornerComponent((PreviewOverlayText) model, corner);
		panel.layoutComponents();
		return panel;
	}
    
    @Override
	public JComponent createVariant2(PropertyStore store) {
		
		// Both super calls in this class reach the versions SeriesOverlayFactory inherits, because
		// it overrides neither createVariant2 nor createVariant3.
		JComponent seriesOverlay = super.createVariant2(store);

		Alignment alignement = (Alignment)store.getProperty("OVERLAY ALIGNMENT");
		
		// Returned unchanged for any alignment other than LEFT_ALIGNED and DEFAULT, so
		// RIGHT_ALIGNED gets an empty panel.
		JComponent panel = new OverlayPanel();
		
		if (alignement.equals(Alignment.LEFT_ALIGNED))
		{
			JComponent bottomLeft = createFooterComponent(store);
			// The footer must be a CornerComponent or this cast throws ClassCastException.
			panel = new CornerVisibilityPanel((CornerComponent)bottomLeft);
					
			JComponent bottomRight  = super.createVariant3(store);
	        BorderLayoutPanel buttonAndName = new BorderLayoutPanel();
	        buttonAndName.add(seriesOverlay, BorderLayout.NORTH);
	        buttonAndName.add(bottomRight, BorderLayout.SOUTH);
	        
	        JComponent r = new OverlayPanel();
	        CezanneBorderLayout layout = new CezanneBorderLayout();
	        r.setLayout(layout);
	        r.add(buttonAndName, BorderLayout.SOUTH);
	        
	        // The stacked column sits in the SOUTH slot of its wrapper, and that wrapper takes the
	        // EAST slot; the footer reaches the WEST slot through a wrapper of the same kind.
	        panel.add(r, BorderLayout.EAST);
	        
	        JComponent l = new OverlayPanel();
	        CezanneBorderLayout layout1 = new CezanneBorderLayout();
	        l.setLayout(layout1);
	        l.add(bottomLeft, BorderLayout.SOUTH);
	        
	        panel.add(l, BorderLayout.WEST);
	        
		} else if (alignement.equals(Alignment.DEFAULT)){
			panel.add(seriesOverlay, BorderLayout.EAST);			
		}
		
		return panel;
	}

    @Override
	public JComponent createVariant3(PropertyStore store) {
        
        JComponent itemText = super.createVariant3(store);
        Alignment alignment = (Alignment) store.getProperty("OVERLAY ALIGNMENT");
		
		// The footer and its wrapper are built for every alignment, so LEFT_ALIGNED returns the
		// wrapper with nothing added here.
		JComponent footer = createFooterComponent(store);
		JComponent panel = new CornerVisibilityPanel((CornerComponent)footer);

		JComponent imageBoxes = new OverlayPanel();
		imageBoxes.setLayout(new CezanneBorderLayout());
		imageBoxes.add(footer, BorderLayout.SOUTH);
		        
        if (alignment.equals(Alignment.RIGHT_ALIGNED)) {
            JComponent seriesOverlay = super.createVariant2(store);
            BorderLayoutPanel buttonAndName = new BorderLayoutPanel();
	        buttonAndName.add(seriesOverlay, BorderLayout.NORTH);
	        buttonAndName.add(itemText, BorderLayout.CENTER);
	        
	        JComponent r = new OverlayPanel();
	        CezanneBorderLayout layout = new CezanneBorderLayout();
	        r.setLayout(layout);
	        r.add(buttonAndName, BorderLayout.SOUTH);
	        
	        panel.add(r, BorderLayout.WEST);
            
            panel.add(imageBoxes, BorderLayout.EAST);            
        } else if (alignment.equals(Alignment.DEFAULT)) {
        	panel.add(itemText, BorderLayout.WEST);
        	// This add moves footer out of imageBoxes, because a Swing component has only one
        	// parent at a time.
        	panel.add(footer, BorderLayout.EAST);
        	
        }

        return panel;
    }
    
}
