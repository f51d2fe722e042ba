/*
 * Renders interpolated images by clipping and looking up the source, filling the screen array with
 * background when a transformation is set, and scaling into the visible state's data array with
 * sign correction always on.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.imageio.processing.InterpolationMode;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class VisibleImageStateRenderingPipelineCompatible extends VisibleImageStateRenderingPipeline
{
	@Override
	protected void handleInterpolatedRendering(VisibleImageStateRenderingConfiguration parameterObject)
	{
		Rectangle2D.Double imageRectangle = parameterObject.getImageStateModel().getZoomValues().createImageRectangle2D();
		Rectangle clipRectangle = getClipRectangle(parameterObject, imageRectangle);
        
		Object clippedSource = clipAndApplyLut(parameterObject.getVisibleImageState(), parameterObject.getImageStateModel(), clipRectangle, parameterObject.getCurrentFrame());
        Object dataArray = parameterObject.getVisibleImageState().getDataArray();

		// A null clipped source has already been counted as a failure by clipAndApplyLut; in that
		// case, or without a data array, nothing is drawn and no exception is raised.
		if ((clippedSource != null) && (dataArray != null))
		{
			correctImageRectangleWithSubPixelPrecision(imageRectangle);
			InterpolationMode interpolationMode = getInterpolationMode(parameterObject);
			handleTransformableInterpolators(parameterObject, dataArray);
			renderWithInterpolation(parameterObject, interpolationMode, imageRectangle, clipRectangle, clippedSource, dataArray, true);
		}	}
}
