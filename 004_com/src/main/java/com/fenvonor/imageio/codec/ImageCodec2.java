package com.fenvonor.imageio.codec;

import com.fenvonor.tools.util.property.ConfigStore;

/**
 * Abstract superclass holding the decoded pixel planes of an image
 * together with its attributes:
 * <ul>
 * <li>Width</li>
 * <li>Height</li>
 * <li>Number of channels</li>
 * <li>Integer precision in bits</li>
 * <li>Color space</li>
 * </ul>
 */
public abstract class ImageCodec2 {

    /**
     * The property name which, when set to "TRUE", causes {@link #getBytes(boolean)},
     * {@link #getShorts(boolean)} and {@link #getInts(boolean)} to print the
     * time taken in ms to create the array.
     */
    public static final String TIME_PROPERTY = "COM.FENVONOR.IMAGEIO.CODEC.TIME";

    /**
     * Color space constants.
     */
    public static final int GRAY = 0x0,
            RGB = 0x1,
            ARGB = 0x2;

    /**
     * The number of channels in the image.
     */
    protected int channels;
    
    /**
     * The dimensions of the image in number of pixels.
     */
    protected int width;
    protected int height;

    /**
     * The precision in bits per pixel sample.
     */
    protected int precision;

    /**
     * The colorspace that the decoded pixels are in.
     */
    protected int colorSpace;

    /** Pixel data in Band Sequential format. */
    protected int[][][] pixels;

    /** Flag for pixel ordering.
     *  True for interleaved pixel channels, false for concatenated channels. */
    protected boolean interleaved;

    /** Cached byte array of pixel data. */
    protected byte[] byteCache;

    /** Cached short array of pixel data. */
    protected short[] shortCache;

    /** Cached int array of pixel data. */
    protected int[] intCache;

    /** Frame index that the cached pixel data was built from. */
    private int cachedFrame;

    /**
     * Default constructor.
     */
    protected ImageCodec2() {
        // Leaves all sizes at zero, pixels and caches null, and the ordering set to interleaved.
        reset();
    }

    /**
     * Convenience constructor to populate the essential attributes of the image.
     *
     * @throws CodecException if an attribute is out of bounds or unsupported
     */
    protected ImageCodec2(
        int width,
        int height,
        int precision,
        int colorSpace) throws CodecException {

        // Every field gets its default first, and each attribute is assigned only after its check
        // passes.
        reset();

        try {
            //
            // Set dimensions...
            //
            if (width <= 0) {
                throw new CodecException("width out of bounds: " + width);
            }
            this.width = width;

            if (height <= 0) {
                throw new CodecException("height out of bounds: " + height);
            }
            this.height = height;

            //
            // Set the precision...
            //
            if (precision <= 0 || precision > 32) {
                throw new CodecException(
                    "precision ot of bounds: " + precision);
            }
            // Precision from 1 to 32 bits is accepted here; getBytes and getShorts narrow this
            // further.
            this.precision = precision;

            //
            // Set the colorSpace...
            //
            switch (colorSpace) {

                case GRAY:
                case RGB:
                case ARGB:
                    break;      // Supported...

                default:
                    throw new CodecException("unsupported color space");
            }
            this.colorSpace = colorSpace;
            // The channel count follows the color space: 1 for GRAY and 3 for the other two.
            this.channels = (colorSpace == GRAY) ? 1 : 3;
        }
        catch (CodecException exception) {
            throw exception;
        }
    }

    /**
     * Copy the channel planes of one frame.
     */
    protected int[][][] copyChannels(int frameIndex) {

        // Returns a deep copy of one frame as result[channel][row][column]. pixels stores the
        // frames one after another, with channels planes per frame, so plane c of frame f sits at
        // channels*f + c. For RGB, frame 2 channel 1 is plane 7.
        final int[][][] result;
        int[][] inPlane;
        int[][] outPlane;

        //
        // Create the result...
        //
        result = new int[this.channels][this.height][this.width];

        //
        // Copy the pixels...
        //
        for (int c = 0; c < this.channels; c++) {
            inPlane = this.pixels[this.channels * frameIndex + c];
            outPlane = result[c];

            for (int h = 0; h < this.height; h++) {
                // Only the first width entries of each source row are copied.
                System.arraycopy(inPlane[h], 0, outPlane[h], 0, this.width);
            }
        }

        //
        // Return the result...
        //
        return result;
    }

