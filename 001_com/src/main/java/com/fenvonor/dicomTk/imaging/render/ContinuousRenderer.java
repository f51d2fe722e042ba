/*
 * Renders by resampling the clip-LUT data into a pooled bitmap, then handing that bitmap and the
 * image state's pixel buffer to prepareClip. When a frame needs masking and its pixel data is not
 * int-based, a byte padding mask of the same size is also built and resampled with pixel
 * replication into a background-filled buffer. applyLut then combines that buffer with the pixel
 * buffer. renderDirect applies the frame's masking before drawing the unresampled image.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolator.DataType;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class ContinuousRenderer extends AbstractImageRenderer {
	/**
	 * Returns 0 for any other array type after logging, and that 0 becomes the size of the pooled
	 * buffers.
	 */
	private int getDataLength(Object result) {
		if (result instanceof byte[]) {
			return ((byte[]) result).length;
		}
		if (result instanceof short[]) {
			return ((short[]) result).length;
		}
		if (result instanceof int[]) {
			return ((int[]) result).length;
		}
		logger.error("Cannot determine size of data array!");
		return 0;
	}

	/**
	 * Unlike DefaultRenderer, a null clipped result or pixel buffer throws here instead of drawing
	 * nothing.
	 */
	@Override
	protected void renderCore(RenderRequest renderRequest) {
		Rectangle2D.Double visibleRectangle = renderRequest.getModel().getDisplayArea().getVisibleRectangle2D();
		Rectangle destRect = clipToImage(renderRequest, visibleRectangle);
		Object data = renderPixels(renderRequest.getImageState(), renderRequest.getModel(), destRect, renderRequest.getFrameIndex());
		Object result = renderRequest.getImageState().getPixelBuffer();
		if (data == null || result == null) {
			throw new NullPointerException("Either clipped source or data array is zero.");
		}
		boolean withLut = needsIntermediate(renderRequest);
		ClipLutRenderer renderer = RendererFactory2.getRenderer(renderRequest.getImageState());
		byte[] mask = null;
		byte[] lutResult = null;
		if (withLut) {
			// Mask sized to the data and set entirely to foreground before applyPaddingMask marks the
			// rest.
			mask = createMask(data, renderer);
			renderer.applyPaddingMask(renderRequest.getModel(), mask, data);
		}
		ImageFrame dicomImage = renderRequest.getModel().getDicomImage();
		PixelData pixelData = renderRequest.getModel().getPixelDataState().getRawPixelData();
		// The bitmap and mask buffers take the pixel buffer's length, because resampling writes at
		// screen size, not at clip size.
		int size = getDataLength(result);
		Object source = renderer.convertSource(renderRequest.getImageState());
		Object bitmap = renderer.render(renderer.getDataType(pixelData), source != null, size, VisibleImageState.firstLock);
		// Must come after renderPixels, since clipToImage needed the integer origin to crop the
		// data.
		stripIntegerPart(visibleRectangle);
		drawInterpolated(renderRequest, resolveMode(renderRequest), visibleRectangle, destRect, data, bitmap, dicomImage.isSigned());
		if (withLut) {
			// The mask is resampled with pixel replication onto a background-filled buffer
			lutResult = (byte[]) renderer.render(DataType.BYTE, source != null, size, VisibleImageState.firstLock);
			Arrays.fill(lutResult, ClipLutRenderer.Region.BACKGROUND.getValue());
			// The mask is recycled inside drawInterpolated along with the data.
			drawInterpolated(renderRequest, resolveTransformMode(renderRequest), visibleRectangle, destRect, mask, lutResult, false);
		}
		renderer.prepareClip(renderRequest, bitmap, result);
		// applyLut runs only after prepareClip has filled the pixel buffer.
		if (withLut) {
			renderer.applyLut(renderRequest, result, lutResult);
		}
	}

	/**
	 * Replication keeps mask values at exactly FOREGROUND or BACKGROUND, where a blending mode
	 * would mix them.
	 */
	private InterpolationMode resolveTransformMode(RenderRequest renderRequest) {
		if (renderRequest.getImageState().isTransformed(renderRequest.getModel()))
			return InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
		return InterpolationMode.PIXEL_REPLICATION;
	}

	/**
	 * True only when the frame needs masking and the pixel data is neither single-frame nor
	 * multi-frame int data.
	 */
	boolean needsIntermediate(RenderRequest renderRequest) {
		ImageState model = renderRequest.getModel();
		boolean dataSigned = model.getDicomImage().needsMasking();
		boolean intPixel = model.getPixelDataState().getPixelData() instanceof IntSingleFramePixelData
				|| model.getPixelDataState().getPixelData() instanceof IntMultiFramePixelData;
		return dataSigned && !intPixel;
	}

	/**
	 * Returns a pooled byte mask with the same element count as the data, every entry set to
	 * FOREGROUND.
	 */
	byte[] createMask(Object result, ClipLutRenderer renderer) {
		if (result instanceof byte[]) {
			int length = ((byte[]) result).length;
			byte[] copy = (byte[]) renderer.render(DataType.BYTE, false, length, VisibleImageState.firstLock);
			Arrays.fill(copy, ClipLutRenderer.Region.FOREGROUND.getValue());
			return copy;
		}
		if (result instanceof short[]) {
			int length = ((short[]) result).length;
			byte[] copy = (byte[]) renderer.render(DataType.BYTE, false, length, VisibleImageState.firstLock);
			Arrays.fill(copy, ClipLutRenderer.Region.FOREGROUND.getValue());
			return copy;
		}
		if (result instanceof int[]) {
			int length = ((int[]) result).length;
			byte[] copy = (byte[]) renderer.render(DataType.BYTE, false, length, VisibleImageState.firstLock);
			Arrays.fill(copy, ClipLutRenderer.Region.FOREGROUND.getValue());
			return copy;
		}
		// Other array types give no mask, and null then reaches applyPaddingMask.
		return null;
	}

	@Override
	protected void renderDirect(RenderRequest renderRequest) throws Exception {
		ImageFrame dicomImage = renderRequest.getModel().getDicomImage();
		if (dicomImage.needsMasking())
			dicomImage.applyMasking();
		drawImage(renderRequest);
	}
}
