/*
 * Renders 8-bit or 16-bit DICOM pixel data into a screen image and applies unsharp-mask or CLAHE
 * filters to the source pixels. The screen image is either a gray indexed image or, when a
 * pseudo-color LUT is set, an int RGB image. render picks renderByte or renderShort from the pixel
 * data type. Each recomputes the LUT when the pixel status asks for it, then writes into the
 * backing array of the current image, which it gets through getData or getDataRGB. The
 * pseudoColorLUT field decides which image createCompatibleBufferedImage builds and which array
 * the renderers fill, and isBufferedImagePackInvalid forces a rebuild when the two disagree. The
 * filter methods read the original data from the PixelDataState, reuse a processed buffer of
 * matching size, and store the result with its parameters.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.CLAHEFilter;
import com.fenvonor.dicomTk.imaging.filter.CLAHEFilterByte;
import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMask;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTCalculator;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.imageutil.GrayIndexColorModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

public class VisibleImageStateByte extends VisibleImageState
{
    /**
     * One static logger is shared by every instance and receives all render and filter errors from
     * this class.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.vb.thread.ClipAndApplyLut");

    /**
     * Null selects gray rendering into a byte indexed image. Any other value selects an int RGB
     * image, with this LUT turning each 8-bit LUT output into a color.
     */
    private PseudoColorLUT pseudoColorLUT = null;

    /**
     * @param pseudoColorLUT
     *                    the pseudoColorLUT to set
     * @return true, if the new pseudoColorLUT is different to the old one.
     */
    public boolean setPseudoColorLUT (PseudoColorLUT pseudoColorLUT)
    {
        // Both null is a no-op that reports no change. If exactly one side is null, the switch
        // between gray and color is reported as a change. If both are non-null, only a different
        // LUT type counts, so a new LUT object of the same type is stored but false is returned.
        if (pseudoColorLUT == null && this.pseudoColorLUT == null)
        {
            return false;
        }

        boolean res = false;
        if (this.pseudoColorLUT != null && pseudoColorLUT != null)
        {
            if (this.pseudoColorLUT.getLutType() != pseudoColorLUT.getLutType())
            {
                res = true;
            }
        }
        else
        {
            res = true;
        }
        this.pseudoColorLUT = pseudoColorLUT;
        return res;
    }

    /**
     * @return the pseudoColorLUT
     */
    public PseudoColorLUT getPseudoColorLUT ()
    {
        return pseudoColorLUT;
    }

    /**
     * Returns the image's own byte array through DataBufferByte.getData, so the renderers write
     * straight into the displayed image. Returns null when there is no image pack or when the
     * current image uses an int buffer, as an RGB image does.
     */
    public byte[] getData ()
    {
        if (dicomBufferedImagePack == null)
        {
            return null;
        }

        if (dicomBufferedImagePack.getDicomBufferedImage ().getRaster ().getDataBuffer () instanceof DataBufferByte)
        {
            return ((DataBufferByte) dicomBufferedImagePack.getDicomBufferedImage ().getRaster ().getDataBuffer ())
                    .getData ();
        }
        else
        {
            return null;
        }
    }

    /**
     * The int counterpart of getData. Returns null when there is no image pack or when the current
     * image is the gray byte image.
     */
    public int[] getDataRGB ()
    {
        if (dicomBufferedImagePack == null)
        {
            return null;
        }

        if (dicomBufferedImagePack.getDicomBufferedImage ().getRaster ().getDataBuffer () instanceof DataBufferInt)
        {
            return ((DataBufferInt) dicomBufferedImagePack.getDicomBufferedImage ().getRaster ().getDataBuffer ())
                    .getData ();
        }
        else
        {
            return null;
        }
    }

    /**
     * The choice follows pseudoColorLUT rather than the real buffer type. If the LUT was set or
     * cleared after the image was built, this returns null until the image is rebuilt.
     */
    @Override
    public Object getDataArray ()
    {
        if (pseudoColorLUT == null)
        {
            return getData ();
        }
        else
        {
            return getDataRGB ();
        }
    }

    /**
     * release resources.
     */
    @Override
    public synchronized void destroy ()
    {

        // The backing array is fetched before super.destroy() runs and is only then returned to
        // the factory, so a later createCompatibleBufferedImage can take it again through getByte
        // or getInt. The method is synchronized so this fetch-destroy-insert sequence is not
        // interleaved with another call on the same object.
        Object b = null;
        if (useVisibleArrayCreatorFactory == true)
        {
            if (pseudoColorLUT == null)
            {
                b = getData ();
            }
            else
            {
                b = getDataRGB ();
            }
        }
        super.destroy ();
        if (useVisibleArrayCreatorFactory == true && b != null)
        {
            visibleArrayCreatorFactory.insert (b);
        }
    }

    @Override
    public BufferedImage createCompatibleBufferedImage (int w, int h)
    {

        // Allocates one element per pixel: bytes for gray, ints for RGB. For example, w=512 and
        // h=512 give an array of 262144 entries. With the factory enabled, the array may be one
        // handed back by destroy instead of a fresh allocation.
        BufferedImage localDicomBufferedImage;
        if (pseudoColorLUT == null)
        { // Gray
            byte[] b = null;
            if (useVisibleArrayCreatorFactory)
            {
                b = visibleArrayCreatorFactory.getByte (w * h);
            }
            else
            {
                b = new byte[w * h];
            }
            localDicomBufferedImage = ImageCreator.createIndexed8Image(b, w, h, null);
        }
        else
        { // Color
            int[] b = null;
            if (useVisibleArrayCreatorFactory)
            {
                b = visibleArrayCreatorFactory.getInt (w * h);
            }
            else
            {
                b = new int[w * h];
            }
            localDicomBufferedImage = ImageCreator.createRgbImage(b, w, h, null);
        }
        return localDicomBufferedImage;
    }

    /*
     * Prueft, ob das aktuelle Image neu erzeugt werden muss.
     */
    @Override
    protected boolean isBufferedImagePackInvalid (Dimension screenSize)
    {
        // The base class checks are applied first. This override adds one case: the image counts
        // as color whenever its color model is not the shared gray index model.
        if (super.isBufferedImagePackInvalid (screenSize))
        {
            return true;
        }

        // color model has changed (with/without pseudocolor)
        boolean isColor = dicomBufferedImagePack.getDicomBufferedImage ()
                .getColorModel () != GrayIndexColorModel.grayIndexColorModel;
        // A mismatch means the image type no longer fits the LUT state. For example, if a
        // pseudo-color LUT is set while the image is still gray, isColor is false and
        // hasPseudoColorLUT is true, so the image must be rebuilt.
        boolean hasPseudoColorLUT = pseudoColorLUT != null;
        return (hasPseudoColorLUT != isColor);
    }

    @SuppressWarnings ("unchecked")
    @Override
    public void render (ImageStateModel imageStateModel, Rectangle outputRect, int currentFrame) throws Exception
    {
        // Each missing input logs an error, increments renderingFailed and returns without
        // throwing, so the caller sees no exception and the output buffer is left as it was.
        if (imageStateModel == null)
        {
            renderingFailed ++;
            logger.error ("VisibleImageStateByte.render(): ImageStateModel is null!");
            return;
        }
        DisplayAreaState zoomValues = imageStateModel.getZoomValues ();
        if (zoomValues == null)
        {
            renderingFailed ++;
            logger.error ("VisibleImageStateByte.render(): DisplayAreaState ist null!");
            return;
        }
        PixelDataState pixelDataState = imageStateModel.getPixelDataState ();
        // When the test flag CREATE_RENDER_FAILURES2 is set, pixelDataState is forced to null so
        // the null-state path below runs.
        if (CREATE_RENDER_FAILURES2)
        {
            logger.error ("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null)
        {
            renderingFailed ++;
            logger.error ("VisibleImageStateByte.render(): PixelDataState is null!");
            return;
        }
        PixelData pixelData = pixelDataState.getCurrentData ();
        // When the test flag CREATE_RENDER_FAILURES3 is set, pixelData is forced to null so the
        // missing-data path runs.
        if (CREATE_RENDER_FAILURES3)
        {
            logger.error ("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelData SET TO <null>");
            pixelData = null;
        }
        if (pixelData == null)
        {
            renderingFailed ++;
            logger.error ("VisibleImageStateByte.render(): PixelData-Array is null!");
            return;
        }

        DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus ();

        // Dynamic content is sent down the short path whatever its class. Because renderShort
        // casts anything that is not multi-frame short to PixelDataShort, dynamic content must be
        // short data.
        if (pixelData instanceof PixelDataShort || pixelData.isDynamicContent ()
                || pixelData instanceof PixelDataMultiFrameShort)
        {
            renderShort (outputRect, currentFrame, zoomValues, pixelDataState, pixelData, dicomImagePixelStatus);
        }
        else
        {
            renderByte (outputRect, currentFrame, zoomValues, pixelDataState, pixelData, dicomImagePixelStatus);
        }
    }

    @SuppressWarnings ("unchecked")
    private void renderByte (Rectangle outputRect, int currentFrame, DisplayAreaState zoomValues,
            PixelDataState pixelDataState, PixelData pixelData, DicomImagePixelStatus dicomImagePixelStatus)
    {
        // For multi-frame data only the frame at currentFrame is rendered; single-frame data uses
        // the whole array.
        byte[] pixelDataByte;
        if (pixelData instanceof PixelDataMultiFrameByte)
        {
            pixelDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame (currentFrame);
        }
        else
        {
            pixelDataByte = ((PixelDataByte) pixelData).getData ();
        }

        // The LUT is recomputed before rendering so that getLut8 below returns a table matching
        // the current pixel status.
        if (dicomImagePixelStatus.isRecalculate ())
        {
            calcLut (dicomImagePixelStatus);
        }

        if (pseudoColorLUT == null)
        { // Grau
            try
            {
                maybeCreateRenderFailuresForTesting ();
                // Maps the source pixels through the 8-bit LUT into the gray byte array, covering
                // the image area given by the zoom values and limited to outputRect on a screen of
                // the given size.
                DicomImageRenderer.renderScreenData8Bit (pixelDataByte, new Dimension (
                        pixelDataState.getCurrentImageWidth (), pixelDataState.getCurrentImageHeight ()),
                        zoomValues.createImageRectangle2D (), getData (), zoomValues.getScreenSize (),
                        outputRect, dicomImagePixelStatus.isUnsignedPixelData (),
                        dicomImagePixelStatus.getPixelValueOffset (), dicomImagePixelStatus.getLut8 ());
                // A successful render clears the failure counter, so renderingFailed counts
                // consecutive failures only.
                renderingFailed = 0;
            }
            catch (Exception e)
            {
                // On failure the output array is cleared instead of being left half-written, the
                // pixel status LUTs are reset, and the exception is logged and swallowed.
                logger.error (e, e);
                clearOutputBuffer (getData ());
                dicomImagePixelStatus.resetLUTs ();
                renderingFailed ++;
            }
        }
        else
        { // Color
            try
            {
                maybeCreateRenderFailuresForTesting ();
                // Color variant: the same mapping, but the LUT output is passed through
                // pseudoColorLUT and written into the int RGB array.
                DicomImageRenderer.renderScreenData8Bit (pixelDataByte, new Dimension (
                        pixelDataState.getCurrentImageWidth (), pixelDataState.getCurrentImageHeight ()),
                        zoomValues.createImageRectangle2D (), getDataRGB (), zoomValues.getScreenSize (),
                        outputRect, dicomImagePixelStatus.isUnsignedPixelData (),
                        dicomImagePixelStatus.getPixelValueOffset (), dicomImagePixelStatus.getLut8 (), pseudoColorLUT);
                renderingFailed = 0;
            }
            catch (Exception e)
            {
                logger.error (e, e);
                clearOutputBuffer (getDataRGB ());
                dicomImagePixelStatus.resetLUTs ();
                renderingFailed ++;
            }
        }
    }

    @SuppressWarnings ("unchecked")
    private void renderShort (Rectangle outputRect, int currentFrame, DisplayAreaState zoomValues,
            PixelDataState pixelDataState, PixelData pixelData, DicomImagePixelStatus dicomImagePixelStatus)
    {
        // Same flow as renderByte but for 16-bit source values. The output is still the 8-bit gray
        // or RGB screen image.
        short[] pixelDataShort;
        if (pixelData instanceof PixelDataMultiFrameShort)
        {
            pixelDataShort = ((PixelDataMultiFrameShort) pixelData).getFrame (currentFrame);
        }
        else
        {
            pixelDataShort = ((PixelDataShort) pixelData).getData ();
        }

        if (dicomImagePixelStatus.isRecalculate ())
        {
            calcLut (dicomImagePixelStatus);
        }

        if (pseudoColorLUT == null)
        { // Grau
            try
            {
                maybeCreateRenderFailuresForTesting ();
                DicomImageRenderer.renderScreenData8Bit (pixelDataShort, new Dimension (
                        pixelDataState.getCurrentImageWidth (), pixelDataState.getCurrentImageHeight ()),
                        zoomValues.createImageRectangle2D (), getData (), zoomValues.getScreenSize (),
                        outputRect, dicomImagePixelStatus.isUnsignedPixelData (),
                        dicomImagePixelStatus.getPixelValueOffset (), dicomImagePixelStatus.getLut8 ());
                renderingFailed = 0;
            }
            catch (Exception e)
            {
                logger.error (e, e);
                clearOutputBuffer (getData ());
                dicomImagePixelStatus.resetLUTs ();
                renderingFailed ++;
            }
        }
        else
        { // Color
            try
            {
                maybeCreateRenderFailuresForTesting ();
                DicomImageRenderer.renderScreenData8Bit (pixelDataShort, new Dimension (
                        pixelDataState.getCurrentImageWidth (), pixelDataState.getCurrentImageHeight ()),
                        zoomValues.createImageRectangle2D (), getDataRGB (), zoomValues.getScreenSize (),
                        outputRect, dicomImagePixelStatus.isUnsignedPixelData (),
                        dicomImagePixelStatus.getPixelValueOffset (), dicomImagePixelStatus.getLut8 (), pseudoColorLUT);
                renderingFailed = 0;
            }
            catch (Exception e)
            {
                logger.error (e, e);
                clearOutputBuffer (getDataRGB ());
                dicomImagePixelStatus.resetLUTs ();
                renderingFailed ++;
            }
        }

        // Dynamic short data gives up its buffer after each render. This also runs after a failed
        // render, because the catch blocks swallow the exception.
        if (pixelData instanceof PixelDataShort && pixelData.isDynamicContent ())
        {
            ((PixelDataShort) pixelData).releaseDynamicData ();
        }
    }

    /**
     * When the test flag CREATE_RENDER_FAILURES is set, throws an ArrayIndexOutOfBoundsException
     * so the caller's catch path runs.
     */
    private void maybeCreateRenderFailuresForTesting ()
    {
        if (CREATE_RENDER_FAILURES)
        {
            throw new ArrayIndexOutOfBoundsException ("Provozierte Exception f\u00fcr RKM-Massnahme!");
        }
    }

    /*
     * Calculate LUT
     */
    @Override
    public boolean calcLut (DicomImagePixelStatus dicomImagePixelStatus)
    {
        // Delegates to LUTCalculator.calcLutByte and returns its result unchanged. Both render
        // paths call it whenever the pixel status asks for recalculation.
        return LUTCalculator.calcLutByte (dicomImagePixelStatus);
    }

    /**
     * sharpen the image.<br>
     *
     * @param imageStateModel
     * @param unsharpMaskParameters
     * @param currentFrame
     * @throws Exception
     */
    @Override
    public void sharpen (ImageStateModel imageStateModel, UnsharpMaskParameters unsharpMaskParameters, int currentFrame)
            throws Exception
    {

        // Unlike render, a missing state or missing data here increments renderingFailed and then
        // throws NullPointerException to the caller.
        PixelDataState pixelDataState = imageStateModel.getPixelDataState ();
        if (CREATE_RENDER_FAILURES2)
        {
            logger.error ("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null)
        {
            renderingFailed ++;
            throw new NullPointerException ("pixelDataState is null");
        }
        // Filters always read the original pixels, not the current ones, so repeated sharpening
        // does not build up on an already sharpened result.
        PixelData pixelData = pixelDataState.getData (); // original data
        if (CREATE_RENDER_FAILURES3)
        {
            logger.error ("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelData SET TO <null>");
            pixelData = null;
        }
        if (pixelData == null)
        {
            renderingFailed ++;
            throw new NullPointerException ("pixelData is null");
        }
        PixelData processedData = pixelDataState.getProcessedData ();

        // If the stored processed data was made with equal parameters, it is stored again with
        // them. The sharpening below still runs afterwards.
        if (processedData != null && pixelDataState.getProcessingParameters () != null
                && unsharpMaskParameters.equals (pixelDataState.getProcessingParameters ()))
        {
            pixelDataState.setProcessedData (processedData, unsharpMaskParameters);
        }

        // Any pixel data that is neither byte nor short data, single-frame or multi-frame, falls
        // through both branches and nothing is sharpened.
        if (pixelData instanceof PixelDataByte || pixelData instanceof PixelDataMultiFrameByte)
        {
            sharpenByte (imageStateModel, unsharpMaskParameters, currentFrame, pixelDataState, pixelData, processedData);
        }
        else if (pixelData instanceof PixelDataShort || pixelData instanceof PixelDataMultiFrameShort)
        {
            sharpenShort (imageStateModel, unsharpMaskParameters, currentFrame, pixelDataState, pixelData,
                    processedData);
        }
    }

    /**
     * Sharpens one 16-bit frame from the original data into a buffer of width*height shorts, then
     * stores that buffer as the processed data.
     */
    private void sharpenShort (ImageStateModel imageStateModel, UnsharpMaskParameters unsharpMaskParameters,
            int currentFrame, PixelDataState pixelDataState, PixelData pixelData, PixelData processedData)
    {
        int imageWidth = pixelDataState.getCurrentImageWidth ();
        int imageHeight = pixelDataState.getCurrentImageHeight ();

        Dimension size = new Dimension (imageWidth, imageHeight);
        short[] source;
        if (pixelData instanceof PixelDataMultiFrameShort)
        {
            source = ((PixelDataMultiFrameShort) pixelData).getFrame (currentFrame);
        }
        else
        {
            source = ((PixelDataShort) pixelData).getData ();
        }

        short[] filtered;
        PixelData filteredPixelData;
        // The previous processed buffer is reused only if its length equals width*height; for
        // multi-frame data frame 0 is checked. For example, a 256x256 image needs 65536 shorts.
        // Reuse means the earlier result is overwritten in place; otherwise a new array is wrapped
        // in a PixelDataShort.
        if (processedData instanceof PixelDataShort
                && ((PixelDataShort) processedData).getData ().length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataShort) processedData;
            filtered = ((PixelDataShort) filteredPixelData).getData ();
        }
        else if (processedData instanceof PixelDataMultiFrameShort
                && ((PixelDataMultiFrameShort) processedData).getFrame (0).length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataMultiFrameShort) processedData;
            filtered = ((PixelDataMultiFrameShort) filteredPixelData).getFrame (0);
        }
        else
        {
            filtered = new short[imageWidth * imageHeight];
            filteredPixelData = new PixelDataShort (filtered);
        }

        // The pixel range and the signedness from the pixel status are passed to the filter
        // together with the image size.
        PixelRange outputRange = imageStateModel.getDicomImagePixelStatus ().getPixelRange ();

        UnsharpMask.sharpen (source, filtered, size, unsharpMaskParameters, outputRange,
                imageStateModel.getDicomImagePixelStatus ().isUnsignedPixelData ());

        // The test failure is thrown after filtering but before storing. A reused buffer then
        // already holds the new values, while the stored parameters are not updated.
        if (CREATE_RENDER_FAILURES)
        {
            throw new ArrayIndexOutOfBoundsException ("Provozierte Exception f\u00fcr RKM-Massnahme!");
        }
        // Stores the result together with its parameters. The next sharpen or CLAHEFilter call
        // compares against these parameters.
        pixelDataState.setProcessedData (filteredPixelData, unsharpMaskParameters);
    }

    /**
     * The byte twin of sharpenShort: one 8-bit frame is filtered into a buffer of width*height
     * bytes and stored with its parameters.
     */
    private void sharpenByte (ImageStateModel imageStateModel, UnsharpMaskParameters unsharpMaskParameters,
            int currentFrame, PixelDataState pixelDataState, PixelData pixelData, PixelData processedData)
    {
        int imageWidth = pixelDataState.getCurrentImageWidth ();
        int imageHeight = pixelDataState.getCurrentImageHeight ();

        Dimension size = new Dimension (imageWidth, imageHeight);
        byte[] source;
        if (pixelData instanceof PixelDataMultiFrameByte)
        {
            source = ((PixelDataMultiFrameByte) pixelData).getFrame (currentFrame);
        }
        else
        {
            source = ((PixelDataByte) pixelData).getData ();
        }

        byte[] filtered;
        PixelData filteredPixelData;
        // The buffer is reused when its length matches width*height; otherwise a fresh byte array
        // is wrapped in a PixelDataByte. For example, 640x480 needs 307200 bytes.
        if (processedData instanceof PixelDataByte
                && ((PixelDataByte) processedData).getData ().length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataByte) processedData;
            filtered = ((PixelDataByte) filteredPixelData).getData ();
        }
        else if (processedData instanceof PixelDataMultiFrameByte
                && ((PixelDataMultiFrameByte) processedData).getFrame (0).length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataMultiFrameByte) processedData;
            filtered = ((PixelDataMultiFrameByte) filteredPixelData).getFrame (0);
        }
        else
        {
            filtered = new byte[imageWidth * imageHeight];
            filteredPixelData = new PixelDataByte (filtered);
        }

        PixelRange outputRange = imageStateModel.getDicomImagePixelStatus ().getPixelRange ();

        UnsharpMask.sharpen (source, filtered, size, unsharpMaskParameters, outputRange,
                imageStateModel.getDicomImagePixelStatus ().isUnsignedPixelData ());

        if (CREATE_RENDER_FAILURES)
        {
            throw new ArrayIndexOutOfBoundsException ("Provozierte Exception f\u00fcr RKM-Massnahme!");
        }
        pixelDataState.setProcessedData (filteredPixelData, unsharpMaskParameters);
    }

    /**
     * apply the CLAHE filter to the image.<br>
     *
     * @param imageStateModel
     * @param claheParameters
     * @param currentFrame
     * @throws Exception
     */
    @Override
    public void CLAHEFilter (ImageStateModel imageStateModel, CLAHEParameters claheParameters, int currentFrame)
            throws Exception
    {

        // The null handling matches sharpen: renderingFailed is incremented and a
        // NullPointerException is thrown rather than logged and swallowed.
        PixelDataState pixelDataState = imageStateModel.getPixelDataState ();
        if (CREATE_RENDER_FAILURES2)
        {
            logger.error ("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null)
        {
            renderingFailed ++;
            throw new NullPointerException ("pixelDataState is null");
        }
        PixelData pixelData = pixelDataState.getData (); // original data
        if (CREATE_RENDER_FAILURES3)
        {
            logger.error ("Provozierte Exception f\u00fcr RKM-Massnahme! -> pixelData SET TO <null>");
            pixelData = null;
        }
        if (pixelData == null)
        {
            renderingFailed ++;
            throw new NullPointerException ("pixelData is null");
        }

        PixelData processedData = pixelDataState.getProcessedData ();

        // Here a parameter match returns early, so a CLAHE result already made with equal
        // parameters is kept and the filter does not run again.
        if (processedData != null && pixelDataState.getProcessingParameters () != null
                && claheParameters.equals (pixelDataState.getProcessingParameters ()))
        {
            pixelDataState.setProcessedData (processedData, claheParameters);
            return;
        }

        // Byte and short data, single-frame or multi-frame, go to their own routine. Any other
        // type is left unprocessed.
        if (pixelData instanceof PixelDataByte || pixelData instanceof PixelDataMultiFrameByte)
        {
            claheByte (claheParameters, currentFrame, pixelDataState, pixelData, processedData);
        }
        else if (pixelData instanceof PixelDataShort || pixelData instanceof PixelDataMultiFrameShort)
        {
            claheShort (claheParameters, currentFrame, pixelDataState, pixelData, processedData);
        }
    }

    /**
     * Runs CLAHE on one 16-bit frame of the original data and stores the result, with
     * claheParameters, as the processed data.
     */
    private void claheShort (CLAHEParameters claheParameters, int currentFrame, PixelDataState pixelDataState,
            PixelData pixelData, PixelData processedData) throws Exception
    {
        int imageWidth = pixelDataState.getCurrentImageWidth ();
        int imageHeight = pixelDataState.getCurrentImageHeight ();

        short[] source;
        if (pixelData instanceof PixelDataMultiFrameShort)
        {
            source = ((PixelDataMultiFrameShort) pixelData).getFrame (currentFrame);
        }
        else
        {
            source = ((PixelDataShort) pixelData).getData ();
        }

        short[] filtered;
        PixelData filteredPixelData;
        // Reuse rules are the same as in sharpenShort: the previous processed buffer is kept when
        // its length is width*height, otherwise a new PixelDataShort is made.
        if (processedData instanceof PixelDataShort
                && ((PixelDataShort) processedData).getData ().length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataShort) processedData;
            filtered = ((PixelDataShort) filteredPixelData).getData ();
        }
        else if (processedData instanceof PixelDataMultiFrameShort
                && ((PixelDataMultiFrameShort) processedData).getFrame (0).length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataMultiFrameShort) processedData;
            filtered = ((PixelDataMultiFrameShort) filteredPixelData).getFrame (0);
        }
        else
        {
            filtered = new short[imageWidth * imageHeight];
            filteredPixelData = new PixelDataShort (filtered);
        }
        // The filter object is built over the source and target arrays and the image size. Nothing
        // is computed until run is called.
        CLAHEFilter clahe = new CLAHEFilter (source, filtered, imageWidth, imageHeight);

        // The test failure is thrown before run, so the target buffer is not touched in this case.
        if (CREATE_RENDER_FAILURES)
        {
            throw new ArrayIndexOutOfBoundsException ("Provozierte Exception f\u00fcr RKM-Massnahme!");
        }
        // run takes the tile size, the number of histogram bins and the clip limit from the
        // parameters and writes into the filtered array.
        clahe.run (claheParameters.getTileSize (), claheParameters.getNrOfBins (), claheParameters.getClipLimit ());

        pixelDataState.setProcessedData (filteredPixelData, claheParameters);
    }

    /**
     * The 8-bit version of claheShort, using CLAHEFilterByte on one byte frame of the original
     * data.
     */
    private void claheByte (CLAHEParameters claheParameters, int currentFrame, PixelDataState pixelDataState,
            PixelData pixelData, PixelData processedData) throws Exception
    {
        int imageWidth = pixelDataState.getCurrentImageWidth ();
        int imageHeight = pixelDataState.getCurrentImageHeight ();

        byte[] source;

        if (pixelData instanceof PixelDataMultiFrameByte)
        {
            source = ((PixelDataMultiFrameByte) pixelData).getFrame (currentFrame);
        }
        else
        {
            source = ((PixelDataByte) pixelData).getData ();
        }

        byte[] filtered;
        PixelData filteredPixelData;
        // A processed buffer is reused when its length, or the length of frame 0 for multi-frame
        // data, equals width*height. Otherwise a new array is wrapped in a PixelDataByte.
        if (processedData instanceof PixelDataByte
                && ((PixelDataByte) processedData).getData ().length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataByte) processedData;
            filtered = ((PixelDataByte) filteredPixelData).getData ();
        }
        else if (processedData instanceof PixelDataMultiFrameByte
                && ((PixelDataMultiFrameByte) processedData).getFrame (0).length == imageWidth * imageHeight)
        {
            filteredPixelData = (PixelDataMultiFrameByte) processedData;
            filtered = ((PixelDataMultiFrameByte) filteredPixelData).getFrame (currentFrame);
        }
        else
        {
            filtered = new byte[imageWidth * imageHeight];
            filteredPixelData = new PixelDataByte (filtered);
        }
        CLAHEFilterByte clahe = new CLAHEFilterByte (source, filtered, imageWidth, imageHeight);

        if (CREATE_RENDER_FAILURES)
        {
            throw new ArrayIndexOutOfBoundsException ("Provozierte Exception f\u00fcr RKM-Massnahme!");
        }

        // The result in filtered is stored with claheParameters only after run returns, so a
        // failure inside the filter leaves the stored parameters unchanged.
        clahe.run (claheParameters.getTileSize (), claheParameters.getNrOfBins (), claheParameters.getClipLimit ());

        pixelDataState.setProcessedData (filteredPixelData, claheParameters);
    }
}
