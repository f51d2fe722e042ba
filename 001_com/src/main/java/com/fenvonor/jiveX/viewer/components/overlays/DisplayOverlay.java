/*
 * Annotation overlay for one corner that builds its content when constructed and refreshes its
 * fonts after every paint.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

public class DisplayOverlay extends AnnotationOverlay implements PropertyChangeListener {

	public DisplayOverlay(OverlayText display, int corner) {
		super(display, corner);
		build();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		updateFonts();
	}

}
