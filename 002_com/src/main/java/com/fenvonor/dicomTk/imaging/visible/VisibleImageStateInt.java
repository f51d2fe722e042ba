/*
 * Renders int-packed RGB pixel data into an int-backed BufferedImage, and builds filtered (unsharp
 * mask or CLAHE) pixel data for the current frame. render takes the frame from the
 * ImageStateModel's PixelDataState and recalculates the LUTs when the pixel status asks for it. It
 * then writes through the RGB LUT into the array that getData returns. sharpen and CLAHEFilter
 * read the same frame and skip the work when the cached processed data was made with equal
 * parameters. Otherwise they write into a reused or new int buffer and store it back with those
 * parameters. renderingFailed counts failures and is reset to zero by a successful render.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.CLAHEFilterByte;
import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMask;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTCalculator;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Wrapper zum Rendern der Daten<br>
 * Funktionen unterstützen das Rendern und wandeln die Signale aus dem LUT in ein  DICOMBufferedImage.<br>
 * Dieses BufferedImage kann dann direkt auf dem Screen dargestellt werden.
 * 
 *
 */
public class VisibleImageStateInt extends VisibleImageState
{

	/**
	 * Logger
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.vb.thread.ClipAndApplyLut");

	/**
	 * Type safe method to get the data
	 * 
	 */
	public int[] getData()
	{
		// Before an image exists there is no buffer and null is returned; render passes this value
		// straight on as its target array.
		if (null == this.dicomBufferedImagePack) {
			return null;
		}

		// DataBufferInt.getData returns the raster's live backing array rather than a copy, so
		// writing into it changes the image directly. The cast needs an int-backed raster, such as
		// the one built in createCompatibleBufferedImage.
		return ((DataBufferInt) (this.dicomBufferedImagePack.getDicomBufferedImage().getRaster()
				.getDataBuffer())).getData();
	}

	/**
	 * Get the raw data
	 * 
	 */
	public Object getDataArray()
	{
		// Gives the untyped interface view of the same live int array, or null when no image
		// exists.
		return getData();
	}

	/**
	 * Create a new BufferedImage, based on the flavor of the underlying generic type.
	 * 
	 * @param width
	 *            The width of the buffered image
	 * @param height
	 *            The height of the buffered image
	 * @return A BufferedImage that is compatible with the generic type.
	 * 
	 */
	public BufferedImage createCompatibleBufferedImage(final int width, final int height)
	{
		int[] pixels = null;
		// With the factory enabled, a pooled array of width*height ints is requested (512x512
		// gives 262144), and destroy hands it back later. Otherwise a fresh zero-filled array is
		// allocated.
		if (useVisibleArrayCreatorFactory) {
			pixels = visibleArrayCreatorFactory.getInt(width * height);
		} else {
			pixels = new int[width * height];
		}
		BufferedImage dicomBufferedImage = ImageCreator.createRgbImage(pixels, width, height, null);
		return dicomBufferedImage;
	}

