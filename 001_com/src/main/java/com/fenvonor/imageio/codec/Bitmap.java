package com.fenvonor.imageio.codec;

import com.fenvonor.tools.util.property.ConfigStore;

/**
 * Base for bitmaps held as int planes. The flattened array built last is cached and returned
 * directly, so callers share it.
 */
public abstract class Bitmap {

	/*
	 * Aktiviert/Deaktiviert Zeitmessung
	 *
	 * Property muss auf TRUE gesetzt werden, um Zeitmessung zu aktivieren
	 */
	public static final String TIME_PROPERTY = "COM.FENVONOR.IMAGEIO.CODEC.TIME";

	public static final int COLOR_SPACE_MONO = 0;

	public static final int COLOR_SPACE_RGB = 1;

	public static final int COLOR_SPACE_RGBA = 2;

	protected int channels;

	protected int width;

	protected int height;
	
	protected int precision;
	
	protected int colorSpace;

    /**
     * Indexed as [frameIndex * channels + channel][row][column].
     */
    protected int[][][] data;

    /**
     * Records the layout of the cached array. reset sets it to true.
     */
    protected boolean interleaved;
    
    protected byte[] bytes;

    protected short[] shorts;

	protected int[] ints;

	protected Bitmap() {
		this.reset();
	}

	/**
	 * Fields are set as each check passes. Precision must be 1 to 32 bits, and colorSpace must be
	 * one of the three constants.
	 */
	protected Bitmap(int width, int height, int precision, int colorSpace)
			throws CodecException {
		this.reset();

		if (width <= 0)
			throw new CodecException("width out of bounds: " + width);

		this.width = width;

		if (height <= 0)
			throw new CodecException("height out of bounds: " + height);

		this.height = height;

		if ((precision <= 0) || (precision > 32))
			throw new CodecException("precision ot of bounds: " + precision);

		this.precision = precision;

		if ((colorSpace != COLOR_SPACE_MONO)
				&& (colorSpace != COLOR_SPACE_RGB)
				&& (colorSpace != COLOR_SPACE_RGBA))
			throw new CodecException("unsupported color space");

		this.colorSpace = colorSpace;
		this.channels = colorSpace == COLOR_SPACE_MONO ? 1 : 3;
	}

	/**
	 * Returns a new [channel][row][column] copy of one frame. Only the first width values of each
	 * row are copied.
	 */
	protected int[][][] copyFrame(int frameIndex) {
		int [][][] data = new int[this.channels][this.height][this.width];

		for (int channelIndex = 0; channelIndex < this.channels; channelIndex++) {
			int [][] channel = this.data[this.channels * frameIndex + channelIndex];

			int [][] channelCopy = data[channelIndex];
			
			for (int row = 0; row < this.height; row++) {
				int [] rowData = channel[row];
				int [] rowCopy = channelCopy[row];

				System.arraycopy(rowData, 0, rowCopy, 0, this.width);
			}
		}
		
		return data;
	}

	/**
	 * Copies every entry of data as a height x width plane. Returns null when no data is set.
	 */
	protected int [][][] copyData() {
		if (this.data == null)
			return null;
		
		int frameCount = this.data.length;

		int [][][] frames = new int[frameCount][this.height][this.width];
		
		for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
			int [][] frame = this.data[frameIndex];
			
			int [][] frameCopy = frames[frameIndex];
			
			for (int row = 0; row < this.height; row++) {
				int [] rowData = frame[row];
				int [] rowCopy = frameCopy[row];

				System.arraycopy(rowData, 0, rowCopy, 0, this.width);
			}
		}
		
