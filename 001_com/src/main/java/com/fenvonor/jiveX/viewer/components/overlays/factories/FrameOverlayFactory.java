/*
 * Supplies the aligned overlay factory with an annotation overlay for one view: it builds an
 * OverlayText model from the properties and view, wraps it in an AnnotationOverlay and calls build
 * before returning it.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.AnnotationOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;
import com.fenvonor.rendering.overlays.factories.AlignedOverlayComponentFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public class FrameOverlayFactory extends AlignedOverlayComponentFactory{
	
	private OverlayText model;

	@Override
	protected JComponent createComponent(OverlayProperties props,int view){
		model = new OverlayText(props,view);
		AnnotationOverlay overlay = new AnnotationOverlay(model,view);
		
		overlay.build();
		return overlay;
	}
}
