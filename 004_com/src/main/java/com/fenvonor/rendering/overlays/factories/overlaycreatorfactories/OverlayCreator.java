package com.fenvonor.rendering.overlays.factories.overlaycreatorfactories;

import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;

/**
 * Factory base class to create different overlays
 */
public abstract class OverlayCreator {


	/**
	 * Creates the overlay component
     *
	 * @param overlay the overlay to create the component for
	 * @return overlay component
	 */
	public abstract AbstractOverlayPanel createOverlayComponent(OverlayBase overlay);


}
