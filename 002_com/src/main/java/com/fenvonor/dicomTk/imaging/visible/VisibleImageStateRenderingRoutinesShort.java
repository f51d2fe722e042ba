/*
 * Renders 16-bit grayscale pixel data for display by mapping stored values through the 16-bit LUT.
 * clipAndApplyLut copies a clip rectangle of the current frame, row by row, into a short output
 * array. In continuous mode it copies values unchanged; otherwise it uses a signed or an unsigned
 * lookup loop. applyLut maps an interpolated short array through the LUT and writes a background
 * gray for pixels that are masked out or whose index falls outside the LUT. In every path the LUT
 * index is the stored value plus the negated pixel value offset, and the sample is first masked to
 * 0..65535 when the data are unsigned. applyLut can rebuild the LUT first, when a padding value
 * exists or recalculation is flagged.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTCalculator;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.interpolation.Interpolatible;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.tools.memory.ArrayCreatorFactory;

import java.awt.Color;
import java.util.BitSet;

/**
 * Implementation of the routines that perform the specific image rendering for byte2/short pixel arrays
 */
public class VisibleImageStateRenderingRoutinesShort extends VisibleImageStateRenderingRoutines {

    @Override
    public Object getNewlyAllocatedOutputArray(Interpolatible.Type typeOfInputData, boolean typeOfLut, int size, ArrayCreatorFactory arrayCreatorFactory) {
        Object resultObj;
        if (typeOfInputData == Interpolatible.Type.SHORT) {
            resultObj = arrayCreatorFactory.getShort(size);
        } else {
            resultObj = arrayCreatorFactory.getByte(size);
        }

        return resultObj;
    }

    @Override
    protected void clipAndApplyLut(VisibleImageStateRenderingConfiguration threadConfiguration, Object output1, int startRow, int endRow) {
        ImageStateModel imageStateModel = threadConfiguration.getImageStateModel();
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();
        PixelData pixelData = pixelDataState.getCurrentData();
        DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
        // Negated once here, so the inner loops only need an addition to turn a stored value into
        // a LUT index.
        int negPixelValueOffset = -dicomImagePixelStatus.getPixelValueOffset();
        boolean isUnsignedPixelData = dicomImagePixelStatus.isUnsignedPixelData();
        int imageWidth = pixelDataState.getCurrentImageWidth();
        short[] savedlut = dicomImagePixelStatus.getLut16();


        // Same row-major offsets as the int renderer: the first pixel of startRow and of the
        // exclusive endRow inside the clip rectangle.
        int startOffsetY = imageWidth * (threadConfiguration.getRectangle().y + startRow) + threadConfiguration.getRectangle().x;
        int endOffsetY = imageWidth * (threadConfiguration.getRectangle().y + endRow) + threadConfiguration.getRectangle().x;
        final int clipRectangleWidth = threadConfiguration.getRectangle().width;

        short[] output = (short[]) output1;
        final short[] imageData;
        if (pixelData instanceof PixelDataMultiFrameShort) {
            imageData = ((PixelDataMultiFrameShort) pixelData).getFrame(threadConfiguration.getCurrentFrame());

        } else {
            imageData = ((PixelDataShort) pixelData).getData();
        }

        // Output rows are packed at clip width, so this row range starts writing at
        // startRow*width.
        int outIndex = startRow * clipRectangleWidth;

        // continuous mode: copy the clipped region without applying the LUT
        if (VisibleImageStateRenderingMode.CONTINUOUS == renderingMode) {
            loopsClippingOnlyShort(imageWidth, startOffsetY, endOffsetY, clipRectangleWidth, outIndex, imageData, output);
        } else {
            // The signed/unsigned choice is made once per call rather than once per pixel.
            if (isUnsignedPixelData) {
                handleUnsigned(negPixelValueOffset, imageWidth, savedlut, startOffsetY, endOffsetY, clipRectangleWidth, output, imageData, outIndex);
            } else {
                handleSigned(negPixelValueOffset, imageWidth, savedlut, startOffsetY, endOffsetY, clipRectangleWidth, output, imageData, outIndex);
            }
        }
    }

    private static void loopsClippingOnlyShort(int imageWidth, int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex, short[] imageData, short[] output) {
        for (int y = startOffsetY; y < endOffsetY; y += imageWidth) {
            int end = y + clipRectangleWidth;
            for (int srcIndex = y; srcIndex < end; srcIndex++) {
                output[outIndex++] = imageData[srcIndex];
            }
        }
    }

    private void handleSigned(int negPixelValueOffset, int imageWidth, short[] savedlut, int startOffsetY, int endOffsetY, int clipRectangleWidth, short[] output, short[] imageData, int outIndex) {
        // Signed samples index the LUT directly, so negative values rely on the offset; if
        // getPixelValueOffset returns -2048, a stored -1000 reads index 1048. The zero-offset loop
        // just skips the addition.
        if (negPixelValueOffset != 0) {
            for (int starty = startOffsetY; starty < endOffsetY; starty += imageWidth) {
                int end = starty + clipRectangleWidth;
                for (int srcIndex = starty; srcIndex < end; srcIndex++) {
                    // This loop has no bounds check: an index outside savedlut throws
                    // ArrayIndexOutOfBoundsException, whereas applyLutShort substitutes the
                    // background.
                    output[outIndex++] = savedlut[imageData[srcIndex] + negPixelValueOffset];
                }
            }
        } else {
            for (int starty = startOffsetY; starty < endOffsetY; starty += imageWidth) {
                int end = starty + clipRectangleWidth;
                for (int srcIndex = starty; srcIndex < end; srcIndex++) {
                    output[outIndex++] = savedlut[imageData[srcIndex]];
                }
            }
        }
    }