	/**
	 * Render Daten<br>
	 * Das original Bild wird &uuml;ber die RGB-LUT in das Ziel-Bild konvertiert und skaliert.<br>
	 * Die Pixel-Daten m&uuml;ssen den passenden Datentyp besitzen.
	 */
	public void render(final ImageStateModel imageStateModel, final Rectangle outputRect, final int currentFrame) throws Exception
	{
		DisplayAreaState zoomValues = imageStateModel.getZoomValues();
		PixelDataState pixelDataState = imageStateModel.getPixelDataState();

		// LUTs are rebuilt before rendering only when the pixel status is flagged, so repeated
		// renders with an unchanged status reuse the existing RGB LUT.
		if (imageStateModel.getDicomImagePixelStatus().isRecalculate()) {
			calcLut(imageStateModel.getDicomImagePixelStatus());
		}
		// Failure injection: when this flag is set, the pixel state is dropped so that the
		// early-exit path below runs.
		if (CREATE_RENDER_FAILURES2) {
			logger.error("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelDataState SET TO <null>");
			pixelDataState = null;
		}
		// Missing state or missing pure pixel data counts as a failed render but returns quietly.
		// Unlike the exception path, it leaves the output buffer and the LUTs untouched.
		if (null == pixelDataState || null == pixelDataState.getPurePixelData()) {
			renderingFailed++;
			return;
		}
		try {
			int[] pixelData = null;
			// Multi-frame data is rendered from the requested frame after its memory state is set
			// to 1. Single-frame data uses its whole array and ignores currentFrame.
			if (pixelDataState.getCurrentData() instanceof PixelDataMultiFrameInt) {
				pixelDataState.setMemoryState(1);
				pixelData = ((PixelDataMultiFrameInt) pixelDataState.getCurrentData()).getFrame(currentFrame);
			} else {
				pixelData = ((PixelDataInt) pixelDataState.getCurrentData()).getData();
			}
			// Failure injection: a set flag drops the frame so the null check below throws.
			if (CREATE_RENDER_FAILURES3) {
				logger.error("Provozierter Fehler f\u00fcr RKM-Massnahme! -> pixelData SET TO <null>");
				pixelData = null;
			}
			// Failure injection: a set flag throws here so the catch block runs.
			if (CREATE_RENDER_FAILURES) {
				throw new ArrayIndexOutOfBoundsException("Provozierte Exception f\u00fcr RKM-Massnahme!");

			}
			// A null frame is turned into an exception so it goes through the catch block, which
			// clears the output and resets the LUTs.
			if (null == pixelData) {
				throw new NullPointerException("pixelData is null");
			}
			// Maps source pixels of the current image size through the RGB LUT into this image's
			// int buffer. It uses the zoom values' image rectangle and screen size and is limited
			// to outputRect.
			DicomImageRenderer.renderScreenDataRGB(pixelData,
					new Dimension(pixelDataState.getCurrentImageWidth(), pixelDataState.getCurrentImageHeight()),
					zoomValues.createImageRectangle2D(), this.getData(), zoomValues.getScreenSize(), outputRect,
					imageStateModel.getDicomImagePixelStatus().getLutRGB());

			/* Render-Ergebnis kommunizeren */
			renderingFailed = 0;
		} catch (Exception e) {
			// Any failure blanks the output so no partial image shows, resets the LUTs and raises
			// the failure count; the exception is logged and not rethrown.
			logger.error(e, e);
			/* Output entfersen */
			clearOutputBuffer(this.getData());
			/* LUTs invalidieren */
			imageStateModel.getDicomImagePixelStatus().resetLUTs();
			/* Render-Ergebnis kommunizeren */
			renderingFailed++;
		}
	}

	/**
	 * Berechnen der notwendigen LUTs
	 */
	public boolean calcLut(final DicomImagePixelStatus recalculator)
	{
		// Delegates to the int variant of the LUT calculator and passes its result flag through
		// unchanged.
		return LUTCalculator.calcLutInt(recalculator);
	}

	/**
	 * Daten freigeben; der Puffer geht an die Array-Factory zur&uuml;ck
	 */
	public synchronized void destroy()
	{
		// The buffer is read before super.destroy() runs, so it is taken from the image state as
		// it stood before teardown.
		int[] buffer = this.getData();
		super.destroy();
		// The array returns to the pool only when pooling is enabled and an image existed; with
		// pooling off it is left to garbage collection.
		if (useVisibleArrayCreatorFactory && buffer != null) {
			visibleArrayCreatorFactory.insert(buffer);
		}
	}
	  /**************************************************************************************************************************************
	   *                Erstellt oder verwendet gespeicherte gefilterte Pixeldaten<br>
	   * 
	   *************************************************************************************************************************************/
	  public void sharpen(final ImageStateModel imageStateModel, 
			  final UnsharpMaskParameters unsharpMaskParameters,
		              final int currentFrame) throws Exception
	  {
	    PixelDataState pixelDataState = imageStateModel.getPixelDataState();
	    // Failure injection: a set flag drops the pixel state so the check below throws.
	    if (CREATE_RENDER_FAILURES2)
	    {
	    	logger.error("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelDataState SET TO <null>");
	      pixelDataState = null;
	    }
	    // A missing state is both counted as a failure and thrown to the caller.
	    if (null == pixelDataState) {
	      renderingFailed++;
	      throw new NullPointerException("pixelDataState");
	    }
	    PixelData pixelData = pixelDataState.getData();
	    int imageWidth = pixelDataState.getCurrentImageWidth();
	    int imageHeight = pixelDataState.getCurrentImageHeight();
	    Dimension size = new Dimension(imageWidth, imageHeight);
	    int[] source = null;
	    // A multi-frame source uses the requested frame; otherwise the whole single-frame array is
	    // used.
	    if ((pixelData instanceof PixelDataMultiFrameInt)) {
	      source = ((PixelDataMultiFrameInt)pixelData).getFrame(currentFrame);
	    } else {
	      source = ((PixelDataInt)pixelData).getData();
	    }
	    if (CREATE_RENDER_FAILURES3)
	    {
	    	logger.error("Provozierter Fehler f\u00fcr RKM-Massnahme! -> pixelData SET TO <null>");
	      source = null;
	    }
	    PixelData processedData = pixelDataState.getProcessedData();
	    // Cache hit: when processed data exists and its stored parameters equal the requested
	    // ones, the filter is skipped. The same data is stored again with the new parameter
	    // object.
	    if ((null != processedData) && (null != pixelDataState.getProcessingParameters())) {
	      if (unsharpMaskParameters.equals(pixelDataState.getProcessingParameters()))
	      {
	        pixelDataState.setProcessedData(processedData, unsharpMaskParameters);
	        return;
	      }
	    }
	    PixelData targetPixelData = null;
	    int[] targetData = null;
	    // The previous processed buffer is reused if it holds exactly width*height ints (256x256
	    // needs 65536); for multi-frame results, frame 0 becomes the target. Any other case,
	    // including no previous data, allocates a new single-frame buffer.
	    if (((processedData instanceof PixelDataInt)) && 
	      (((PixelDataInt)processedData).getData().length == imageWidth * imageHeight))
	    {
	      targetPixelData = (PixelDataInt)processedData;
	      targetData = ((PixelDataInt)targetPixelData).getData();
	    }
	    else if (((processedData instanceof PixelDataMultiFrameInt)) && 
	      (((PixelDataMultiFrameInt)processedData).getFrame(0).length == imageWidth * imageHeight))
	    {
	      targetPixelData = (PixelDataMultiFrameInt)processedData;
	      targetData = ((PixelDataMultiFrameInt)targetPixelData).getFrame(0);
	    }
	    else
	    {
	      targetData = new int[imageWidth * imageHeight];
	      targetPixelData = new PixelDataInt(targetData);
	    }
	    // The status's pixel range is passed to the filter as its output range.
	    PixelRange outputRange = imageStateModel.getDicomImagePixelStatus().getPixelRange();
	    if (CREATE_RENDER_FAILURES) {
	      throw new ArrayIndexOutOfBoundsException("Provozierte Exception f\u00fcr RKM-Massnahme!");
	    }
	    // Writes the sharpened frame into targetData, then stores the buffer with its parameters
	    // so that an identical later call hits the cache above.
	    UnsharpMask.sharpen(source, targetData, size, unsharpMaskParameters, outputRange);
	    pixelDataState.setProcessedData(targetPixelData, unsharpMaskParameters);
	  }
	  
