/*
 * Renders packed ARGB integer pixel data for display. clipAndApplyLut copies a rectangle of the
 * current frame, row by row, into an int output array, and in non-continuous mode it maps each
 * color channel through the RGB byte LUT. applyLut maps an already interpolated int array through
 * the same LUT and fills pixels outside the clip mask with an opaque gray background. Both paths
 * read the pixel data and the LUT from the configuration's image state model. applyLut rebuilds
 * the LUT first when the pixel status flags it for recalculation.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.interpolation.Interpolatible;
import com.fenvonor.tools.memory.ArrayCreatorFactory;

import java.awt.Color;
import java.util.BitSet;

/**
 * Implementation of the routines that perform the specific image rendering for Integer pixel arrays
 */
public class VisibleImageStateRenderingRoutinesInt extends VisibleImageStateRenderingRoutines {

    @Override
    public Object getNewlyAllocatedOutputArray(Interpolatible.Type typeOfInputData, boolean typeOfLut, int size, ArrayCreatorFactory arrayCreatorFactory) {
        Object resultObj;
        resultObj = arrayCreatorFactory.getInt(size);
        return resultObj;
    }

    @Override
    protected void clipAndApplyLut(VisibleImageStateRenderingConfiguration threadConfiguration, Object output1, int startRow, int endRow) {
        ImageStateModel imageStateModel = threadConfiguration.getImageStateModel();
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();
        PixelData pixelData = pixelDataState.getCurrentData();
        DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
        int imageWidth = pixelDataState.getCurrentImageWidth();
        byte[] lutRGB = dicomImagePixelStatus.getLutRGB();


        // Row-major index of the first pixel of startRow inside the clip rectangle; with
        // imageWidth 512, rectangle x 20, y 10 and startRow 2 this is 512*12+20 = 6164, and
        // endOffsetY marks the exclusive end row the same way.
        int startOffsetY = imageWidth * (threadConfiguration.getRectangle().y + startRow) + threadConfiguration.getRectangle().x;
        int endOffsetY = imageWidth * (threadConfiguration.getRectangle().y + endRow) + threadConfiguration.getRectangle().x;
        final int clipRectangleWidth = threadConfiguration.getRectangle().width;

        int[] output = (int[]) output1;
        final int[] imageData;
        if (pixelData instanceof PixelDataMultiFrameInt) {
            imageData = ((PixelDataMultiFrameInt) pixelData).getFrame(threadConfiguration.getCurrentFrame());

        } else {
            imageData = ((PixelDataInt) pixelData).getData();
        }

        // The output is packed at clip-rectangle width, so the row range starting at startRow
        // begins at startRow*width, and calls for different row ranges write separate slices of
        // the same array.
        int outIndex = startRow * clipRectangleWidth;

        // continuous mode: copy the clipped region without applying the LUT
        if (VisibleImageStateRenderingMode.CONTINUOUS == renderingMode) {
            loopsClippingOnlyInt(imageWidth, startOffsetY, endOffsetY, clipRectangleWidth, outIndex, imageData, output);
        } else {
            // Each outer step advances one full image row; the inner loop copies only the
            // clip-width span of that row.
            for (int y = startOffsetY; y < endOffsetY; y += imageWidth) {

                int end = y + clipRectangleWidth;

                for (int srcIndex = y; srcIndex < end; srcIndex++) {
                    // The source alpha is discarded and forced to 0xff; each channel is looked up
                    // on its own, so 0x00102030 becomes 0xff000000 | lut[0x10]<<16 | lut[0x20]<<8
                    // | lut[0x30].
                    int ARGB = imageData[srcIndex];
                    final int R = ((ARGB >> 16) & 0xFF);
                    final int G = ((ARGB >> 8) & 0xFF);
                    final int B = (ARGB & 0xFF);
                    output[outIndex++] =
                            0xff000000
                                    | ((lutRGB[R] & 0xFF) << 16)
                                    | ((lutRGB[G] & 0xFF) << 8)
                                    | ((lutRGB[B] & 0xFF));

                }
            }
        }
    }