    private void handleUnsigned(int negPixelValueOffset, int imageWidth, short[] savedlut, int startOffsetY, int endOffsetY, int clipRectangleWidth, short[] output, short[] imageData, int outIndex) {
        // Masking with 0xffff makes the sample unsigned before the offset is added, so
        // (short)0xFFFF, read as -1, indexes entry 65535 when the offset is zero.
        if (negPixelValueOffset != 0) {
            for (int starty = startOffsetY; starty < endOffsetY; starty += imageWidth) {
                int end = starty + clipRectangleWidth;
                for (int srcIndex = starty; srcIndex < end; srcIndex++) {
                    output[outIndex++] = savedlut[(imageData[srcIndex] & 0xffff) + negPixelValueOffset];
                }
            }
        } else {
            for (int starty = startOffsetY; starty < endOffsetY; starty += imageWidth) {
                int end = starty + clipRectangleWidth;
                for (int srcIndex = starty; srcIndex < end; srcIndex++) {
                    output[outIndex++] = savedlut[imageData[srcIndex] & 0xffff];
                }
            }
        }
    }

    @Override
    protected Interpolatible.Type getPixelDataType(PixelData pixelData) {
        // Always SHORT, whatever pixelData is passed.
        return Interpolatible.Type.SHORT;
    }

    @Override
    protected Object getPseudoColorLut(VisibleImageState visibleImageState) {
        // No pseudo-color LUT is provided for this data, so the result is always null.
        return null;
    }

    @Override
    protected Object getLut(DicomImagePixelStatus dicomImagePixelStatus) {
        return dicomImagePixelStatus.getLut16();
    }

    @Override
    protected void applyLut(VisibleImageStateRenderingConfiguration configuration, Object dataArrayInterpolated, Object dataArray) {

        VisibleImageStateShort visibleImageStateShort = (VisibleImageStateShort) configuration.getVisibleImageState();
        ImageStateModel imageStateModel = configuration.getImageStateModel();
        DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
        // A padding value forces the calibration to be marked modified and the 16-bit LUT to be
        // recomputed on every applyLut call. This happens before the isRecalculate check below.
        if (dicomImagePixelStatus.existPixelPaddingValue()) {
            // recompute the 16 bit LUT when a pixel padding value is present
            dicomImagePixelStatus.calibrationIsModified();
            LUTCalculator.calcLutShort(dicomImagePixelStatus, false);
        }
        if (dicomImagePixelStatus.isRecalculate()) {
            visibleImageStateShort.calcLut(dicomImagePixelStatus);
        }

        final int negPixelValueOffset = -dicomImagePixelStatus.getPixelValueOffset();
        final boolean isUnsignedPixelData = dicomImagePixelStatus.isUnsignedPixelData();

        short[] savedlut = dicomImagePixelStatus.getLut16();
        // Mask applied to each sample in applyLutShort; it is chosen from the pixel signedness so
        // that unsigned and signed samples are widened differently.
        int unsignedFactor = InterpolationUtilities.getSignConstant(Interpolatible.Type.SHORT, isUnsignedPixelData);
        short background = getBackgroundValueAsShort(configuration);
        Color imageBackground = configuration.getVisibleImageState().getImageBackground();
        // A defined image background color overrides the configured background and is converted to
        // a gray value in short form.
        if (imageBackground != null) {
            background = getImageBackgroundColorAsShortGrayValue(imageBackground);
        }
        final BitSet clipMaskFromRegion = getClipMaskFromRegion(configuration);
        short[] output = (short[]) dataArray;
        applyLutShort(dataArrayInterpolated, clipMaskFromRegion, savedlut, negPixelValueOffset, background, unsignedFactor, output);
    }

    private void applyLutShort(Object dataArrayInterpolated, BitSet clipMaskFromRegion, short[] savedlut, int negPixelValueOffset, short background, int unsignedFactor, short[] output) {
        short[] imageData = (short[]) dataArrayInterpolated;
        for (int i = 0; i < imageData.length; i++) {
            // Same index rule as clipAndApplyLut: the sample is masked by the sign constant, then
            // shifted by the negated offset.
            int index = (imageData[i] & unsignedFactor) + negPixelValueOffset;

            boolean isInvalidLut = index < 0 || index >= savedlut.length;
            // An out-of-range index or a pixel outside the clip mask gets the background, so
            // interpolated values never read past either end of the LUT.
            if (isInvalidLut || !clipMaskFromRegion.get(i)) {
                output[i] = background;
            } else {
                output[i] = savedlut[index];
            }
        }
    }
}
