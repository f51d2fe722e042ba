/*
 * Clip-LUT processes the visible region through renderPixels, fills the image state's pixel buffer
 * with the background when the model transform is not the identity, and resamples the data into
 * that buffer. If either the data or the buffer is null, nothing is drawn.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.imageio.processing.InterpolationMode;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class DefaultRenderer extends AbstractImageRenderer {
	@Override
	protected void renderCore(RenderRequest renderRequest) {
		Rectangle2D.Double visibleRectangle = renderRequest.getModel().getDisplayArea().getVisibleRectangle2D();
		Rectangle destRect = clipToImage(renderRequest, visibleRectangle);
		Object data = renderPixels(renderRequest.getImageState(), renderRequest.getModel(), destRect, renderRequest.getFrameIndex());
		Object result = renderRequest.getImageState().getPixelBuffer();
		if (data != null && result != null) {
			stripIntegerPart(visibleRectangle);
			InterpolationMode mode = resolveMode(renderRequest);
			fillBackground(renderRequest, result);
			drawInterpolated(renderRequest, mode, visibleRectangle, destRect, data, result, true);
		}
	}
}