	  /**************************************************************************************************************************************
	   *                Erstellt oder verwendet gespeicherte gefilterte Pixeldaten<br>
	   * 
	   * @throws Exception
	   *************************************************************************************************************************************/
	  public void CLAHEFilter(final ImageStateModel imageStateModel, 
			  				  final CLAHEParameters claheParameters,
		              final int currentFrame) throws Exception
	  {
	    PixelDataState pixelDataState = imageStateModel.getPixelDataState();
	    // Failure injection: a set flag drops the pixel state so the check below throws.
	    if (CREATE_RENDER_FAILURES2) {
	      logger.error("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelDataState SET TO <null>");
	      pixelDataState = null;
	    }
	    if (null == pixelDataState) {
	      renderingFailed++;
	      throw new NullPointerException("pixelDataState");
	    }
	    PixelData pixelData = pixelDataState.getData();
	    int imageWidth = pixelDataState.getCurrentImageWidth();
	    int imageHeight = pixelDataState.getCurrentImageHeight();
	    int[] source = null;
	    if ((pixelData instanceof PixelDataMultiFrameInt)) {
	      source = ((PixelDataMultiFrameInt)pixelData).getFrame(currentFrame);
	    } else {
	      source = ((PixelDataInt)pixelData).getData();
	    }
	    // Failure injection: a set flag drops the source so the null check below throws.
	    if (CREATE_RENDER_FAILURES3)
	    {
	      logger.error("Provozierter Fehler f\u00fcr RKM-Massnahme! -> pixelData SET TO <null>");
	      source = null;
	    }
	    // A null frame counts as a failure and is thrown before the cache or any buffer is
	    // touched.
	    if (null == source)
	    {
	      renderingFailed++;
	      throw new NullPointerException("pixelData is null");
	    }
	    PixelData processedData = pixelDataState.getProcessedData();
	    // Same cache rule as in sharpen: equal stored parameters mean the filter is skipped and
	    // the existing result is kept.
	    if ((null != processedData) && (null != pixelDataState.getProcessingParameters())) {
	      if (claheParameters.equals(pixelDataState.getProcessingParameters()))
	      {
	        pixelDataState.setProcessedData(processedData, claheParameters);
	        return;
	      }
	    }
	    PixelData targetPixelData = null;
	    int[] targetData = null;
	    // The previous buffer is reused only if it holds exactly width*height ints; otherwise a
	    // new single-frame buffer is allocated.
	    if (((processedData instanceof PixelDataInt)) && 
	      (((PixelDataInt)processedData).getData().length == imageWidth * imageHeight))
	    {
	      targetPixelData = (PixelDataInt)processedData;
	      targetData = ((PixelDataInt)targetPixelData).getData();
	    }
	    else if (((processedData instanceof PixelDataMultiFrameInt)) && 
	      (((PixelDataMultiFrameInt)processedData).getFrame(0).length == imageHeight * imageWidth))
	    {
	      targetPixelData = (PixelDataMultiFrameInt)processedData;
	      targetData = ((PixelDataMultiFrameInt)targetPixelData).getFrame(0);
	    }
	    else
	    {
	      targetData = new int[imageWidth * imageHeight];
	      targetPixelData = new PixelDataInt(targetData);
	    }
	    // Three temporary channel arrays of width*height bytes each are allocated on every
	    // uncached call, for example 3 x 65536 bytes for a 256x256 image.
	    byte[] rgbByteDataR = new byte[imageWidth * imageHeight];
	    byte[] rgbByteDataG= new byte[imageWidth * imageHeight];
	    byte[] rgbByteDataB = new byte[imageWidth * imageHeight];
	    if (CREATE_RENDER_FAILURES) {
	      throw new ArrayIndexOutOfBoundsException("Provozierte Exception f\u00fcr RKM-Massnahme!");
	    }
	    // Unpacks each pixel's red, green and blue bytes; alpha is not kept.
	    splitIntToRGBChannels(source, rgbByteDataR, rgbByteDataG, rgbByteDataB, imageWidth * imageHeight);
	    
	    // CLAHE runs on each colour channel on its own, using the same tile size, bin count and
	    // clip limit. The channel arrays are read back afterwards, so the results are taken from
	    // them.
	    CLAHEFilterByte claheFilterR = new CLAHEFilterByte(rgbByteDataR, imageWidth, imageHeight, 0);
	    claheFilterR.run(claheParameters.getTileSize(), claheParameters.getNrOfBins(), claheParameters.getClipLimit());
	    
	    CLAHEFilterByte claheFilterG = new CLAHEFilterByte(rgbByteDataG, imageWidth, imageHeight, 0);
	    claheFilterG.run(claheParameters.getTileSize(), claheParameters.getNrOfBins(), claheParameters.getClipLimit());
	    
	    CLAHEFilterByte claheFilterB = new CLAHEFilterByte(rgbByteDataB, imageWidth, imageHeight, 0);
	    claheFilterB.run(claheParameters.getTileSize(), claheParameters.getNrOfBins(), claheParameters.getClipLimit());
	    
	    // Repacks the filtered channels into targetData with opaque alpha, then stores it with its
	    // parameters for the cache check.
	    joinRGBToInt(rgbByteDataR, rgbByteDataG, rgbByteDataB, targetData);
	    
	    pixelDataState.setProcessedData(targetPixelData, claheParameters);
	  }
	  /**
	   * Splits an RGB int[] into separate byte[] arrays for R, G, B - channel.
	   *
	   * @param srcData The input int array with RGB values
	   * @param redChannel Output byte[] for R channel
	   * @param greenChannel Output byte[] for G channel
	   * @param blueChannel Output byte[] for B channel
	   * @param length Number of pixels to process
	   */
	  public static void splitIntToRGBChannels( 
	      int[] srcData, byte[] redChannel, byte[] greenChannel, byte[] blueChannel, int length) 
	  {
	    // Only the first length pixels are split, so every array must hold at least that many;
	    // 0xFF102030 gives the channels 0x10, 0x20 and 0x30.
	    for( int i = 0; i < length; i++) 
	    {
	      int rgb = srcData[i];
	      byte r = (byte) (rgb >> 16 & 0xFF);
	      byte g = (byte) (rgb >>  8 & 0xFF);
	      byte b = (byte) (rgb       & 0xFF);
	      redChannel [i] = r;
	      greenChannel[i] = g;
	      blueChannel[i] = b;
	    }
	  }
	/**
	 * Joins R, G, B byte[] arrays back into an RGB int[] array.
	 * Bytes are interpreted as unsigned and combined into RGB format.
	 * Fully opaque alpha (0xFF000000) is added.
	 *
	 * @param redChannel Input byte[] for R channel
	 * @param greenChannel Input byte[] for G channel
	 * @param blueChannel Input byte[] for B channel
	 * @param destData Output int[] for combined RGB values
	 */
	  public static void joinRGBToInt( 
	      byte[] redChannel, byte[] greenChannel, byte[] blueChannel, 
	      int[] destData) 
	  {
	    // The loop runs over destData.length, so each channel array must be at least that long.
	    // Channel bytes 0x10, 0x20 and 0x30 give 0xFF102030, with alpha always 0xFF.
	    for( int i = 0; i < destData.length; i++) 
	    {
	      int r = redChannel[i] & 0xFF;   // unsigned
	      int g = greenChannel[i] & 0xFF;   // unsigned
	      int b = blueChannel[i] & 0xFF;   // unsigned
	      destData[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
	    }
	  }
}
