package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTProcessor;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.interpolation.Interpolatible;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.imageio.processing.interpolation.RectangleClipRegion;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.memory.ArrayCreatorFactory;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.util.Arrays;
import java.util.BitSet;

/**
 * This is the base for rendering routines. Subclasses supply output allocation, LUT lookup and
 * clipping, while this class provides the clip mask and pixel padding helpers shared by the byte,
 * short and int paths.
 */
public abstract class VisibleImageStateRenderingRoutines {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.thread" +
            ".ClipAndApplyLut");
    protected VisibleImageStateRenderingMode renderingMode;

    /**
     * These are the codes stored per pixel in the byte padding mask: 0 background, 1 padded, 2
     * foreground.
     */
    enum PixelPadding {

        BACKGROUND(0),
        PADDED(1),
        FOREGROUND(2);

        private byte type;

        PixelPadding(int type) {

            this.type = (byte) type;
        }

        public byte getByteValue() {

            return this.type;
        }
    }

    /**
     * Set a rendering mode to handle continuous or discontinuous rendering.
     *
     * @param renderingMode RenderingMode to be used
     */
    public void setRenderingMode(VisibleImageStateRenderingMode renderingMode) {

        this.renderingMode = renderingMode;
    }

    /**
     * Returns a newly allocated destination data array of the
     * appropriate size dependent on destination dimensions and
     * requested raster type.
     *
     * @param rasterDataType    raster data type of destination output array
     * @param isSigned          is destination array signed valued
     * @param destinationSize   size of array to be allocated
     * @param arrayCreatorFactory factory used to create the array
     * @return newly allocated data array
     */
    public abstract Object getNewlyAllocatedOutputArray(Interpolatible.Type rasterDataType,
                                                        boolean isSigned,
                                                        int destinationSize,
                                                        ArrayCreatorFactory arrayCreatorFactory);

    /**
     * Hook for applying the currently active LUT to scaled image data.
     * The default implementation does nothing.
     *
     * @param visibleImageStateRenderingConfiguration
     *                   hosting all necessary params to apply a linear or inverse linear luts,
     *                   mode is not used for dicom luts
     * @param dataArrayInterpolated scaled and clipped pixel data
     * @param dataArray  placeholder for output data, maybe dst image data buffer
     */
    protected void applyLut(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration,
                            Object dataArrayInterpolated,
                            Object dataArray) {
    }


    /**
     * Clips scaled image data according defined mode,
     * and apply lut to clipped area if luts are enabled
     * otherwise set dataArray to ungraylutted data.
     *
     * @param visibleImageStateRenderingConfiguration
     *                   hosting all necessary params to apply a linear or inverse linear luts,
     *                   mode is not used for dicom luts
     * @param dataArrayInterpolated scaled data to be clipped and graylutted
     * @param width      width of the scaled data
     * @param height     height of the scaled data
     */
    protected abstract void clipAndApplyLut(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration,
                                            Object dataArrayInterpolated,
                                            int width,
                                            int height);


    /**
     * Returns pixel data type for internal interpolation step of
     * VisibleImageStateRenderer.
     * pixeldata stored as 16-bit data is interpolated as integer data
     * pixeldata stored as 8-bit are interpolated in 8-bit
     *
     * @param pixelData pixel data of underlying image
     * @return pixel data type for internal interpolation step as one of
     * <code>Interpolatible.Type.BYTE</code>
     * or <code>Interpolatible.Type.SHORT</code>
     */
    protected abstract Interpolatible.Type getPixelDataType(PixelData pixelData);


    /**
     * Returns lut palette for provided instance of DicomImagePixelStatus data.
     * Knowing that inversion are also covered by that lut, return
     * either a byte or a short array
     *
     * @param dicomImagePixelStatus hosting lut values for pixel data
     *                              no invert flag and pixel value offset handled, nulled in case of
     *                              mono.
     * @return lut palette to be applied to scaled pixel data
     */
    protected abstract Object getLut(DicomImagePixelStatus dicomImagePixelStatus);

    // TODO Cover pseudoColor
    protected abstract Object getPseudoColorLut(VisibleImageState visibleImageState);

    /**
     * Returns a bs with size of the visible image state with true
     * for every pixel inside clip region. Last mean a region where
     * pixels are not padded.
     *
     * @param visibleImageStateRenderingConfiguration VisibleImageStateRenderingConfiguration
     * @return bitset with every pixel inside clip region set to true
     */
    protected BitSet getClipMaskFromRegion(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration) {

        RectangleClipRegion validArea = visibleImageStateRenderingConfiguration.getValidPixelsRegion();
        // Callers must handle a null mask; it is returned, and an error logged, whenever no
        // valid-pixels region is configured.
        if (validArea == null) {
            LOGGER.error("Expected clip region object for continouous rendering, but none found!");
            return null;
        }

        VisibleImageState visibleImageState = visibleImageStateRenderingConfiguration.getVisibleImageState();

        int widthImageState = visibleImageState.getWidth();
        int heightImageState = visibleImageState.getHeight();
        int size = widthImageState * heightImageState;

        BitSet bs = new BitSet(size);
        bs.set(0, size, false);

        if (!visibleImageState.isTransformable(visibleImageStateRenderingConfiguration.getImageStateModel())) {
            Rectangle r = visibleImageStateRenderingConfiguration.getRectangle();
            int x0 = r.x;
            int y0 = r.y;

            for (int y = 0; y < r.height; y++) {

                // Each rectangle row is set as one contiguous index range. With width 512, r.x 10
                // and row y0 + y = 2, the range starts at 1034. The rectangle must lie inside the
                // image, or a row spills into the next one.
                int s = x0 + widthImageState * (y0 + y);
                int e = s + r.width;
                bs.set(s, e, true);
            }

        } else {
            // For transformable states, every pixel is tested individually against the valid
            // region, which costs width * height calls.
            for (int y = 0; y < heightImageState; y++) {

                for (int x = 0; x < widthImageState; x++) {

                    int pos = y * widthImageState + x;
                    boolean inside = validArea.isInside(x, y);
                    bs.set(pos, inside);
                }
            }
        }

        return bs;
    }

    /**
     * Marks padded pixels in the output buffer, unless the pixel data are int based.
     *
     * @param imageStateModel image state model hosting pixel data and pixel status
     * @param rendererData byte buffer receiving the padding marks
     * @param signedTemporaryDataArray source pixel data, either byte[] or short[]
     */
    protected void applyPixelPaddingToTemporaryBuffer(
            ImageStateModel imageStateModel, Object rendererData, Object signedTemporaryDataArray) {

        // Int-based pixel data gets no padding marks; rendererData is returned unchanged.
        if (imageStateModel.getPixelDataState().getData() instanceof PixelDataInt ||
                imageStateModel.getPixelDataState().getData() instanceof PixelDataMultiFrameInt) {
            return;
        }

        DicomImagePixelStatus imagePixelStatus = imageStateModel.getDicomImagePixelStatus();

        byte[] paddingLut = getPaddingLut(imagePixelStatus);
        int negOffset = -imagePixelStatus.getPixelValueOffset();
        boolean unsigned = imagePixelStatus.isUnsignedPixelData();
        byte paddedValue = PixelPadding.PADDED.getByteValue();
        // dst_ must be at least as long as the source array, and only PADDED marks are written
        // into it.
        byte[] dst_ = (byte[]) rendererData;

        if (signedTemporaryDataArray instanceof short[]) {

            applyPixelPaddingShort(signedTemporaryDataArray, paddingLut, negOffset, unsigned, paddedValue, dst_);

        } else if (signedTemporaryDataArray instanceof byte[]) {

            // Any other array type leaves the mask unchanged.
            applyPixelPaddingByte(signedTemporaryDataArray, paddingLut, negOffset, unsigned, paddedValue, dst_);
        }
    }


    private void applyPixelPaddingByte(Object signedTemporaryDataArray, byte[] paddingLut, int negOffset, boolean unsigned, byte paddedValue, byte[] dst_) {

        // Unsigned data is masked to 0..255 so a byte such as 0x80 becomes 128 rather than -128;
        // signed data keeps its sign-extended value.
        int msk = unsigned ? 0xff : 0xffffffff;

        byte[] src_ = (byte[]) signedTemporaryDataArray;

        for (int i = 0; i < src_.length; i++) {
            int src = src_[i];
            // The index is the pixel value minus the pixel value offset. For example, an offset of
            // -128 and a signed value of -128 give index 0.
            int idx = (src & msk) + negOffset;

            // An index outside the table, or a zero entry, marks the pixel as padded. Pixels that
            // pass are left untouched in dst_, so marks written earlier (background or foreground)
            // survive.
            if (idx < 0 || idx >= paddingLut.length || paddingLut[idx] == 0) {
                dst_[i] = paddedValue;
            }
        }
    }

    private void applyPixelPaddingShort(Object signedTemporaryDataArray, byte[] paddingLut, int negOffset, boolean unsigned, byte paddedValue, byte[] dst_) {

        // The same rule applies to 16-bit data: unsigned short -1 reads as 65535, while signed
        // data stays -1 before the offset is applied.
        int msk = unsigned ? 0xffff : 0xffffffff;

        short[] src = (short[]) signedTemporaryDataArray;

        for (int i = 0; i < src.length; i++) {
            int idx = (src[i] & msk) + negOffset;

            if (idx < 0 || idx >= paddingLut.length || paddingLut[idx] == 0) {
                dst_[i] = paddedValue;
            }
        }
    }

    private byte[] getPaddingLut(DicomImagePixelStatus imagePixelStatus) {

        int pixelValueOffset = imagePixelStatus.getPixelValueOffset();
        int padding = imagePixelStatus.getPixelPaddingValue();
        int paddingRange = imagePixelStatus.getPixelPaddingRange();

        // The 16-bit LUT takes precedence when present. The table has the LUT's length, so valid
        // indices match the LUT's index range.
        if (imagePixelStatus.getLut16() != null) {
            int size = imagePixelStatus.getLut16().length;
            short[] paddingLut = new short[size];
            byte[] paddingLutBytes = new byte[size];

            // Every entry starts at 1, meaning not padded, before setPadding adjusts it.
            Arrays.fill(paddingLut, (short) 1);
            LUTProcessor.setPadding(paddingLut, pixelValueOffset, padding, paddingRange);

            for (int i = 0; i < paddingLutBytes.length; i++) {

                // The narrowing cast keeps only the low 8 bits, which preserves the 1 fill value.
                paddingLutBytes[i] = (byte) paddingLut[i];
            }

            return paddingLutBytes;
        } else {

            int size = imagePixelStatus.getLut8().length;
            byte[] paddingLut = new byte[size];

            Arrays.fill(paddingLut, (byte) 1);
            LUTProcessor.setPadding(paddingLut, pixelValueOffset, padding, paddingRange);

            return paddingLut;

        }
    }


    byte getBackgroundValueAsByte(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration) {

        // 0xff minus the signed byte still wraps to the mirrored value after the cast. For
        // example, (byte) 0xC0 is -64, 255 + 64 = 319, and the cast gives 0x3F.
        return isImageInverted(visibleImageStateRenderingConfiguration) ?
                (byte) (0xff - visibleImageStateRenderingConfiguration.getImageBackgroundAsByte()) :
                visibleImageStateRenderingConfiguration.getImageBackgroundAsByte();
    }

    short getBackgroundValueAsShort(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration) {
        // 0xffff minus the signed short wraps to the mirrored 16-bit value after the cast, just as
        // in the byte variant.
        return isImageInverted(visibleImageStateRenderingConfiguration) ?
                (short) (0xffff - visibleImageStateRenderingConfiguration.getImageBackgroundAsShort()) :
                visibleImageStateRenderingConfiguration.getImageBackgroundAsShort();
    }

    int getBackgroundValueAsInt(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration) {
        // The 0xff mask stops sign extension before shifting. Byte 0x80 gives channel 128 and the
        // ARGB value 0xFF808080.
        int channel = getBackgroundValueAsByte(visibleImageStateRenderingConfiguration) & 0xff;

        // Alpha is fully opaque, and the single gray channel is copied into red, green and blue.
        return 0xff000000 | (channel << 16 ) | (channel << 8) | channel;
    }

    private boolean isImageInverted(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration) {

        DicomImagePixelStatus dicomImagePixelStatus = visibleImageStateRenderingConfiguration.getImageStateModel().getDicomImagePixelStatus();
        // The background is inverted only when the status is inverted and no pixel padding value
        // exists; any padding value suppresses the inversion.
        return (!dicomImagePixelStatus.existPixelPaddingValue() && dicomImagePixelStatus.isInverted());
    }

    /**
     * Replaces pixels marked as background or padded in the padding mask
     * with the image background color or the pixel padding background color.
     *
     * @param visibleImageStateRenderingConfiguration VisibleImageStateRenderingConfiguration
     * @param signedTemporaryDataArray  is either byte[], short[] or int[]
     * @param dataArrayPixelPadding  is a byte[] maskMap where padded areas
     *                   are set.
     */
    public void replacePaddedPixels(VisibleImageStateRenderingConfiguration visibleImageStateRenderingConfiguration,
                                    Object signedTemporaryDataArray,
                                    Object dataArrayPixelPadding) {

        ImageStateModel imageStateModel = visibleImageStateRenderingConfiguration.getImageStateModel();

        DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();

        boolean unsigned = dicomImagePixelStatus.isUnsignedPixelData();

        Color backgroundColor = visibleImageStateRenderingConfiguration.getVisibleImageState().getImageBackground();
        Color pixelPaddingImageBackgroundColor =
                visibleImageStateRenderingConfiguration.getVisibleImageState().getPixelPaddingImageBackground();

        // Dispatch is by array type; any other type is ignored. The unsigned flag only affects the
        // byte path.
        if (signedTemporaryDataArray instanceof short[]) {

            replacePaddedPixelsShort(signedTemporaryDataArray, (byte[]) dataArrayPixelPadding,
                    backgroundColor, pixelPaddingImageBackgroundColor);

        } else if (signedTemporaryDataArray instanceof byte[]) {

            replacePaddedPixelsByte(signedTemporaryDataArray, unsigned, (byte[]) dataArrayPixelPadding,
                    backgroundColor, pixelPaddingImageBackgroundColor);

        } else if (signedTemporaryDataArray instanceof int[]) {

            replacePaddedPixelsInteger(signedTemporaryDataArray, (byte[]) dataArrayPixelPadding,
                    backgroundColor, pixelPaddingImageBackgroundColor);
        }
    }

    private void replacePaddedPixelsByte(Object signedTemporaryDataArray, boolean unsigned, byte[] dataArrayPixelPadding, Color backGroundColor, Color paddingBackgroundColor) {

        //dataArrayPixelPadding == null not handled, must be checked before

        byte pixelPaddingBackground = (byte) paddingBackgroundColor.getRed();

        // A null image background color falls back to 0.
        byte imageBackgroundColor = 0;
        int msk = InterpolationUtilities.getSignConstant(Interpolatible.Type.BYTE, unsigned);

        if (backGroundColor != null) {

            // The red channel is masked with the sign constant from InterpolationUtilities before
            // being narrowed to a byte.
            imageBackgroundColor = (byte) (backGroundColor.getRed() & msk);
        }

        byte[] src_ = (byte[]) signedTemporaryDataArray;

        for (int i = 0; i < src_.length; i++) {

            // Only BACKGROUND and PADDED entries are replaced, so FOREGROUND pixels keep their
            // rendered value. The mask must be at least as long as src_.
            if (dataArrayPixelPadding[i] == PixelPadding.BACKGROUND.getByteValue()) {

                src_[i] = imageBackgroundColor;

            } else if (dataArrayPixelPadding[i] == PixelPadding.PADDED.getByteValue()) {

                src_[i] = pixelPaddingBackground;
            }
        }
    }

    private void replacePaddedPixelsShort(Object signedTemporaryDataArray,
                                          byte[] dataArrayPixelPadding,
                                          Color backGroundColor,
                                          Color paddingBackgroundColor) {

        // The padding color's red channel (0..255) is used directly as the 16-bit value, without
        // the gray conversion applied to the image background.
        short pixelPaddingBackground = (short) paddingBackgroundColor.getRed();

        short imageBackgroundColor = 0;

        if (backGroundColor != null) {

            imageBackgroundColor = getImageBackgroundColorAsShortGrayValue(backGroundColor);
        }

        short[] src_ = (short[]) signedTemporaryDataArray;

        for (int i = 0; i < src_.length; i++) {

            if (dataArrayPixelPadding[i] == PixelPadding.BACKGROUND.getByteValue()) {

                src_[i] = imageBackgroundColor;

            } else if (dataArrayPixelPadding[i] == PixelPadding.PADDED.getByteValue()) {

                src_[i] = pixelPaddingBackground;
            }
        }
    }

    short getImageBackgroundColorAsShortGrayValue(Color backGroundColor) {

        // A 1x1 TYPE_USHORT_GRAY image lets Java2D convert the RGB color to a 16-bit gray. White
        // yields 0xFFFF, which is returned as short -1.
        BufferedImage buffer = new BufferedImage(1, 1, BufferedImage.TYPE_USHORT_GRAY);
        buffer.setRGB(0, 0, backGroundColor.getRGB());

        DataBufferUShort dataBufferUshort = (DataBufferUShort) buffer.getRaster().getDataBuffer();

        short[] data = dataBufferUshort.getData();

        return data[0];
    }

    private void replacePaddedPixelsInteger(Object signedTemporaryDataArray, byte[] dataArrayPixelPadding, Color backGroundColor, Color paddingBackgroundColor) {
        //dataArrayPixelPadding == null not handled, must be checked before

        int pixelPaddingBackground = paddingBackgroundColor.getRGB();

        // An ARGB default of opaque black is used when no image background color is set.
        int imageBackgroundColor = Color.BLACK.getRGB();

        if (backGroundColor != null) {

            imageBackgroundColor = backGroundColor.getRGB();
        }

        int[] src_ = (int[]) signedTemporaryDataArray;

        for (int i = 0; i < src_.length; i++) {

            if (dataArrayPixelPadding[i] == PixelPadding.BACKGROUND.getByteValue()) {

                src_[i] = imageBackgroundColor;

            } else if (dataArrayPixelPadding[i] == PixelPadding.PADDED.getByteValue()) {

                src_[i] = pixelPaddingBackground;
            }
        }
    }
}