    /**
     * Copies the clipped pixels unchanged, including their original alpha byte.
     */
    private static void loopsClippingOnlyInt(int imageWidth, int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex, int[] imageData, int[] output) {
        for (int y = startOffsetY; y < endOffsetY; y += imageWidth) {
            int end = y + clipRectangleWidth;
            for (int srcIndex = y; srcIndex < end; srcIndex++) {
                output[outIndex++] = imageData[srcIndex];
            }
        }
    }

    @Override
    protected Interpolatible.Type getPixelDataType(PixelData pixelData) {
        return Interpolatible.Type.INTEGER;
    }

    @Override
    protected Object getPseudoColorLut(VisibleImageState visibleImageState) {
        // There are no pseudocolor LUTs for packed ARGB data.
        Object lut = null;
        return lut;
    }

    @Override
    protected Object getLut(DicomImagePixelStatus dicomImagePixelStatus) {
        // The same RGB byte LUT that clipAndApplyLut reads.
        return dicomImagePixelStatus.getLutRGB();
    }

    @Override
    protected void applyLut(VisibleImageStateRenderingConfiguration configuration, Object dataArrayInterpolated, Object dataArray) {
        VisibleImageStateInt visibleImageStateInt = (VisibleImageStateInt) configuration.getVisibleImageState();
        ImageStateModel imageStateModel = configuration.getImageStateModel();
        DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
        // Recalculating before getLutRGB is read ensures that the mapping below uses the current
        // window settings.
        if (dicomImagePixelStatus.isRecalculate()) {
            visibleImageStateInt.calcLut(dicomImagePixelStatus);
        }
        byte[] savedlut = dicomImagePixelStatus.getLutRGB();
        // When the state defines an image background color, its red component replaces the
        // configured background byte and is used as a gray level.
        byte background = getBackgroundValueAsByte(configuration);
        Color imageBackground = configuration.getVisibleImageState().getImageBackground();
        if (imageBackground != null) {
            background = (byte) (imageBackground.getRed() & 0xff);
        }
        final BitSet clipMaskFromRegion = getClipMaskFromRegion(configuration);

        final int[] output = (int[]) dataArray;

        applyLutInt(dataArrayInterpolated, clipMaskFromRegion, savedlut, background, output);
    }

    private void applyLutInt(Object dataArrayInterpolated, BitSet clipMaskFromRegion, byte[] savedlut, byte background, int[] output) {
        // Repeats the gray byte in all three channels with full alpha, so a background of
        // (byte)0x80 gives 0xff808080.
        int backgroundInt = (0xff << 24) | ((background & 0xff) << 16) | ((background & 0xff) << 8) | (background & 0xff);
        int[] imageData = (int[]) dataArrayInterpolated;
        // Walks the whole interpolated array, so output must be at least as long as imageData.
        for (int i = 0; i < imageData.length; i++) {
            if (clipMaskFromRegion.get(i)) {
                int ARGB = imageData[i];
                int R = ((ARGB >> 16) & 0xFF);
                int G = ((ARGB >> 8) & 0xFF);
                int B = (ARGB & 0xFF);

                // The channels are masked to 0..255, so only a LUT with fewer than 256 entries can
                // make this true; those pixels fall back to background.
                boolean isInvalidLut = R < 0 || R >= savedlut.length ||
                        G < 0 || G >= savedlut.length ||
                        B < 0 || B >= savedlut.length;
                if (isInvalidLut) {
                    output[i] = backgroundInt;
                } else {
                    output[i] = 0xff000000 | ((savedlut[R] & 0xff) << 16) | ((savedlut[G] & 0xff) << 8)
                            | (savedlut[B] & 0xff);
                }
            } else {
                // Pixels outside the clip mask always get the background color.
                output[i] = backgroundInt;
            }
        }
    }
}
