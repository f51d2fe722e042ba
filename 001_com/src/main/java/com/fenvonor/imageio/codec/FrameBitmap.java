package com.fenvonor.imageio.codec;

import java.awt.image.BufferedImage;

/**
 * The {@link FrameBitmap} represents an image slice made of
 * one or more frames.
 */
public class FrameBitmap extends Bitmap2 {

    /**
     * Holds 0 only until a constructor stores the count it was given.
     */
    private int frames = 0;

    /** 
     * This constructor creates a bitmap of the requested (singular) framesize and parameters.
     * <p>
     * The slice is identified as being a frame slice.
     *
     * @param width the <code>int</code> value describing the width in pixels of the slice to be modeled.
     * @param height the <code>int</code> value describing the height in pixels of the slice to be modeled.
     * @param precision the <code>int</code> value describing the number of bits used for each channel value in the slice to be modeled.
     * @param colorSpace the <code>int</code> value describing the color schema used for the slice to be modeled.
     *
     * @exception CodecException the parameters are rejected by the base bitmap.
     */
    public FrameBitmap(int width, int height, int precision, int colorSpace) throws CodecException {
	// Same as one frame with no matrix.
	this(1, width, height, precision, colorSpace);
    }

    /** 
     * This constructor creates a bitmap of the requested (plural) framesize and parameters.
     *
     * @param frames the <code>int</code> value representing the number of modeled frames for this slice.
     * @param width the <code>int</code> value describing the width in pixels of the slice to be modeled.
     * @param height the <code>int</code> value describing the height in pixels of the slice to be modeled.
     * @param precision the <code>int</code> value describing the number of bits used for each channel value in the slice to be modeled.
     * @param colorSpace the <code>int</code> value describing the color schema used for the slice to be modeled.
     *
     * @exception CodecException the parameters are rejected by the base bitmap.
     */
    public FrameBitmap(int frames, int width, int height, int precision, int colorSpace) throws CodecException {
	// Without a matrix, data stays as the base constructor left it.
	this(frames, width, height, precision, colorSpace, null);
    }

    /** 
     * This constructor creates a bitmap of the defined singular framesize and parameters
     * using the distributed pixel matrix.
     * <p>
     * The slice is identified as being a frame slice.
     *
     * @param width the <code>int</code> value describing the width in pixels of the slice to be modeled.
     * @param height the <code>int</code> value describing the height in pixels of the slice to be modeled.
     * @param precision the <code>int</code> value describing the number of bits used for each channel value in the slice to be modeled.
     * @param colorSpace the <code>int</code> value describing the color schema used for the slice to be modeled.
     * @param data the integer based <code>matrix</code> representing the actual slice information.
     *
     * @exception CodecException the matrix does not hold one plane per component, or the parameters are rejected by the base bitmap.
     */
    public FrameBitmap(int width, int height, int precision, int colorSpace, int[][][] data) throws CodecException {
	this(1, width, height, precision, colorSpace, data);
    }

    /** 
     * This constructor creates a bitmap of the defined plural framesize and parameters
     * using the distributed pixel matrix, if any.
     *
     * @param frames the <code>int</code> value representing the number of modeled frames for this slice.
     * @param width the <code>int</code> value describing the width in pixels of the slice to be modeled.
     * @param height the <code>int</code> value describing the height in pixels of the slice to be modeled.
     * @param precision the <code>int</code> value describing the number of bits used for each channel value in the slice to be modeled.
     * @param colorSpace the <code>int</code> value describing the color schema used for the slice to be modeled.
     * @param data the integer based <code>matrix</code> representing the actual slice information, or <code>null</code>.
     *
     * @exception CodecException the matrix does not hold one plane per component and frame, or the parameters are rejected by the base bitmap.
     */
    public FrameBitmap(int frames, int width, int height, int precision, int colorSpace, int[][][] data) throws CodecException {
	super(width, height, precision, colorSpace);
	this.frames = frames;
	if (data != null) {
	    // A supplied matrix needs channels planes for every frame, so 3 channels and 4 frames need
	    // 12 planes.
	    if (data.length != channels * frames) {
		throw new CodecException("illegal number of components or frames");
	    }
	    this.data = data;
	}
    }

    /**
     * Returns the number of frames provided with this modeled slice.
     *
     * @return the number of frames
     */
    public int getFrames() {
	return frames;
    }

    /**
     * Overridden to make frame rendering public, since the base method is protected.
     */
    @Override
    public BufferedImage toImage(int frame) {
	// The frame argument selects which frame is converted; toBufferedImage always renders frame 0.
	return super.toImage(frame);
    }

    /**
     * Delegates unchanged to the base implementation, as do createShorts and createInts.
     */
    @Override
    public byte[] createBytes(int frame, boolean fair) throws DecodingException {
	return super.createBytes(frame, fair);
    }

    @Override
    public short[] createShorts(int frame, boolean fair) throws DecodingException {
	return super.createShorts(frame, fair);
    }

    @Override
    public int[] createInts(int frame, boolean fair) {
	return super.createInts(frame, fair);
    }

}