    /**
     * Copy all pixel planes, or null if none exist.
     */
    protected int[][][] copyPixels() {

        // With no pixels the result is null, not an empty array.
        if (this.pixels == null) {
            return null;
        }

        final int[][][] result;
        // pixels.length counts every plane, that is channels times frames, and each plane is
        // copied separately.
        final int frameCount = this.pixels.length;
        int[][] inPlane;
        int[][] outPlane;

        //
        // Create the result...
        //
        result = new int[frameCount][this.height][this.width];

        //
        // Copy the pixels...
        //
        for (int f = 0; f < frameCount; f++) {
            inPlane = this.pixels[f];
            outPlane = result[f];

            for (int h = 0; h < this.height; h++) {
                System.arraycopy(inPlane[h], 0, outPlane[h], 0, this.width);
            }
        }

        //
        // Return the result...
        //
        return result;
    }

    /**
     * Establish the post-construction state of this object.
     */
    protected void reset() {
        this.channels = 0;
        this.width = 0;
        this.height = 0;
        this.precision = 0;
        this.colorSpace = 0;
        this.pixels = null;
        this.interleaved = true;
        this.byteCache = null;
        this.shortCache = null;
        this.intCache = null;
    }

    /**
     * @return the number of channels
     */
    public int getChannels() {
        return this.channels;
    }

    /**
     * @return the width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * @return the height.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Get the precision
     *
     * @return the integer precision in bits.
     */
    public int getPrecision() {
        return this.precision;
    }

    /**
     * Get the number of bits needed to represent an integer e.g. 9 for 256
     */
    public static final int bitLength(
        int integer) {

        // Uses an unsigned shift, so the loop always ends. Zero gives 0, 255 gives 8 and any
        // negative value gives 32.
        int result = 0;

        while (integer != 0) {
            integer = integer >>> 1;
            result++;
        }

        return result;
    }

    /**
     * @return the colorSpace, i.e. GRAY, RGB or ARGB
     */
    public int getColorSpace() {
        return this.colorSpace;
    }

    /**
     * Get the pixel data.
     */
    public int[][][] getPixels() {
        return this.pixels;
    }

    /**
     * Clear out any cached pixel data.
     */
    public void clearCache() {
        this.byteCache = null;
        this.shortCache = null;
        this.intCache = null;
    }

    /**
     * Get pixel data as bytes.
     * @param interleaved false to return concatenated channels (BSQ), true for interleaved channels (BIP).
     * @return byte array of pixel data.
     */
    public byte[] getBytes(boolean interleaved) throws DecodingException {
        // Always reads frame 0.
        return getBytes(0, interleaved);
    }

