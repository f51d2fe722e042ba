/*
 * Renders and filters 16-bit grayscale DICOM pixel data for display. render takes the requested
 * frame from the image state's pixel data and hands it with the 16-bit LUT to the renderer, which
 * writes into the short array backing the displayed BufferedImage; the LUT is rebuilt first when
 * the pixel status asks for it. sharpen and CLAHEFilter run an unsharp mask or CLAHE on a raw
 * frame and store the result as the state's processed data. They reuse a buffer of matching size
 * and skip the work when the same parameters were already applied. The inherited renderingFailed
 * counter rises on null state or pixel arrays and on errors caught by render, and only a
 * successful render sets it back to 0.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.CLAHEFilter;
import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMask;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTCalculator;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;

public class VisibleImageStateShort extends VisibleImageState {

    private static Logger logger = LoggerFactory.getInstance("jx.vb.thread.ClipAndApplyLut");


    public VisibleImageStateShort() {
        super();
    }

    /**
     * Returns the live backing array of the displayed image's raster, so anything written into it
     * changes the image directly; null before an image pack exists. The cast holds for rasters
     * backed by a DataBufferUShort, such as the TYPE_USHORT_GRAY images made by
     * createCompatibleBufferedImage.
     */
    public short[] getData() {
        if (dicomBufferedImagePack == null) return null;
        return ((DataBufferUShort) dicomBufferedImagePack.getDicomBufferedImage().getRaster().getDataBuffer()).getData();
    }

    @Override
    public Object getDataArray() {
        return getData();
    }

    /**
     * One unsigned 16-bit gray sample per pixel, matching the short[] that getData and render work
     * with.
     */
    @Override
    public BufferedImage createCompatibleBufferedImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
    }

    /**
     * Throws only when the pixel state is missing; every error after the LUT step is logged and
     * handled inside without reaching the caller.
     */
    @Override
    public void render(ImageStateModel imageStateModel, Rectangle outputRect, int currentFrame) throws Exception {
        final DisplayAreaState zoomValues = imageStateModel.getZoomValues();
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();

        // Each CREATE_RENDER_FAILURES flag forces one failure path: this one nulls the state, the
        // later ones null the pixel array or throw inside the try block.
        if (CREATE_RENDER_FAILURES2) {
            logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null) {
            renderingFailed++;
            throw new NullPointerException("pixelDataState is null");
        }
        // The renderer below reads getLut16, so the table must be rebuilt first when the status
        // flags it.
        if (imageStateModel.getDicomImagePixelStatus().isRecalculate()) {
            calcLut(imageStateModel.getDicomImagePixelStatus());
        }

        try {


            // render reads getCurrentData, while sharpen and CLAHEFilter take their source from
            // getData.
            PixelData pixelDataAll = pixelDataState.getCurrentData();
            short[] pixelData;

            // Multi-frame data yields the requested frame; anything else is cast to
            // PixelDataShort, so data of another type ends in the catch block as a
            // ClassCastException.
            if (pixelDataAll instanceof PixelDataMultiFrameShort) {
                pixelData = ((PixelDataMultiFrameShort) pixelDataAll).getFrame(currentFrame);
            } else {
                pixelData = ((PixelDataShort) pixelDataAll).getData();
            }


            if (CREATE_RENDER_FAILURES3) {
                logger.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
                pixelData = null;
            }
            // A null frame counts as a failure but leaves the output buffer as it was and does not
            // reset the LUTs.
            if (pixelData == null) {
                renderingFailed++;
                logger.error("VisibleImageStateByte.render(): PixelData-Array is null!");
                return;
            }


            if (CREATE_RENDER_FAILURES) {
                throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
            }

            // Passes the source frame with its width by height size, the source region chosen by
            // the zoom state, the output array with its screen size and the target outputRect,
            // plus the signedness flag, pixel value offset and 16-bit LUT.
            DicomImageRenderer.renderScreenData16Bit(
                    pixelData,
                    new Dimension(pixelDataState.getCurrentImageWidth(), pixelDataState.getCurrentImageHeight()),
                    zoomValues.createImageRectangle2D(),
                    getData(),
                    zoomValues.getScreenSize(),
                    outputRect,
                    imageStateModel.getDicomImagePixelStatus().isUnsignedPixelData(),
                    imageStateModel.getDicomImagePixelStatus().getPixelValueOffset(),
                    imageStateModel.getDicomImagePixelStatus().getLut16()
            );
            // renderingFailed counts consecutive failures, since only a complete render clears it.
            renderingFailed = 0;

        } catch (Exception e) {
            // On any error the output buffer is cleared and the LUTs are reset; the exception is
            // not rethrown.
            logger.error(e, e);
            clearOutputBuffer(getData());
            imageStateModel.getDicomImagePixelStatus().resetLUTs();
            renderingFailed++;
        }
    }

    /**
     * Delegates to the short-specific LUT builder; render ignores the boolean result.
     */
    @Override
    public boolean calcLut(DicomImagePixelStatus dicomImagePixelStatus) {
        return LUTCalculator.calcLutShort(dicomImagePixelStatus);
    }

    /**
     * Sharpens one frame of the raw data into the processed-data slot of the pixel state. Unlike
     * render, every failure here reaches the caller.
     */
    @Override
    public void sharpen(ImageStateModel imageStateModel, UnsharpMaskParameters parameters, int currentFrame) throws Exception {
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();
        if (CREATE_RENDER_FAILURES2) {
            logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null) {
            renderingFailed++;
            throw new NullPointerException("pixelDataState");
        }

        PixelData pixelData = pixelDataState.getData();
        if (CREATE_RENDER_FAILURES3) {
            logger.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
            pixelData = null;
        }
        if (pixelData == null) {
            renderingFailed++;
            throw new NullPointerException("pixelData is null");
        }

        int imageWidth = pixelDataState.getCurrentImageWidth();
        int imageHeight = pixelDataState.getCurrentImageHeight();
        Dimension size = new Dimension(imageWidth, imageHeight);

        short[] source;
        if (pixelData instanceof PixelDataMultiFrameShort) {
            source = ((PixelDataMultiFrameShort) pixelData).getFrame(currentFrame);
        } else {
            source = ((PixelDataShort) pixelData).getData();
        }

        // Existing processed data stored with equal parameters means the filter already ran, so
        // that result is stored again and nothing is recomputed.
        PixelData processedData = pixelDataState.getProcessedData();
        if (processedData != null && pixelDataState.getProcessingParameters() != null && parameters.equals(pixelDataState.getProcessingParameters())) { // check if already processed
            pixelDataState.setProcessedData(processedData, parameters);
            return;
        }

        short[] filtered;
        PixelDataShort filteredPixelData;
        // The previous result buffer is reused only if it is single-frame and holds exactly
        // width*height samples, e.g. 262144 for a 512x512 image; otherwise a new array is
        // allocated.
        if (processedData instanceof PixelDataShort && ((PixelDataShort) processedData).getData().length == imageWidth * imageHeight) {
            filteredPixelData = ((PixelDataShort) processedData);
            filtered = filteredPixelData.getData();
        } else {
            filtered = new short[imageWidth * imageHeight];
            filteredPixelData = new PixelDataShort(filtered);
        }

        // Passed to UnsharpMask as the output range, together with the signedness flag.
        final PixelRange outputRange = imageStateModel.getDicomImagePixelStatus().getPixelRange();
        if (CREATE_RENDER_FAILURES) {
            throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
        }
        UnsharpMask.sharpen(source, filtered, size, parameters, outputRange, imageStateModel.getDicomImagePixelStatus().isUnsignedPixelData());
        // Storing the parameters with the result is what lets the equality check above skip work
        // on a later call.
        pixelDataState.setProcessedData(filteredPixelData, parameters);
    }

    /**
     * Applies CLAHE to one raw frame and stores the result as processed data, with the same
     * parameter check and failure counting as sharpen; here the check runs before the source frame
     * is read.
     */
    @Override
    public void CLAHEFilter(ImageStateModel imageStateModel, CLAHEParameters parameters, int currentFrame) throws Exception {
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();
        if (CREATE_RENDER_FAILURES2) {
            logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null) {
            renderingFailed++;
            throw new NullPointerException("pixelDataState");
        }

        PixelData processedData = pixelDataState.getProcessedData();

        if (processedData != null && pixelDataState.getProcessingParameters() != null && parameters.equals(pixelDataState.getProcessingParameters())) { // check if already processed
            pixelDataState.setProcessedData(processedData, parameters);
            return;
        }
        short[] filtered;

        int imageWidth = pixelDataState.getCurrentImageWidth();
        int imageHeight = pixelDataState.getCurrentImageHeight();
        final PixelData filteredPixelData;

        // A multi-frame result is reused by writing into its first frame, provided that frame
        // holds width*height samples.
        if (processedData instanceof PixelDataShort && ((PixelDataShort) processedData).getData().length == imageWidth * imageHeight) {
            filteredPixelData = (PixelDataShort) processedData;
            filtered = ((PixelDataShort) filteredPixelData).getData();
        } else if (processedData instanceof PixelDataMultiFrameShort && ((PixelDataMultiFrameShort) processedData).getFrame(0).length == imageWidth * imageHeight) {
            filteredPixelData = (PixelDataMultiFrameShort) processedData;
            filtered = ((PixelDataMultiFrameShort) filteredPixelData).getFrame(0);
        } else {
            filtered = new short[imageWidth * imageHeight];
            filteredPixelData = new PixelDataShort(filtered);
        }

        short[] source;
        PixelData pixelData = pixelDataState.getData();
        if (pixelData instanceof PixelDataMultiFrameShort) {
            source = ((PixelDataMultiFrameShort) pixelData).getFrame(currentFrame);
        } else {
            source = ((PixelDataShort) pixelData).getData();
        }

        if (CREATE_RENDER_FAILURES3) {
            logger.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
            source = null;
        }

        if (source == null) {
            renderingFailed++;
            throw new NullPointerException("pixelData is null");
        }

        // The filter reads source and writes filtered; run takes the tile size, bin count and clip
        // limit from the parameters.
        CLAHEFilter clahe = new CLAHEFilter(source, filtered, imageWidth, imageHeight);

        if (CREATE_RENDER_FAILURES) {
            throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
        }

        clahe.run(parameters.getTileSize(), parameters.getNrOfBins(), parameters.getClipLimit());
        pixelDataState.setProcessedData(filteredPixelData, parameters);
    }

}
