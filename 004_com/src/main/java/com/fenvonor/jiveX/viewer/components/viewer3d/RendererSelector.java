/*
 * Hands out one of two lazily created renderers and keeps each in a field, so repeated requests
 * reuse the same instance until reset() clears both. An image state is dispatched through its
 * render state's MprView.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.AxialMIPRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.ObliqueAnyIntRenderer;

public class RendererSelector {
	AxialMIPRenderer volumeRenderer;
	ObliqueAnyIntRenderer mprRenderer;
	
	/**
	 * Returns the appropriate renderer for rendering this image state
	 * 
	 * @param imageState the image state to render
	 * 
	 * @return the renderer
	 */
	public Volume3dRenderer getRenderer(final DynamicImageState imageState)
	        throws IllegalArgumentException {
		return getRenderer(imageState.getRenderState());
	}
	
	public Volume3dRenderer getRenderer(final MprView view) {
		
		// A view that is not in volume mode gets the AxialMIPRenderer; a view in volume mode gets
		// the ObliqueAnyIntRenderer.
		if (!view.isVolumeMode())
			return getVolumeRenderer();
		
		return getMprRenderer();
	}
	
	private AxialMIPRenderer getVolumeRenderer() {
		AxialMIPRenderer renderer = volumeRenderer;
			
		if (null == renderer) {
			renderer = volumeRenderer = new AxialMIPRenderer();
		}
		
		return renderer;
	}

	private ObliqueAnyIntRenderer getMprRenderer() {

		ObliqueAnyIntRenderer renderer = mprRenderer;
		
			if (null == renderer)
				renderer = mprRenderer = new ObliqueAnyIntRenderer();
		
		return renderer;
	}
			

	/**
	 * resets the renderers
	 */
	public void reset() {
		// Nulling both fields makes the next getRenderer call build fresh instances.
		volumeRenderer = null;
		mprRenderer = null;
	}

}
