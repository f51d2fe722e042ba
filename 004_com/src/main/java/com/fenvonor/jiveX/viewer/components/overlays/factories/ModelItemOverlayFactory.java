/*
 * Builds each annotation corner from an ImageOverlayText model made from the store and corner
 * index, and lays the component out before returning it.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.AnnotationCornerComponent;
import com.fenvonor.jiveX.viewer.model.overlay.ImageOverlayText;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.factories.AlignedOverlayComponentFactory;

public class ModelItemOverlayFactory extends AlignedOverlayComponentFactory  {

    public ModelItemOverlayFactory() {
        super();

    }

    /**
     * Replaced on every createComponent call, so it only refers to the model of the most recent
     * corner built.
     */
    private ImageOverlayText model;

    @Override
	protected JComponent createComponent(PropertyStore store, int corner) {
        this.model = new ImageOverlayText(store,corner);
        AnnotationCornerComponent panel = new AnnotationCornerComponent(this.model, corner);
        panel.layoutComponents();
        return panel;
    }

}
