/*
 * Renders 16-bit grayscale image states through the frame's presentation LUT. prepareClip rebuilds
 * the LUT when the frame is dirty. It then maps each sample of a raw buffer into a short buffer,
 * writing a fill value where the clip mask is clear or the index falls outside the table.
 * applyClipFill copies a band of clip rows from the frame's pixel data into the output, raw or
 * through the LUT, with the branch picked by the owner mode and the frame's signedness. render
 * returns a pooled short or byte array sized to the mask.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLevelApplier;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.arraycache.ArrayCache;
import java.awt.Color;
import java.util.BitSet;

public class ShortLutRenderer extends ClipLutRenderer {

    @Override
    protected Interpolator.DataType getDataType(PixelData pixelData) {
        return Interpolator.DataType.SHORT;
    }

    @Override
    protected Object convertSource(VisibleImageState imageState) {
        return null;
    }

    @Override
    protected Object convertImage(ImageFrame imageFrame) {
        return imageFrame.getLut();
    }

    @Override
    protected void prepareClip(RenderRequest renderRequest, Object rawImage, Object processedClip) {
        ClipAndApplyLut state = (ClipAndApplyLut) renderRequest.getImageState();
        ImageFrame imageFrame = renderRequest.getModel().getDicomImage();

        // The presentation LUT is rebuilt before getLut is read below, and the dirty flag is
        // cleared first.
        if (imageFrame.isDirty()) {
            imageFrame.clearDirty();
            WindowLevelApplier.applyPresentationLut(imageFrame, false);
        }

        if (imageFrame.isRefreshNeeded()) {
            state.canRender(imageFrame);
        }

        // Negating the frame offset gives the shift added to each masked sample to form a LUT
        // index.
        int signOffset = -imageFrame.getOffset();
        boolean isSigned = imageFrame.isSigned();
        short[] lut = imageFrame.getLut();
        Color fillColor = renderRequest.getImageState().getFillColor();
        int mask = InterpolationUtils.getMaxPixelValue(Interpolator.DataType.SHORT, isSigned);
        // The request's default fill is kept unless the image state has a fill color, which is
        // then converted to a gray short.
        short background = this.getFillShort(renderRequest);
        if (fillColor != null) {
            background = toShortGray(fillColor);
        }
        applyMaskedLut(rawImage, buildClipMask(renderRequest), lut, signOffset, background, mask, ((short[]) processedClip));
    }

    /**
     * Apply mask and presentation LUT into the target buffer.
     *
     * @param rawImage  Input buffer.
     * @param mask      Boolean matrix of output size.
     * @param lut       LUT.
     * @param signum    Offset added to each LUT index.
     * @param fillvalue Value for cutout regions.
     * @param lutMask   Bitmap with one-set for valid bits.
     * @param target    An intermediate buffer.
     */
    private void applyMaskedLut(Object rawImage, BitSet mask, short[] lut, int signum, short fillvalue, int lutMask, short[] target) {
        // Example: with offset 1024 the shift is -1024, so a masked sample of 1000 gives index -24
        // and receives the fill value, as does any index at or past lut.length.
        short[] source = (short[]) rawImage;
        for (int i = 0; i < source.length; i++) {
            int lutIndex = (source[i] & lutMask) + signum;
            boolean indexOutOfBounds = (lutIndex >= 0 && lutIndex < lut.length) ? false : true;
            if (indexOutOfBounds || !mask.get(i)) {
                target[i] = fillvalue;
            } else {
                target[i] = lut[lutIndex];
            }
        }
    }

    private void copyRowsLut(int signum, int viewWidth, short[] lut, int startIndex, int endIndex, int clipWidth, short[] data, short[] shortData, int lineIndex) {
        if (signum != 0) {
            // cmt: Additionaler Summand
            for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex += viewWidth) {
                int rowEnd = rowIndex + clipWidth;
                for (int idx = rowIndex; idx < rowEnd; ++idx, ++lineIndex) {
                    data[lineIndex] = lut[shortData[idx] + signum];
                }
            }
        } else {
            // cmt: Ohne Summand
            for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex += viewWidth) {
                int rowEnd = rowIndex + clipWidth;
                for (int idx = rowIndex; idx < rowEnd; ++idx, ++lineIndex) {
                    data[lineIndex] = lut[shortData[idx]];
                }
            }
        }
    }

    private void copyRowsLutUnsigned(int signum, int viewWidth, short[] lut, int startIndex, int endIndex, int clipWidth, short[] data, short[] shortData, int lineIndex) {
        if (signum != 0) {
            // cmt: Additionaler Summand
            for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex += viewWidth) {
                int rowEnd = rowIndex + clipWidth;
                for (int idx = rowIndex; idx < rowEnd; ++idx, ++lineIndex) {
                    // Masking with 0xFFFF reads each sample as unsigned 0 to 65535, so a raw -1
                    // indexes entry 65535 plus the shift.
                    data[lineIndex] = lut[(shortData[idx] & 0xFFFF) + signum];
                }
            }
        } else {
            // cmt: Ohne Summand
            for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex += viewWidth) {
                int rowEnd = rowIndex + clipWidth;
                for (int idx = rowIndex; idx < rowEnd; ++idx, ++lineIndex) {
                    data[lineIndex] = lut[shortData[idx] & 0xFFFF];
                }
            }
        }
    }

    private static void copyRowsDirect(int viewWidth, int startIndex, int endIndex, int clipWidth, int lineIndex, short[] shortData, short[] data) {
        // Copies clipWidth raw samples per row without the LUT, packing the rows back to back in
        // data.
        for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex += viewWidth) {
            int rowEnd = rowIndex + clipWidth;
            for (int idx = rowIndex; idx < rowEnd; ++idx) {
                data[lineIndex++] = shortData[idx];
            }
        }
    }

    @Override
    protected void applyClipFill(RenderRequest renderRequest, Object processedClip, int fromY, int toY) {
        ImageState imageState = renderRequest.getModel();
        PixelDataState pds = imageState.getPixelDataState();
        PixelData pixelData = pds.getRawPixelData();
        ImageFrame imageFrame = imageState.getDicomImage();

        //Presentation Lut offset
        int signum = -imageFrame.getOffset();
        boolean isSigned = imageFrame.isSigned();
        int viewWidth = pds.getViewWidth();
        short[] lut = imageFrame.getLut();
        short[] shortData;

        // Example: viewWidth 512, clip at x 20 and y 10, fromY 0 and toY 4 give startIndex 5140
        // and endIndex 7188. The row loops stop before endIndex, so image rows 10 to 13 are
        // copied.
        int startIndex = viewWidth * (renderRequest.getClip().y + fromY) + renderRequest.getClip().x;
        int endIndex = viewWidth * (renderRequest.getClip().y + toY) + renderRequest.getClip().x;
        int clipWidth = renderRequest.getClip().width;
        int lineIndex;
        short[] data = (short[]) processedClip;
        // Multi-frame data supplies the frame selected by the request; anything else is cast to
        // single-frame short data.
        if (pixelData instanceof ShortMultiFramePixelData) {
            shortData = ((ShortMultiFramePixelData) pixelData).getFrame(renderRequest.getFrameIndex());
        } else {
            shortData = ((ShortSingleFramePixelData) pixelData).getShortData();
        }

        // Output starts at the fromY-th packed row of the clip buffer, so bands filled by separate
        // calls land in place.
        lineIndex = clipWidth * fromY;

        // When the owner mode equals CONTINUOUS, raw samples are copied with no LUT; otherwise
        // signedness picks which LUT copy runs.
        if (Interpolation.CONTINUOUS == this.owner) {
            copyRowsDirect(viewWidth, startIndex, endIndex, clipWidth, lineIndex, shortData, data);
        } else if (isSigned) {
            copyRowsLutUnsigned(signum, viewWidth, lut, startIndex, endIndex, clipWidth, data, shortData, lineIndex);
        } else {
            copyRowsLut(signum, viewWidth, lut, startIndex, endIndex, clipWidth, data, shortData, lineIndex);
        }
    }

    @Override
    public Object render(Interpolator.DataType renderType, boolean smoothEdges, int maskSize, ArrayCache cache) {
        // Returns a pooled array of maskSize elements, short for SHORT and byte for any other
        // type.
        if (renderType == Interpolator.DataType.SHORT) {
            return cache.getShortArray(maskSize);
        }
        return cache.getByteArray(maskSize);
    }
}
