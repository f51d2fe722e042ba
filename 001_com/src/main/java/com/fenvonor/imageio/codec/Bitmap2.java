package com.fenvonor.imageio.codec;

import com.fenvonor.tools.util.property.ConfigStore;
import java.awt.image.BufferedImage;

/**
 * The {@link Bitmap2} represents an image slice (a frame)
 * as one sample matrix per component.
 */
public class Bitmap2 extends com.fenvonor.imageio.codec.Bitmap implements Cloneable {

    // behavioral
    private boolean interpolate;
    
    /** 
     * This constructor creates a bitmap of the requested parameters.
     *
     * @param width the <code>int</code> value describing the width in pixels of the slice to be modeled.
     * @param height the <code>int</code> value describing the height in pixels of the slice to be modeled.
     * @param precision the <code>int</code> value describing the number of bits used for each channel value in the slice to be modeled.
     * @param colorSpace the <code>int</code> value describing the color schema used for the slice to be modeled.
     *
     * @exception CodecException the parameters are rejected by the base bitmap.
     */
    public Bitmap2(int width, int height, int precision, int colorSpace) throws CodecException {
	super(width, height, precision, colorSpace);
    }

    /** 
     * This constructor creates a bitmap of the defined width, height, precision and color space using
     * the distributed pixel matrix.
     *
     * @param width the <code>int</code> value describing the width in pixels of the slice to be modeled.
     * @param height the <code>int</code> value describing the height in pixels of the slice to be modeled.
     * @param precision the <code>int</code> value describing the number of bits used for each channel value in the slice to be modeled.
     * @param colorSpace the <code>int</code> value describing the color schema used for the slice to be modeled.
     * @param data the integer based <code>matrix</code> representing the actual slice information.
     *
     * @exception CodecException the matrix does not hold one plane per component, or the parameters are rejected by the base bitmap.
     */
    public Bitmap2(int width, int height, int precision, int colorSpace, int[][][] data) throws CodecException {
	super(width, height, precision, colorSpace);
	// The matrix must hold exactly one plane per component; a null matrix fails here with a
	// NullPointerException.
	if (data.length != channels) {
	    throw new CodecException("illegal number of components");
	}
	this.data = data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	try {
	    // The copy keeps the interpolation flag, and a CodecException from the constructor is
	    // reported as CloneNotSupportedException.
	    Bitmap2 cloned = new Bitmap2(width, height, precision, colorSpace, copyData());
	    cloned.setInterpolate(interpolate);
	    return cloned;
	} catch (CodecException e) {
	    throw new CloneNotSupportedException(e.getMessage());
	}
    }

    @Override
    public void reset() {
	// Resetting only turns interpolation back on.
	interpolate = true;
    }

