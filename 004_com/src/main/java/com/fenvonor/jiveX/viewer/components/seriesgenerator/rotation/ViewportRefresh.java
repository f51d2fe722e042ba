/*
 * Runnable that reapplies the rotation matrix held by the oblique generator to the viewport's
 * current oblique renderer state.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * Applies the saved rotation to the current oblique renderer state.
 */
class ViewportRefresh implements Runnable
{
    final ImageViewportModel viewportModel;
    final ObliqueMprSeriesGenerator obliqueGenerator;

	ViewportRefresh(ObliqueMprSeriesGenerator obliqueGenerator, ImageViewportModel viewportModel)
    {
        this.obliqueGenerator = obliqueGenerator;
        this.viewportModel = viewportModel;
    }

	@Override
	public void run()
    {
		// The rotation field is read when this runs, not when it is constructed.
		obliqueGenerator.getCurrentRendererState(viewportModel).applyRotation(obliqueGenerator.rotation);
    }
}