    /**
     * Get pixel data as bytes.
     * @param frameIndex Frame Index
     * @param interleaved Flag for interleaved pixel channels false for concatenated channels.
     * @return byte array of pixel data.
     */
    protected byte[] getBytes(int frameIndex, boolean interleaved) throws DecodingException {
        long time;

        // For now, don't support data with > 8-bits.
        if (this.precision > 8) {
            // Samples are cast to byte, which keeps only the low 8 bits.
            throw new DecodingException("precision exceeds 8 bits");
        }

        time = System.currentTimeMillis();

        // Clear cache if order or frame has changed.
        if (this.byteCache == null || interleaved !=this.interleaved || frameIndex != this.cachedFrame) {
            // One interleaved flag serves all three caches, and clearCache drops all of them.
            // After any getter builds its array, only that cache is held, so alternating getters
            // or orders rebuild every time.
            this.interleaved = interleaved;
            this.cachedFrame = frameIndex;
            clearCache();
        }

        // check for cached value.
        if (this.byteCache == null) {

            // Create byte array.
            this.byteCache = new byte[this.channels * this.width * this.height];

            // Copy channel data to byte array in desired output order.
            int pixelStride = getPixelStride();
            int channelOffsets[] = getChannelOffsets();
            int targetBase = 0;
            int[][] sourceChannel = null;
            int[] sourceRow = null;
            for (int i=0; i<this.channels; i++) {
                // This channel's first position in the output.
                targetBase = channelOffsets[i];
                sourceChannel = this.pixels[frameIndex * this.channels + i];

                // Optimize single pixel stride case.
                if (pixelStride == 1) {
                    for (int j=0; j<this.height; j++) {
                        sourceRow = sourceChannel[j];

                        for (int k=0; k<this.width; k++) {
                            this.byteCache[targetBase++] = (byte) sourceRow[k];
                        }
                    }
                }
                // Handle non-contiguous pixel stride here.
                else {
                    // Interleaved layout: for RGB 2x1, red goes to 0 and 3, green to 1 and 4, and
                    // blue to 2 and 5.
                    int targetIndex = 0;
                    for (int j=0; j<this.height; j++) {
                        sourceRow = sourceChannel[j];

                        for (int k=0; k<this.width; k++) {
                            this.byteCache[targetBase + targetIndex] = (byte) sourceRow[k];
                            targetIndex += pixelStride;
                        }
                    }
                }
            }
        }

        // Log performance.
        if (ConfigStore.instance().getPropertyOr(TIME_PROPERTY, "FALSE").equals("TRUE")) {
            // Printed only when the property is exactly "TRUE". A cache hit measures close to 0
            // ms.
            System.out.println("com.fenvonor.imageio.codec.Bitmap - byte[] creation time: " + (System.currentTimeMillis() - time) + "ms");
        }

        // Returns the cached array itself. Changes made by the caller show up in later calls until
        // the cache is cleared.
        return this.byteCache;
    }

    /**
     * Get pixel data as shorts.
     * @param interleaved false to return concatenated channels (BSQ), true for interleaved channels (BIP).
     * @return short array of pixel data.
     */
    public short[] getShorts(boolean interleaved) throws DecodingException {
        return getShorts(0, interleaved);
    }

    /**
     * Get pixel data as shorts.
     * @param frameIndex Frame Index
     * @param interleaved false to return concatenated channels (BSQ), true for interleaved channels (BIP).
     * @return short array of pixel data.
     */
    protected short[] getShorts(int frameIndex, boolean interleaved) throws DecodingException {
        long time;

        // For now, don't support data with > 16-bits.
        if (this.precision > 16) {
            // The cast to short is signed, so 16-bit samples above 32767 read back as negative;
            // 40000 becomes -25536.
            throw new DecodingException("precision exceeds 16 bits");
        }

        time = System.currentTimeMillis();

        // Clear cache if order or frame has changed.
        if (this.shortCache == null || interleaved !=this.interleaved || frameIndex != this.cachedFrame) {
            this.interleaved = interleaved;
            this.cachedFrame = frameIndex;
            clearCache();
        }

        // check for cached value.
        if (this.shortCache == null) {

            // Create short array.
            this.shortCache = new short[this.channels * this.width * this.height];

            // Copy channel data to short array in desired output order.
            int pixelStride = getPixelStride();
            int channelOffsets[] = getChannelOffsets();
            int targetBase = 0;
            int[][] sourceChannel = null;
            int[] sourceRow = null;
            for (int i=0; i<this.channels; i++) {
                targetBase = channelOffsets[i];
                sourceChannel = this.pixels[frameIndex * this.channels + i];

                // Optimize single pixel stride case.
                if (pixelStride == 1) {
                    for (int j=0; j<this.height; j++) {
                        sourceRow = sourceChannel[j];

                        for (int k=0; k<this.width; k++) {
                            this.shortCache[targetBase++] = (short) sourceRow[k];
                        }
                    }
                }
                // Handle non-contiguous pixel stride here.
                else {
                    int targetIndex = 0;
                    for (int j=0; j<this.height; j++) {
                        sourceRow = sourceChannel[j];

                        for (int k=0; k<this.width; k++) {
                            this.shortCache[targetBase + targetIndex] = (short) sourceRow[k];
                            targetIndex += pixelStride;
                        }
                    }
                }
            }
        }

        // Log performance.
        if (ConfigStore.instance().getPropertyOr(TIME_PROPERTY, "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.codec.Bitmap - short[] creation time: " + (System.currentTimeMillis() - time) + "ms");
        }

        return this.shortCache;
    }

