/*
 * Interpolated rendering in which interpolation writes into a separate array and routines.applyLut
 * then maps that result into the visible state's data array. When the image declares a pixel
 * padding value and its pixel data is not one of the int kinds, a byte mask is built from the
 * clipped source and scaled with pixel replication alongside the image. That mask is then used to
 * replace padded pixels in the output. Pixel replication rendering flags the calibration as
 * modified before drawing whenever a padding value exists.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolatible;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class VisibleImageStateRenderingPipelineContinous extends VisibleImageStateRenderingPipeline
{
	/**
	 * Logs an error and returns 0 for any array type other than byte, short or int.
	 */
	private int getLengthOfDataArray(Object dataArray)
	{
		if (dataArray instanceof byte[])
			return ((byte[]) dataArray).length;

		if (dataArray instanceof short[])
			return ((short[]) dataArray).length;

		if (dataArray instanceof int[])
			return ((int[]) dataArray).length;

		logger.error("Cannot determine size of data array!");

		return 0;
	}

	@Override
	protected void handleInterpolatedRendering(VisibleImageStateRenderingConfiguration parameterObject)
	{
		Rectangle2D.Double imageRectangle = parameterObject.getImageStateModel().getZoomValues().createImageRectangle2D();
		Rectangle clipRectangle = getClipRectangle(parameterObject, imageRectangle);
        
		Object clippedSource = clipAndApplyLut(parameterObject.getVisibleImageState(), parameterObject.getImageStateModel(), clipRectangle, parameterObject.getCurrentFrame());
        Object dataArray = parameterObject.getVisibleImageState().getDataArray();

		if ((clippedSource != null) && (dataArray != null))
		{
			// Padding applies only to non-int pixel data that declares a padding value.
			boolean isPixelPadding = applyPixelPadding(parameterObject);

			VisibleImageStateRenderingRoutines routines = VisibleImageStateRenderingRoutinesFactory.getRoutines(parameterObject.getVisibleImageState());

			byte[] pixelPaddingBuffer = null;
			if (isPixelPadding)
			{
				// The mask starts as all FOREGROUND, and the routines then write padding
				// information into it from the clipped source.
				pixelPaddingBuffer = getTemporaryPixelPaddingBuffer(clippedSource, routines);
				routines.applyPixelPaddingToTemporaryBuffer(parameterObject.getImageStateModel(), pixelPaddingBuffer, clippedSource);
			}

			PixelDataState pixelDataState = parameterObject.getImageStateModel().getPixelDataState();
			PixelData pixelData = pixelDataState.getCurrentData();
			
			// The interpolation target takes the length of the screen array, since applyLut later
			// maps it into that array.
			int length = getLengthOfDataArray(dataArray);
			
			Object pseudoColorLUT = routines.getPseudoColorLut(parameterObject.getVisibleImageState());
			Interpolatible.Type type = routines.getPixelDataType(pixelData);
			
			Object dataArrayInterpolation = routines.getNewlyAllocatedOutputArray(type, pseudoColorLUT != null, length, VisibleImageState.arrayCreatorFactory);
			
			correctImageRectangleWithSubPixelPrecision(imageRectangle);
			
			InterpolationMode interpolationMode = getInterpolationMode(parameterObject);
			boolean isUnsignedData = parameterObject.getImageStateModel().getDicomImagePixelStatus().isUnsignedPixelData();
			
			// Sign correction follows the unsigned flag of the pixel data, not the fixed true used
			// by the compatible pipeline.
			renderWithInterpolation(parameterObject, interpolationMode, imageRectangle, clipRectangle, clippedSource, dataArrayInterpolation, isUnsignedData);

			Object dataArrayPixelPadding = null;
			if (isPixelPadding)
			{
				// The mask output starts as BACKGROUND so screen pixels it never reaches read as
				// background; pixel replication copies mask values without mixing them.
				dataArrayPixelPadding = routines.getNewlyAllocatedOutputArray(Interpolatible.Type.BYTE, pseudoColorLUT != null, length, VisibleImageState.arrayCreatorFactory);
				Arrays.fill((byte[])dataArrayPixelPadding, VisibleImageStateRenderingRoutines.PixelPadding.BACKGROUND.getByteValue());				
				InterpolationMode pixelPaddingInterpolationMode = getPixelPaddingInterpolationMode(parameterObject);
				renderWithInterpolation(parameterObject, pixelPaddingInterpolationMode, imageRectangle, clipRectangle, pixelPaddingBuffer, dataArrayPixelPadding, false);
			}
			
			// The lookup writes dataArray, so padded pixels are replaced only afterwards; doing it
			// first would have the LUT output overwrite them.
			routines.applyLut(parameterObject, dataArrayInterpolation, dataArray);

			if (isPixelPadding)
				routines.replacePaddedPixels(parameterObject, dataArray, dataArrayPixelPadding);
		}
		else
			throw new NullPointerException("Either clipped source or data array is zero.");
	}

	/**
	 * Transformable states need the transform-aware replication mode so the mask lines up with the
	 * transformed image.
	 */
	private InterpolationMode getPixelPaddingInterpolationMode(VisibleImageStateRenderingConfiguration parameterObject)
	{
		return parameterObject.getVisibleImageState().isTransformable(parameterObject.getImageStateModel()) 
				? InterpolationMode.PIXEL_REPLICATION_TRANSFORM 
				: InterpolationMode.PIXEL_REPLICATION;
	}

	/**
	 * Example: a padding value with short pixel data gives true; PixelDataInt or
	 * PixelDataMultiFrameInt, or no padding value, gives false.
	 */
	boolean applyPixelPadding(VisibleImageStateRenderingConfiguration parameterObject)
	{
		ImageStateModel imageStateModel = parameterObject.getImageStateModel();
		boolean existPixelPaddingValue = imageStateModel.getDicomImagePixelStatus().existPixelPaddingValue();
		boolean isInteger = imageStateModel.getPixelDataState().getData() instanceof PixelDataInt || imageStateModel.getPixelDataState().getData() instanceof PixelDataMultiFrameInt;
		boolean isPixelPadding = existPixelPaddingValue && !isInteger;
		
		return isPixelPadding;
	}
	
	/**
	 * Allocates a byte mask of the source's length filled with FOREGROUND; the source type matters
	 * only for its length, and other types yield null.
	 */
	byte[] getTemporaryPixelPaddingBuffer(Object src, VisibleImageStateRenderingRoutines routines)
	{
		if (src instanceof byte[])
		{
			int length = ((byte[])src).length;
			byte[] buffer = (byte[])routines.getNewlyAllocatedOutputArray(Interpolatible.Type.BYTE, false, length, VisibleImageState.arrayCreatorFactory);
			Arrays.fill(buffer, VisibleImageStateRenderingRoutines.PixelPadding.FOREGROUND.getByteValue());
			return buffer;
		}

		if (src instanceof short[])
		{
			int length = ((short[])src).length;
			byte[] buffer = (byte[])routines.getNewlyAllocatedOutputArray(Interpolatible.Type.BYTE, false, length, VisibleImageState.arrayCreatorFactory);
			Arrays.fill(buffer, VisibleImageStateRenderingRoutines.PixelPadding.FOREGROUND.getByteValue());
			return buffer;
		}

		if (src instanceof int[])
		{
			int length = ((int[])src).length;
			byte[] buffer = (byte[])routines.getNewlyAllocatedOutputArray(Interpolatible.Type.BYTE, false, length, VisibleImageState.arrayCreatorFactory);
			Arrays.fill(buffer, VisibleImageStateRenderingRoutines.PixelPadding.FOREGROUND.getByteValue());
			return buffer;
		}

		return null;
	}
	
	@Override
	protected void handlePixelReplication(VisibleImageStateRenderingConfiguration parameterObject) throws Exception
	{
		// Pixel replication needs to apply pixel padding values
		DicomImagePixelStatus dicomImagePixelStatus = parameterObject.getImageStateModel().getDicomImagePixelStatus();
		boolean existPixelPaddingValue = dicomImagePixelStatus.existPixelPaddingValue();

		if (existPixelPaddingValue)
			dicomImagePixelStatus.calibrationIsModified();
		
		renderWithPixelReplication(parameterObject);
	}
}