		return frames;
	}

	protected void reset() {
		this.channels = 0;
		this.width = 0;
		this.height = 0;
		this.precision = 0;
		this.colorSpace = 0;
		this.data = null;
		interleaved = true;
		bytes = null;
		shorts = null;
		ints = null;
	}

	public int getChannels() {
		return this.channels;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
	
	public int getPrecision() {
		return this.precision;
	}

	/**
	 * Counts bits up to the highest set bit: 0 gives 0, 5 gives 3 and 256 gives 9. The unsigned
	 * shift makes any negative value give 32.
	 */
	public final static int bitLength(int v) {
		int a = 0;
		while (v != 0) {
			v >>>= 1;
			a++;
		}
		return a;
	}

	public int getColorSpace() {
		return this.colorSpace;
	}

	public int[][][] getData() {
		return this.data;
	}
	
	/**
	 * Deletes the cache (including all the created data arrays) to free up memory
	 */
	public void clearCache() {
		this.bytes = null;
		this.shorts = null;
		this.ints = null;
	}

	/**
	 * Gets the data of the bitmap as byte array.
	 * @param interleaved	Defines the order of the channels. If true, they are stored in an interleaved manner (RGBRGB). <br>
	 * 						If false, all the red channel values are stored first, then all the green channel values, then the blue channel values.
	 * @return				The data of the bitmap as byte array.
	 * @throws DecodingException
	 */
	public byte [] getBytes(boolean interleaved) throws DecodingException {
		return createBytes(0, interleaved);
	}

	/**
	 * The cast to byte keeps only the low 8 bits, so 200 is stored as -56.
	 */
	protected byte [] createBytes(int frameIndex, boolean interleaved) throws DecodingException {
		if (this.precision > 8)
			throw new DecodingException("precision exceeds 8 bits");

	    long t = System.currentTimeMillis();

		// A layout change invalidates every cache. clearCache also drops the short and int arrays,
		// so only one cache is held at a time.
		if ((this.bytes == null) || (interleaved != this.interleaved)) {
			this.interleaved = interleaved;
			this.clearCache();		
		}

		if (this.bytes == null) {
			this.bytes = new byte[this.channels * this.width * this.height];

			int pixelStride = pixelStride();

			int index = 0;
			int[][] channel = null;
			int[] channelRow = null;
			int[] channelOffsets = channelOffsets();
			
			for (int y = 0; y < this.channels; y++) {
				index = channelOffsets[y];
				channel = this.data[frameIndex * this.channels + y];

				// Stride 1 means planar or single-channel output, so each row is one contiguous
				// run.
				if (pixelStride == 1) {
				    for (int row = 0; row < this.height; row++) {
				    	channelRow = channel[row];
				    	int destIndex = index;
				    	for (int x = 0; x < this.width; x++)
				    		this.bytes[destIndex++] = (byte) channelRow[x];
				    	index += this.width;
				    }
				} else {
					// Example with interleaved RGB, width 4 and pixel stride 3: green at row 1, x
					// 2 lands at 1 + 12 + 2*3 = 19.
					int rowOffset = 0;
				    for (int row = 0; row < this.height; row++) {
				    	channelRow = channel[row];
				    	int p = index + rowOffset;
				    	for (int x = 0; x < this.width; x++) {
				    		this.bytes[p] = (byte) channelRow[x];
				    		p += pixelStride;
				    	}
				    	rowOffset += this.width * pixelStride;
				    }
				}
			}
		}

		// Timing is printed only when the property is exactly "TRUE". A cache hit is timed too.
		if (ConfigStore.getInstance().getProperty(TIME_PROPERTY, "FALSE").equals("TRUE")) {
			t = System.currentTimeMillis() - t;
			System.out.println("com.fenvonor.imageio.codec.Bitmap - byte[] creation time: "+t+"ms");
		}

		return this.bytes;
	}

	/**
	 * Gets the data of the bitmap as short array.
	 * @param interleaved	Defines the order of the channels. If true, they are stored in an interleaved manner (RGBRGB). <br>
	 * 						If false, all the red channel values are stored first, then all the green channel values, then the blue channel values.
	 * @return				The data of the bitmap as short array.
	 * @throws DecodingException
	 */
	public short [] getShorts(boolean interleaved) throws DecodingException {
		return createShorts(0, interleaved);
	}

	/**
	 * Only the low 16 bits are kept, so 40000 is stored as -25536.
	 */
	protected short [] createShorts(int frameIndex, boolean interleaved) throws DecodingException {
		if (this.precision > 16)
			throw new DecodingException("precision exceeds 16 bits");

		long t = System.currentTimeMillis();

		if ((this.shorts == null) || (interleaved != this.interleaved)) {
			this.interleaved = interleaved;
			this.clearCache();
		}

		if (this.shorts == null) {
			this.shorts = new short[this.channels * this.width * this.height];

			int pixelStride = pixelStride();

			int index = 0;
			int[][] channel = null;
			int[] channelRow = null;
			int[] channelOffsets = channelOffsets();

			for (int y = 0; y < this.channels; y++) {
				index = channelOffsets[y];
				channel = this.data[frameIndex * this.channels + y];

				if (pixelStride == 1) {
					for (int row = 0; row < this.height; row++) {
						channelRow = channel[row];
						int destIndex = index;
						for (int x = 0; x < this.width; x++)
							this.shorts[destIndex++] = (short) channelRow[x];
						index += this.width;
					}
				} else {
					int rowOffset = 0;
					for (int row = 0; row < this.height; row++) {
						channelRow = channel[row];
						int p = index + rowOffset;
						for (int x = 0; x < this.width; x++) {
							this.shorts[p] = (short) channelRow[x];
							p += pixelStride;
						}
						rowOffset += this.width * pixelStride;
					}
				}
			}
		}

		if (ConfigStore.getInstance().getProperty(TIME_PROPERTY, "FALSE").equals("TRUE")) {
			t = System.currentTimeMillis() - t;
			System.out.println("com.fenvonor.imageio.codec.Bitmap - short[] creation time: " + t + "ms");
		}

		return this.shorts;
	}

	/**
	 * Gets the data of the bitmap as int array.
	 * @param interleaved	Defines the order of the channels. If true, they are stored in an interleaved manner (RGBRGB). <br>
	 * 						If false, all the red channel values are stored first, then all the green channel values, then the blue channel values.
	 * @return				The data of the bitmap as int array.
	 */
	public int [] getInts(boolean interleaved) {
		return createInts(0, interleaved);
	}

	/**
	 * There is no precision check here, because any precision up to 32 bits fits an int.
	 */
	protected int [] createInts(int frameIndex, boolean interleaved) {
		long t = System.currentTimeMillis();

		if ((this.ints == null) || (interleaved != this.interleaved)) {
			this.interleaved = interleaved;
			this.clearCache();
		}

		if (this.ints == null) {
			this.ints = new int[this.channels * this.width * this.height];

			int pixelStride = pixelStride();
			
			int[][] channel = null;
			int[] channelRow = null;
			int[] channelOffsets = channelOffsets();

			for (int y = 0; y < this.channels; y++) {
				int index = channelOffsets[y];
				channel = this.data[frameIndex * this.channels + y];
				
				// Unlike the byte and short versions, one strided loop serves both layouts.
				int rowOffset = 0;
				for (int row = 0; row < this.height; row++) {
					channelRow = channel[row];
					int p = index + rowOffset;
					for (int x = 0; x < this.width; x++) {
						this.ints[p] = channelRow[x];
						p += pixelStride;
					}
					rowOffset += this.width * pixelStride;
				}
			}
		}

		if (ConfigStore.getInstance().getProperty(TIME_PROPERTY, "FALSE").equals("TRUE")) {
			t = System.currentTimeMillis() - t;
			System.out.println("com.fenvonor.imageio.codec.Bitmap - int[] creation time: " + t + "ms");
		}

		return this.ints;
	}

	/**
	 * In interleaved output the channels sit side by side, so one pixel step skips all of them.
	 */
	private int pixelStride() {
		return this.interleaved ? this.channels : 1;
	}
	
	/**
	 * Start index of each channel: planar 4x3 RGB gives 0, 12, 24, and interleaved gives 0, 1, 2.
	 */
	private int [] channelOffsets() {
		int [] offsets = new int[this.channels];

		if (this.interleaved)
			for (int y = 0; y < this.channels; y++)
				offsets[y] = y;
		else 
			for (int y = 0; y < this.channels; y++)
				offsets[y] = y * this.width * this.height;
		
		return offsets;		
	}

	/**
	 * Subclasses that can decode override this. The default always throws.
	 */
	public Bitmap2 decode() throws DecodingException {
		throw new DecodingException("decoding not supported");
	}

	/**
	 * Decodes b and encodes the result here. An exception from either step propagates as a
	 * CodecException.
	 */
	public final void encodeFrom(Bitmap b) throws CodecException {
		this.encode2(b.decode());
	}

	public void encode2(Bitmap2 bitmap2) throws EncodingException {
		throw new EncodingException("encoding not supported");
	}

}