    /**
     * Get pixel data as ints.
     * @param interleaved false to return concatenated channels (BSQ), true for interleaved channels (BIP).
     * @return int array of pixel data.
     */
    public int[] getInts(boolean interleaved) {
        // There is no precision check, because an int holds the full 32-bit range accepted by the
        // constructor.
        return getInts(0, interleaved);
    }

    /**
     * Get pixel data as ints.
     * @param frameIndex Frame Index
     * @param interleaved false to return concatenated channels (BSQ), true for interleaved channels (BIP).
     * @return int array of pixel data.
     */
    protected int[] getInts(int frameIndex, boolean interleaved) {
        long time = System.currentTimeMillis();

        // Clear cache if order or frame has changed.
        if (this.intCache == null || interleaved !=this.interleaved || frameIndex != this.cachedFrame) {
            this.interleaved = interleaved;
            this.cachedFrame = frameIndex;
            clearCache();
        }

        // check for cached value.
        if (this.intCache == null) {

            // Create int array.
            this.intCache = new int[this.channels * this.width * this.height];

            // Copy channel data to int array in desired output order.
            int pixelStride = getPixelStride();
            int channelOffsets[] = getChannelOffsets();
            int targetBase = 0;
            int[][] sourceChannel = null;
            int[] sourceRow = null;
            for (int i=0; i<this.channels; i++) {
                targetBase = channelOffsets[i];
                sourceChannel = this.pixels[frameIndex * this.channels + i];
                // One strided loop covers both layouts. With stride 1 it fills the channel block
                // contiguously.
                int targetIndex = 0;
                for (int j=0; j<this.height; j++) {
                    sourceRow = sourceChannel[j];

                    for (int k=0; k<this.width; k++) {
                        this.intCache[targetBase + targetIndex] = sourceRow[k];
                        targetIndex += pixelStride;
                    }
                }
            }
        }

        // Log performance.
        if (ConfigStore.instance().getPropertyOr(TIME_PROPERTY, "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.codec.Bitmap - int[] creation time: " + (System.currentTimeMillis() - time) + "ms");
        }

        return this.intCache;
    }

    /**
     * Get the pixel stride required to write contiguous pixels.
     * @return 1 for BSQ, channel count for BIP.
     */
    private int getPixelStride() {
        // The step between samples of the same channel in the output.
        return (this.interleaved) ? this.channels : 1;
    }

    /**
     * Get start offset for each contiguous channel.
     * @return array of channel start offsets for contiguous pixels.
     */
    private int[] getChannelOffsets() {
        int[] offsets = new int[this.channels];

        // BIP.
        if (this.interleaved) {
            for (int i=0; i<this.channels; i++) {
                offsets[i] = i;
            }
        }

        // BSQ.
        else {
            for (int i=0; i<this.channels; i++) {
                // Concatenated layout: for a 4x3 RGB image the channels start at 0, 12 and 24.
                offsets[i] = i * this.width * this.height;
            }
        }

        return offsets;
    }

    /**
     * Decodes the given codec and then encodes the result into this one. In this class both steps
     * throw, so a subclass has to provide them.
     */
    public final void transcodeFrom(ImageCodec2 decompressor) throws CodecException {
        this.encode3(decompressor.decode());
    }

    /**
     * Always throws here; subclasses that can decode override it.
     */
    public JpegDecompressor decode() throws DecodingException {
        throw new DecodingException("decoding not supported");
    }

    /**
     * Always throws here; subclasses that can encode override it.
     */
    public void encode3(JpegDecompressor decompressor) throws EncodingException {
        throw new EncodingException("encoding not supported");
    }


}