    /** 
     * When forced, converts the samples to the given precision; otherwise only
     * checks that every sample fits into it.
     */
    public void setPrecision(int precision, boolean force) throws CodecException {
	// When forced, samples are shifted to the new precision and clamped, at the same size and
	// color space, across all frames.
	if (force) {
	    data = convertSamples(-1, width, height, false, precision, colorSpace);	    
	    this.precision = precision;
	} else {
	    // Widening needs no check. Narrowing fails on the first sample with a bit at or above the
	    // new precision, so negative samples always fail. The data is left unchanged.
	    if (precision < this.precision) {
		// For precision 8 the mask is 0xFFFFFF00, so 255 passes and 256 throws.
		int highMask = -1 << precision;
		for (int comp = 0, components = data.length; comp < components; comp++) {
		    for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
			    if ((data[comp][row][col] & highMask) != 0) {
				throw new CodecException("sample out of range");
			    }
			}
		    }
		}	
	    }
	}
    }

    public int computeBitDepth() {
	// Starting at 0 means negative samples never raise the result, and all-negative or empty data
	// yields the bit length of 0.
	int maxSamp = 0;
	for (int component = 0, components = data.length; component < components; component++) {
	    for (int row = 0; row < height; row++) {
		for (int col = 0; col < width; col++) {
		    if (data[component][row][col] > maxSamp) {
			maxSamp = data[component][row][col];
		    }
		}
	    }
	}	
	return bitLength(maxSamp);
    }

    public void updateBitDepth() {
	// Replaces the declared precision with the width the largest sample actually needs.
	precision = computeBitDepth();
    }    

    /**
     * Maps [center - width/2, center + width/2] linearly onto 0 to 2^precision - 1 in place and
     * clamps everything else; the width parameter shadows the field, so the loops use this.width.
     */
    public void applyWindow(double center, double width) {
	long time = System.currentTimeMillis();
	double min = center - width / 2.0;
	int mask = -1 << precision;
	int invMask = ~mask;
	// With precision 8, center 128 and width 256, min is 0 and interval is 255/256, so 255 maps to
	// 254 after truncation and 300 clamps to 255.
	double interval = invMask / width;
	int val = 0;
	for (int component = 0, components = data.length; component < components; component++) {
	    for (int row = 0; row < this.height; row++) {
		for (int col = 0; col < this.width; col++) {
		    val = (int)((data[component][row][col] - min) * interval);
		    // Any bit above precision, including the sign, is out of range; negatives go to 0, the
		    // rest to the maximum.
		    if ((val & mask) != 0) {
			val = (val < 0) ? 0 : invMask;
		    }
		    data[component][row][col] = val;
		}
	    }
	}	
	// Timing is printed only when the property is exactly "TRUE".
	if((ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE")).equals("TRUE")){
		System.out.println("com.fenvonor.imageio.codec.Bitmap - apply window time: " + (System.currentTimeMillis() - time) + "ms");
	}
    }    

    public void autoWindow() {
	long time = System.currentTimeMillis();
	// Seeding from the first sample requires at least one non-empty component.
	int min = data[0][0][0];
	int max = min;
	int val = 0;
	for (int component = 0, components = data.length; component < components; component++) {
	    for (int row = 0; row < height; row++) {
		for (int col = 0; col < width; col++) {
		    val = data[component][row][col];
		    if (val < min) {
			min = val;
		    } else if (val > max) {
			max = val;
		    }
		}
	    }
	}	
	if((ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE")).equals("TRUE")){
		System.out.println("com.fenvonor.imageio.codec.Bitmap - searching optimal window time: " + (System.currentTimeMillis() - time) + "ms");
	}
	// Adding one makes the window include max; min 100 and max 355 give width 256 and center 228,
	// so the window starts exactly at 100.
	double b = (max - min + 1);
	applyWindow(min + b / 2.0, b);
    }

    @Override
    public Bitmap2 decode() throws DecodingException {
	return this;
    }

    @Override
    public void encode2(Bitmap2 raw) throws EncodingException {
	// Converts all of raw's frames to this bitmap's size, precision and color space, using this
	// bitmap's interpolation flag.
	data = raw.convertSamples(-1, width, height, interpolate, precision, colorSpace);
    }

    public boolean getInterpolate() {
	return interpolate;
    }

    public void setInterpolate(boolean interpolate) {
	this.interpolate = interpolate;
    }

    public java.awt.image.BufferedImage toBufferedImage() {
	return toImage(0);
    }

    /**
     * Always builds an 8-bit TYPE_INT_RGB image; a color space other than 0, 1 or 2 leaves every
     * pixel 0.
     */
    protected java.awt.image.BufferedImage toImage(int frame) {
	long time = System.currentTimeMillis();
	int[] pixels = new int[width * height];
	int[][][] samples = null;	
	int idx = 0;
	switch (colorSpace) {
	case 0: {
	    samples = convertSamples(frame, width, height, interpolate, 8, 0);
	    for (int row = 0; row < height; row++) {
		for (int col = 0; col < width; col++) {
		    // Gray is replicated into red, green and blue of the packed 0xRRGGBB pixel.
		    pixels[idx++] = (samples[0][row][col] << 16) | (samples[0][row][col] << 8) | (samples[0][row][col]);
		}
	    }
	} break;
	case 1:
	case 2: {
	    // Space 2 is first converted to space 1 at 8 bits, so both pack the same way.
	    samples = convertSamples(frame, width, height, interpolate, 8, 1);
	    for (int row = 0; row < height; row++) {
		for (int col = 0; col < width; col++) {
		    pixels[idx++] = (samples[0][row][col] << 16) | (samples[1][row][col] << 8) | (samples[2][row][col]);
		}
	    }
	} break;
	default:
	    break;
	}
	BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	img.setRGB(0, 0, width, height, pixels, 0, width);
	if((ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE")).equals("TRUE")){    
		System.out.println("com.fenvonor.imageio.codec.Bitmap - BufferedImage creation time: " + (System.currentTimeMillis() - time) + "ms");
	}		
	return img;
    }

    /**
     * Scales the samples to w x h, converts them to the given color space and
     * shifts them to the given precision. A negative frame selects all frames.
     */
    private int[][][] convertSamples(int frame, int w, int h, boolean interpolate, int pre, int space) {
	if (data == null) {
	    return null;
	}
	boolean woFrame = frame < 0;
	long time = System.currentTimeMillis();
	int[][][] temp;
	if (w == width && h == height) {
	    if (woFrame) {
		temp = copyData();
	    } else {
		temp = copyFrame(frame);
	    }
	} else {
	    int components = woFrame ? data.length : channels;
	    temp = new int[components][h][w];
	    if (interpolate) {
		// bilinear interpolation with integer weights
		int dstRowMax = h - 1;
		// Corners map to corners; destination row r reads source position r * srcRowMax /
		// dstRowMax, split into MSB and a remainder LSB in units of 1/dstRowMax. Resizing needs w
		// and h of at least 2, since both are divisors.
		int srcRowMax = this.height - 1;
		int dstColMax = w - 1;
		int srcColMax = this.width - 1;		
		// The four weights of a pixel always sum to dstMaxᴾ, which normalizes the blend.
		int dstMaxᴾ = dstRowMax * dstColMax;
		for (int row = 0; row < h; row++) {
		    // With source height 3 and destination height 5, row 1 gives rowPos 2, rowMSB 0 and
		    // rowLSB 2, an even blend of source rows 0 and 1.
		    int rowPos = row * srcRowMax;
		    int rowMSB = rowPos / dstRowMax;
		    long rowLSB = rowPos % dstRowMax;
		    long rowLSBʹ = dstRowMax - rowLSB;
		    // A zero remainder reuses the same row, so the last destination row never reads past
		    // srcRowMax.
		    int rowMSBʹ = (rowLSB == 0) ? rowMSB : rowMSB + 1;
		    for (int col = 0; col < w; col++) {
			int colPos = col * srcColMax;
			int colMSB = colPos / dstColMax;
			long colLSB = colPos % dstColMax;
			long colLSBʹ = dstColMax - colLSB;
			int colMSBʹ = (colLSB == 0) ? colMSB : colMSB + 1;
			// Weights are long so that sample times weight cannot overflow int.
			long topLeft = rowLSBʹ * colLSBʹ;
			long bottomLeft = rowLSB * colLSBʹ;
			long topRight = rowLSBʹ * colLSB;
			long bottomRight = rowLSB * colLSB;
			for (int component = 0; component < components; component++) {
			    temp[component][row][col] = (int)((data[component][rowMSB][colMSB] * topLeft
				    + data[component][rowMSB][colMSBʹ] * topRight
				    + data[component][rowMSBʹ][colMSB] * bottomLeft
				    + data[component][rowMSBʹ][colMSBʹ] * bottomRight) / dstMaxᴾ);
			}
		    }
		}
	    } else {
		// nearest neighbor
		int dstRowMax = h - 1;
		int srcRowMax = this.height - 1;
		int dstColMax = w - 1;
		int srcColMax = this.width - 1;
		for (int row = 0; row < h; row++) {
		    int srcRow = row * srcRowMax / dstRowMax;
		    for (int col = 0; col < w; col++) {
			// Truncating division takes the source pixel at or before the exact position; source
			// width 5 to destination 3 maps col 1 to source col 2.
			int srcCol = col * srcColMax / dstColMax;
			for (int component = 0; component < components; component++) {
			    temp[component][row][col] = data[component][srcRow][srcCol];
			}
		    }
		}
	    }
	}
	// Color conversion runs before the precision shift, so half below is the chroma midpoint at
	// the current precision, 128 for 8 bits.
	if (space != colorSpace) {
	    int[][][] src = temp;
	    int first = 0;
	    int last = data.length;
	    // Space 0 holds one gray plane per frame; spaces 1 and 2 hold three consecutive planes per
	    // frame (RGB and YCbCr, per the formulas below).
	    switch (colorSpace) {
	    case 0:
		if (woFrame) {
		    temp = new int[3 * data.length][h][w];
		} else {
		    temp = new int[3][h][w];
		    first = frame;
		    last = frame + 1;
		}
		switch (space) {
		case 1: {
		    for (int srcComp = first, dstComp = 0; srcComp < last; srcComp++, dstComp += 3) {
			for (int row = 0; row < h; row++) {
			    for (int col = 0; col < w; col++) {
				int val = src[srcComp][row][col];
				temp[dstComp + 2][row][col] = val;
				temp[dstComp + 1][row][col] = val;
				temp[dstComp][row][col] = val;
			    }
			}
		    }
		} break;
		case 2: {
		    // The gray value becomes Y, and both chroma planes take the neutral midpoint.
		    int half = 1 << (precision - 1);
		    for (int srcComp = first, dstComp = 0; srcComp < last; srcComp++, dstComp += 3) {
			for (int row = 0; row < h; row++) {
			    for (int col = 0; col < w; col++) {
				temp[dstComp][row][col] = src[srcComp][row][col];
				temp[dstComp + 2][row][col] = half;
				temp[dstComp + 1][row][col] = half;
			    }
			}
		    }
		} break;
		default:
		    break;
		}
		break;
	    case 1: {
		if (woFrame) {
		    first = 0;
		    last = data.length;
		} else {
		    first = frame * 3;
		    last = frame * 3 + 2;
		}
		switch (space) {
		case 0: {
		    if (woFrame) {
			temp = new int[data.length / 3][h][w];
		    } else {
			temp = new int[1][h][w];
		    }
		    for (int srcComp = first, dstComp = 0; srcComp < last; srcComp += 3, dstComp++) {
			for (int row = 0; row < h; row++) {
			    for (int col = 0; col < w; col++) {
				// Luma uses weights 0.299, 0.587 and 0.114, truncated toward zero.
				temp[dstComp][row][col] = (int)(0.299 * src[srcComp][row][col]
					+ 0.587 * src[srcComp + 1][row][col] + 0.114 * src[srcComp + 2][row][col]);
			    }
			}
		    }
		} break;
		case 2: {
		    if (woFrame) {
			temp = new int[data.length][h][w];
		    } else {
			temp = new int[3][h][w];
		    }
		    double half = 1 << (precision - 1);
		    for (int srcComp = first, dstComp = 0; srcComp < last; srcComp += 3, dstComp += 3) {
			for (int row = 0; row < h; row++) {
			    for (int col = 0; col < w; col++) {
				double red = src[srcComp][row][col];
				double green = src[srcComp + 1][row][col];
				double blue = src[srcComp + 2][row][col];
				temp[dstComp][row][col] = (int)(0.299 * red + 0.587 * green + 0.114 * blue);
				// Chroma is offset by half to stay non-negative; anything still out of range is
				// clamped by the shift step.
				temp[dstComp + 1][row][col] = (int)(-0.1687 * red - 0.3313 * green + 0.5 * blue + half);
				temp[dstComp + 2][row][col] = (int)(0.5 * red - 0.4187 * green - 0.0813 * blue + half);
			    }
			}
		    }
		} break;
		default:
		    break;
		}
	    } break;
	    case 2: {
		if (woFrame) {
		    first = 0;
		    last = data.length;
		} else {
		    first = frame * 3;
		    last = frame * 3 + 2;
		}
		switch (space) {
		case 0: {
		    if (woFrame) {
			temp = new int[data.length / 3][h][w];
		    } else {
			temp = new int[1][h][w];
		    }
		    for (int srcComp = first, dstComp = 0; srcComp < last; srcComp += 3, dstComp++) {
			for (int row = 0; row < h; row++) {
			    for (int col = 0; col < w; col++) {
				// Only the Y plane is kept.
				temp[dstComp][row][col] = src[srcComp][row][col];
			    }
			}
		    }
		} break;
		case 1: {
		    if (woFrame) {
			temp = new int[data.length][h][w];
		    } else {
			temp = new int[3][h][w];
		    }
		    int half = 1 << (precision - 1);
		    for (int srcComp = first, dstComp = 0; srcComp < last; srcComp += 3, dstComp += 3) {
			for (int row = 0; row < h; row++) {
			    for (int col = 0; col < w; col++) {
				double luma = src[srcComp][row][col];
				double blueDiff = src[srcComp + 1][row][col] - half;
				double redDiff = src[srcComp + 2][row][col] - half;
				// Results below 0 or above the maximum are clamped by the shift step.
				temp[dstComp][row][col] = (int)(luma + 1.402 * redDiff);
				temp[dstComp + 1][row][col] = (int)(luma - 0.34414 * blueDiff - 0.71414 * redDiff);
				temp[dstComp + 2][row][col] = (int)(luma + 1.772 * blueDiff);
			    }
			}
		    }
		} break;
		default:
		    break;
		}
	    } break;
	    default:
		break;
	    }
	}
	// shift the samples to the requested precision and clamp them
	int highMask = -1 << pre;
	// Precision 12 to pre 8 shifts right by 4, turning 4095 into 255; precision 8 to pre 12 shifts
	// left by 4, turning 255 into 4080.
	int maxVal = ~highMask;
	int shift = pre - precision;
	if (shift >= 0) {
	    for (int component = temp.length - 1; component >= 0; component--) {
		int[][] plane = temp[component];
		for (int row = 0; row < h; row++) {
		    for (int col = 0; col < w; col++) {
			plane[row][col] <<= shift;
			// Negatives clamp to 0 and values above pre bits to maxVal, which also catches
			// overshoot from color conversion.
			if ((plane[row][col] & highMask) != 0) {
			    if (plane[row][col] < 0) {
				plane[row][col] = 0;
			    } else {
				plane[row][col] = maxVal;
			    }
			}
		    }
		}
	    }
	} else {
	    int rightShift = -shift;
	    for (int component = temp.length - 1; component >= 0; component--) {
		int[][] plane = temp[component];
		for (int row = 0; row < h; row++) {
		    for (int col = 0; col < w; col++) {
			// The arithmetic shift keeps negative samples negative, so they clamp to 0 below.
			plane[row][col] >>= rightShift;
			if ((plane[row][col] & highMask) != 0) {
			    if (plane[row][col] < 0) {
				plane[row][col] = 0;
			    } else {
				plane[row][col] = maxVal;
			    }
			}
		    }
		}
	    }
	}
	if((ConfigStore.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE")).equals("TRUE")){
		System.out.println("com.fenvonor.imageio.codec.Bitmap - size/colorspace/precision conversion time: " + (System.currentTimeMillis() - time) + "ms");
	}
	return temp;
    }

}
