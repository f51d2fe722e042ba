/*
 * Renders the visible image of an image state. interpolate applies any configured sharpening or
 * CLAHE filter and picks an interpolation mode, then either draws directly by pixel replication or
 * hands off to a subclass's interpolated path, and finally releases the processed data. Subclasses
 * build on the shared helpers here: getClipRectangle bounds the source region, clipAndApplyLut
 * copies that region through the lookup table into a new output array on the shared thread pool,
 * and renderWithInterpolation scales it to the screen. Failures at each step raise the visible
 * state's rendering-failed counter, which clipAndApplyLut resets and then reads to decide whether
 * to discard its output.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.Interpolation;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolatible;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class VisibleImageStateRenderingPipeline
{
	/**
	 * Shared by all pipeline subclasses; logs task errors and the injected test failures.
	 */
	protected static Logger logger = LoggerFactory.getInstance("jx.vb.VisibleImageState");
	
	public void interpolate(VisibleImageStateRenderingConfiguration parameterObject) throws Exception
	{
		filterImage(parameterObject);
		InterpolationMode interpolationMode = getInterpolationMode(parameterObject); 
		
		// Replication is chosen only when it is the resolved mode and the zoom is at most 1;
		// PIXEL_REPLICATION at zoom 2 still takes the interpolated path.
		if (interpolationMode == InterpolationMode.PIXEL_REPLICATION && parameterObject.getImageStateModel().getZoomValues().getZoom() <= 1)
			handlePixelReplication(parameterObject);
		else
			handleInterpolatedRendering(parameterObject);
			
		// The processed data produced by filterImage is released once either rendering path has
		// returned.
		parameterObject.getImageStateModel().getPixelDataState().releaseProcessedData();
	}

	/**
	 * Implementations in this package clip and look up the source with clipAndApplyLut and then
	 * scale it with renderWithInterpolation.
	 */
	protected abstract void handleInterpolatedRendering(VisibleImageStateRenderingConfiguration parameterObject);

	protected void handlePixelReplication(VisibleImageStateRenderingConfiguration parameterObject) throws Exception
	{
		renderWithPixelReplication(parameterObject);
	}
	
	/**
	 * Chooses the filter by the runtime type of the filter parameters: unsharp masking, then
	 * CLAHE; for any other value, including null, both processed-data values are set to null.
	 */
	protected void filterImage(VisibleImageStateRenderingConfiguration parameterObject) throws Exception
	{
		try
		{
			if (parameterObject.getFilterParameters() instanceof UnsharpMaskParameters)
				parameterObject.getVisibleImageState().sharpen(
						parameterObject.getImageStateModel(), 
						(UnsharpMaskParameters)parameterObject.getFilterParameters(), 
						parameterObject.getCurrentFrame());
			else
			{
				if (parameterObject.getFilterParameters() instanceof CLAHEParameters)
					parameterObject.getVisibleImageState().CLAHEFilter(
							parameterObject.getImageStateModel(), 
							(CLAHEParameters)parameterObject.getFilterParameters(), 
							parameterObject.getCurrentFrame());
				else
					parameterObject.getImageStateModel().getPixelDataState().setProcessedData(null, null);
			}
		}
		catch (Exception ex)
		{
			// A filter failure is counted on the visible state before the exception reaches
			// interpolate's caller.
			parameterObject.getVisibleImageState().increaseRenderingFailed();
			throw ex;
		}
	}
	
	protected InterpolationMode getInterpolationMode(VisibleImageStateRenderingConfiguration parameterObject)
	{
		InterpolationMode interpolationMode = parameterObject.getInterpolationMode();
		
		// For a transformable state the requested mode is replaced by whatever
		// getTransformableInterpolationMethod maps it to.
		if (parameterObject.getVisibleImageState().isTransformable(parameterObject.getImageStateModel()))
			interpolationMode = parameterObject.getVisibleImageState().getTransformableInterpolationMethod(interpolationMode);
		
		return interpolationMode;
	}

	protected void renderWithPixelReplication(VisibleImageStateRenderingConfiguration parameterObject) throws Exception
	{
		parameterObject.getVisibleImageState().render(parameterObject.getImageStateModel(), parameterObject.getRectangle(), parameterObject.getCurrentFrame());
	}

	/**
	 * Returns the integer source region covering the visible image rectangle. Without a
	 * transformation the fractional rectangle is widened outward and cut at the image edge: x 10.4
	 * and width 20.3 give x 10 and width ceil(30.7) - 10 = 21, which becomes 15 on a 25-pixel-wide
	 * image. With a transformation the whole current image is used.
	 */
	protected Rectangle getClipRectangle(VisibleImageStateRenderingConfiguration parameterObject, Rectangle2D.Double imageRectangle)
	{
		Rectangle clipRectangle = new Rectangle();
		
		PixelDataState pixelDataState = parameterObject.getImageStateModel().getPixelDataState();
		int imageWidth = pixelDataState.getCurrentImageWidth();
		int imageHeight = pixelDataState.getCurrentImageHeight();
		
		if (!parameterObject.getVisibleImageState().isTransformable(parameterObject.getImageStateModel()))
		{
			clipRectangle.x =  (int)imageRectangle.x;
			clipRectangle.y = (int)imageRectangle.y;

		    clipRectangle.width = (int) Math.ceil(imageRectangle.x + imageRectangle.width) - clipRectangle.x;
		    clipRectangle.height = (int) Math.ceil(imageRectangle.y + imageRectangle.height) - clipRectangle.y;

		    if (clipRectangle.width > imageWidth - clipRectangle.x)
		    	clipRectangle.width = imageWidth - clipRectangle.x;
			    
		    if (clipRectangle.height > imageHeight - clipRectangle.y)
		    	clipRectangle.height = imageHeight - clipRectangle.y;
		}
		else
		{
			Rectangle clipRectangle2 = new Rectangle();
			clipRectangle2.x = 0;
			clipRectangle2.y = 0;
			clipRectangle2.width = imageWidth;
			clipRectangle2.height = imageHeight;
			
			clipRectangle = clipRectangle2;
		}
		return clipRectangle;
	}

	/**
	 * Keeps only the fractional offset within the first clipped pixel, because the clipped source
	 * starts at the truncated origin: x 10.4 becomes 0.4. The cast truncates toward zero, so -2.3
	 * becomes -0.3.
	 */
	protected void correctImageRectangleWithSubPixelPrecision(Rectangle2D.Double imageRectangle)
	{
		imageRectangle.x -= (int)imageRectangle.x;
		imageRectangle.y -= (int)imageRectangle.y;		
	}

	protected void renderWithInterpolation(VisibleImageStateRenderingConfiguration parameterObject, 
		InterpolationMode interpolationMode, 
		Rectangle2D.Double imageRectangle,
        Rectangle clipRectangle,
        Object clippedSource,
        Object dataArray,
        boolean shouldCorrectDataSign)
	{
		// work on a copy so the original screen size is not modified
		Dimension scrSize = new Dimension(parameterObject.getImageStateModel().getZoomValues().getScreenSize());

		// Scales the source, whose size is the clip rectangle, into dataArray for the screen,
		// passing the configuration's rectangle and valid pixel region along.
		Interpolation.interpolate(clippedSource, 
				new Dimension(clipRectangle.width, clipRectangle.height), 
				imageRectangle, 
				dataArray, 
				scrSize, 
				parameterObject.getRectangle(), 
				interpolationMode, 
				parameterObject.getImageStateModel(), 
				Boolean.valueOf(shouldCorrectDataSign),
				parameterObject.getValidPixelsRegion());

		// The clipped source is passed to the shared array factory after interpolation; callers
		// here do not use it afterwards.
		VisibleImageState.arrayCreatorFactory.insert(clippedSource);
	}
	
	/**
	 * With an identity transformation nothing is filled and dataArray keeps its content. Otherwise
	 * the whole array gets the routines' default background, replaced by the image background
	 * colour when one is set: byte arrays take its red channel masked by the sign constant, short
	 * arrays a gray value from the routines, int arrays the packed RGB. Arrays of any other type
	 * are left untouched.
	 */
	void handleTransformableInterpolators(VisibleImageStateRenderingConfiguration config, Object dataArray)
	{
		if (InterpolationUtilities.isIdentity(config.getImageStateModel().getTransformation()))
			return;
		
		// Fill the output with the background value when a transformation is applied
		VisibleImageStateRenderingRoutines routines = VisibleImageStateRenderingRoutinesFactory.getRoutines(config.getVisibleImageState());
		DicomImagePixelStatus dicomImagePixelStatus = config.getImageStateModel().getDicomImagePixelStatus();
		boolean isUnsignedPixelData = dicomImagePixelStatus.isUnsignedPixelData();
		
		Color imageBackground = config.getVisibleImageState().getImageBackground();
		
		if (dataArray instanceof byte[]) 
		{
			byte background = routines.getBackgroundValueAsByte(config);
			
			if (imageBackground != null)
			{
				int unsignedFactor = InterpolationUtilities.getSignConstant(Interpolatible.Type.BYTE, isUnsignedPixelData);
				background = (byte) (imageBackground.getRed() & unsignedFactor);
			}
			
			byte[] dest = (byte[]) dataArray;
			Arrays.fill(dest, background);
		} 
		else 
		{
			if (dataArray instanceof short[]) 
			{
				short background = routines.getBackgroundValueAsShort(config);
				
				if (imageBackground != null)
					background = routines.getImageBackgroundColorAsShortGrayValue(imageBackground);
				
				short[] dest = (short[]) dataArray;
				Arrays.fill(dest, background);
			} 
			else 
			{
				if (dataArray instanceof int[]) 
				{
					int background = routines.getBackgroundValueAsInt(config);
					
					if (imageBackground != null)
						background = imageBackground.getRGB();

					int[] dest = (int[]) dataArray;
					Arrays.fill(dest, background);
				}
			}
		}
	}
	
	/**
	 * Validates the model, recalculates the LUT if flagged, then copies the clip region of the
	 * current pixel data through the LUT into a newly allocated array using the thread pool.
	 * Returns null when the clip does not fit the image, no LUT is available, the pixel data is
	 * invalid or any task failed, each counted as a rendering failure; a missing model, display
	 * area, pixel state or pixel data throws NullPointerException instead.
	 */
	public Object clipAndApplyLut(VisibleImageState visibleImageState, ImageStateModel imageStateModel, Rectangle clipRectangle, int currentFrame)
	{
		if (imageStateModel == null)
		{
			visibleImageState.increaseRenderingFailed();
			throw new NullPointerException("imageStateModel");
		}

		DisplayAreaState zoomValues = imageStateModel.getZoomValues();
		if (zoomValues == null)
		{
			visibleImageState.increaseRenderingFailed();
			throw new NullPointerException("zoomValues");
		}

		PixelDataState pixelDataState = imageStateModel.getPixelDataState();
		
		// RKM-Massnahme für Test auf NullPointer-Exception
		pixelDataState = createRenderFailures2(visibleImageState, pixelDataState);

		if (pixelDataState == null)
		{
			visibleImageState.increaseRenderingFailed();
			throw new NullPointerException("pixelDataState");
		}
		
		PixelData pixelData = pixelDataState.getCurrentData();
		// CREATE_RENDER_FAILURES3 forces the missing-pixel-data failure even when data exists.
		if (visibleImageState.CREATE_RENDER_FAILURES3 || pixelData == null)
		{
			// RKM-Massnahme für Test auf NullPointer-Exception
			if (visibleImageState.CREATE_RENDER_FAILURES3)
				logger.error("Provozierter Fehler für RKM-Massnahme! -> pixelData SET TO <null>");

			visibleImageState.increaseRenderingFailed();
			throw new NullPointerException("pixelData");
		}
		
		DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
		// Recalculated here, before any task starts, so every band is looked up with the same
		// table.
		recalculateLut(visibleImageState,dicomImagePixelStatus);
		
		int numberOfThreads = getNumberOfThreads();
		
		int clipRectangleWidth = clipRectangle.width;
		int clipRectangleHeight = clipRectangle.height;
		
		int imageWidth = pixelDataState.getCurrentImageWidth();
		int imageHeight = pixelDataState.getCurrentImageHeight();
			
		// A clip at x 10 with width 15 fits a 25-pixel-wide image; width 16 does not, and the
		// method counts a failure and returns null.
		if ((clipRectangle.width + clipRectangle.x <= imageWidth) && 
				(clipRectangle.height + clipRectangle.y <= imageHeight))
		{
			VisibleImageStateRenderingRoutines routines = VisibleImageStateRenderingRoutinesFactory.getRoutines(visibleImageState);
			
			Object lut = routines.getLut(dicomImagePixelStatus);

			if ((lut != null) && (pixelData.isValid()))
			{
				Object pseudoColorLUT = routines.getPseudoColorLut(visibleImageState);
	
				int length = clipRectangleWidth * clipRectangle.height;
				Interpolatible.Type type = routines.getPixelDataType(pixelData);
	
				Object outputObject = routines.getNewlyAllocatedOutputArray(type, pseudoColorLUT != null, length, VisibleImageState.arrayCreatorFactory);
	
				// parallelisation of the "clip and lut" task
				CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
				
				// Rows are split into bands, with the remainder going to the first: height 10 on 4
				// threads gives step 2, remain 2 and bands 0–4, 4–6, 6–8, 8–10. The last band
				// therefore always ends at the clip height.
				int step = clipRectangleHeight / numberOfThreads;
				int remain = clipRectangleHeight % numberOfThreads;
					
				int start = 0;
				int end = step + remain;
 				
 				// The number of errors noticed in the parallel threads is counted centrally.
 				visibleImageState.renderingFailed = 0;
 				
 				ExecutorService executor = ThreadPool.getExecutor();
 				
 				Runnable[] tasks = new Runnable[numberOfThreads];
 				
 				for (int i = 0; i < numberOfThreads; i++)
 				{
 					if (i > 0)
 					{
 						start = end;
 						end = start + step;
 					}
 					
 					final int startRow = start;
 					final int endRow = end;

 					// We provide a separate parameter object for each thread to work on
 					VisibleImageStateRenderingConfiguration threadConfiguration = new VisibleImageStateRenderingConfiguration(
 						visibleImageState,
 						imageStateModel, 
 						clipRectangle, 
 						currentFrame);
 					 					
 					Runnable task = createTask(visibleImageState, routines, outputObject, doneSignal, startRow, endRow, threadConfiguration);
 					tasks[i] = task;
 					executor.execute(task);
 				}

				// Blocks until every task has counted down, also when interrupted; the flag is
				// restored afterwards.
				waitForTasksToFinish(doneSignal);

				// Dynamic content is released only after all tasks have finished reading the pixel
				// data.
				releaseDynamicData(pixelData);
	
				// A single failed task invalidates the whole output, so the partly written buffer
				// is cleared and null returned instead of a partial image.
				if (visibleImageState.renderingFailed != 0)
				{
					// if problem with lut then reset the luts
					dicomImagePixelStatus.resetLUTs();
	
					VisibleImageState.clearOutputBuffer(outputObject);
					return null;
				}
	
				return outputObject;
			}
			else
			{
				visibleImageState.increaseRenderingFailed();
			}
		}
		else
		{
			visibleImageState.increaseRenderingFailed();
		}

		return null;
	
	}

	/**
	 * Logs each interruption and waits again, so the output is never read while tasks may still
	 * write into it.
	 */
	private void waitForTasksToFinish(CountDownLatch doneSignal)
	{
		boolean interrupted = false;
		while (true)
		{
			try
			{
				doneSignal.await();
				break;
			}
			catch (InterruptedException e)
			{
				logger.error(e,e);
				interrupted = true;
			}
		}
		if (interrupted)
		{
			Thread.currentThread().interrupt();
		}
	}

	private void recalculateLut(VisibleImageState visibleImageState, DicomImagePixelStatus dicomImagePixelStatus)
	{
		if (dicomImagePixelStatus.isRecalculate()) // Lut ermitteln
		{
			visibleImageState.calcLut(dicomImagePixelStatus);
		}
	}

	private void releaseDynamicData(PixelData pixelData)
	{
		if (pixelData.isDynamicContent())
		{
			pixelData.releaseDynamicData();
		}
	}

	/**
	 * RKM-Massnahme für Test auf NullPointer-Exception
	 */
	private PixelDataState createRenderFailures2(VisibleImageState visibleImageState, PixelDataState pixelDataState)
	{
		if (visibleImageState.CREATE_RENDER_FAILURES2)
		{
			logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
			pixelDataState = null;
		}
		return pixelDataState;
	}

	/**
	 * Builds one band's task. Any Exception is logged and counted rather than escaping to the
	 * executor, and the latch is counted down even then; otherwise waitForTasksToFinish would
	 * block forever.
	 */
	private Runnable createTask(VisibleImageState visibleImageState, VisibleImageStateRenderingRoutines routines, Object outputObject, CountDownLatch doneSignal, int startRow,
			int endRow, VisibleImageStateRenderingConfiguration threadConfiguration)
	{
		return () ->
		{
			try 
			{
				// When set, this flag makes every task fail so that the discard path runs.
				if (visibleImageState.CREATE_RENDER_FAILURES) // RKM-Massnahme für Test auf NullPointer-Exception
					throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
				
				routines.clipAndApplyLut(threadConfiguration, outputObject, startRow, endRow);
			}
			catch (Exception e) 
			{
				logger.error(e,e);
				visibleImageState.increaseRenderingFailed();
			}
			finally 
			{
				doneSignal.countDown(); // this function must be executed in any case
			}
		};
	}

	/**
	 * Overridable task count; clipAndApplyLut divides the clip height by it to size the bands.
	 */
	protected int getNumberOfThreads()
	{
		return ThreadPool.getNumberOfThreads();
	}
}
