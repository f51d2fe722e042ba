/*
 * Sends both slab entry points of the base renderer through one null check and then to the
 * subclass's full render, so subclasses implement only renderFull.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRenderer;

/** Base class for axial renderers: every render request checks the image state and is passed to {@link #renderFull}. */
public abstract class AbstractAxialRenderer extends Volume3dRenderer {
	
	@Override
	protected abstract void renderFull(DynamicImageState dynamicImageState) throws IllegalArgumentException;
	
	@Override
	protected final synchronized void renderSlab(DynamicImageState dynamicImageState)
			throws IllegalArgumentException {
		validateAndRender(dynamicImageState);
	}

	/**
	 * Unlike renderSlab, this override is not synchronized and does not use the slices count, so a
	 * range request redraws the whole image.
	 */
	@Override
	protected final void renderSlabRange(DynamicImageState dynamicImageState, int slices)
			throws IllegalArgumentException {
		validateAndRender(dynamicImageState);		
	}

	/**
	 * The check runs before renderFull, so a subclass reached through either slab method always
	 * gets a non-null state.
	 */
	private final void validateAndRender(DynamicImageState dynamicImageState) throws IllegalArgumentException {
		if (null == dynamicImageState){
			throw new IllegalArgumentException("AxialSlabenderer::realUpdateRenderBuffer() : no image state");				
		}
		
		renderFull(dynamicImageState);
	}
}
