/*
 * Brings the state's image position and DICOM image orientation up to date and resets the target
 * orientation of the parent setup's image when a parent exists. It then redraws either the whole
 * image or the given number of slices through the subclass hooks. renderSlab always takes the full
 * path because it passes 0.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.SliceState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

public abstract class ObliqueRenderer extends Volume3dRenderer {
	@Override
	protected abstract void renderFull(DynamicImageState dynamicImageState) throws IllegalArgumentException;
	
	protected abstract void renderSlices(DynamicImageState dynamicImageState, int slices)
			throws IllegalArgumentException;

	@Override
	protected final void renderSlab(DynamicImageState dynamicImageState)
			throws IllegalArgumentException {
		updateObliqueBuffer(dynamicImageState, 0);
	}

	@Override
	protected final void renderSlabRange(DynamicImageState dynamicImageState, int slices)
			throws IllegalArgumentException {
		updateObliqueBuffer(dynamicImageState, slices);
	}

	private final void updateObliqueBuffer(DynamicImageState dynamicImageState, int slices)
			throws IllegalArgumentException {
		
		if (null == dynamicImageState){
			throw new IllegalArgumentException("ObliqueRenderer.realrealUpdateRenderBuffer() : no image state");				
		}
		
		MPRUtilities.updateImagePosition (dynamicImageState);
		MPRUtilities.updateDicomImageOrientation(dynamicImageState);
		
		// The parent setup is optional; with no parent the reset is skipped and rendering still
		// goes ahead.
		SliceState rss =dynamicImageState.getRenderState().getParentSetup();
		if (rss!=null) {
			MPRUtilities.resetTargetOrientationInPixelDataStateOf(rss.image, true);
		}
		
		// A count of 0 selects renderFull; any other value, including a negative one, goes to
		// renderSlices.
		if (0 == slices){
			renderFull(dynamicImageState);
		}
		else {
			renderSlices(dynamicImageState, slices);
		}
	}
}
