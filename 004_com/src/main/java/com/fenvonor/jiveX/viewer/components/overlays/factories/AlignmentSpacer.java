package com.fenvonor.jiveX.viewer.components.overlays.factories;

import javax.swing.JComponent;

// Empty component returned for the right-aligned default corner.
class AlignmentSpacer extends JComponent {
	
	/**
	 * The factory that created this spacer, set once at construction.
	 */
	final SeriesOverlayFactory owner; 
	
	AlignmentSpacer(SeriesOverlayFactory factory){	
		
		this.owner = factory;
	}	
}
