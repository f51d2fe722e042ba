package com.fenvonor.imageio.codec;

import com.fenvonor.tools.core.util.props.GlobalProperties;

/** Abstract main unit for raster image handling.
 */
public abstract class Image {
	
	public static final String PROP_TIME = "COM.FENVONOR.IMAGEIO.CODEC.TIME";

	public static final int CS_GRAY = 0;
	public static final int CS_RGB = 1;
	/** DICOM uses YBR_xx for color spaces
	 *  passed to compressors (decompressors
	 *  return the specific YBR color space).
	 */
	public static final int CS_YCC = 2;
	
	protected int components;
	protected int width;
	protected int height;
	protected int precision;
	protected int colorspace;
	
	/**
	 * Layers are indexed [frame * components + c][y][x]; one layer holds one component of one
	 * frame. Example: frame 1 of an RGB image uses layers 3, 4 and 5.
	 */
	protected int[][][] samples;
	
	protected boolean interleaved;
	protected byte[] data8;
	private int cachedFrame;
	protected short[] data16;
	protected int[] data32;
	
	/** Constructs an empty and unset instance.
	 */
	protected Image() {
		unset();
	}
	
	/** Constructs an image instance with the specified values.
	 *  @param w The image (horizontal) width in pixels.
	 *  @param h The image (vertical) height in pixels.
	 *  @param p The image precision (mainly number of allocated bits).
	 *  @param cs The image color space.
	 *  @throws CodecException If one of the parameters is out of bounds.
	 */
	protected Image(int w, int h, int p, int cs) throws CodecException {
		unset();

		if(w <= 0) {
			throw new CodecException("width out of bounds: " + w);
		}
		width = w;

		if(h <= 0) {
			throw new CodecException("height out of bounds: " + h);
		}
		height = h;

		// Precision must be 1 to 32 bits; width and height must be positive.
		if(p > 0 && p <= 32) {
			precision = p;
		} else {
			throw new CodecException("precision ot of bounds: " + p);
		}

		if(cs == CS_GRAY || cs == CS_RGB || cs == CS_YCC) {
			colorspace = cs;
		} else {
			throw new CodecException("unsupported color space");
		}

		// YCC, like RGB, always carries three components.
		components = (cs == CS_GRAY) ? 1 : 3;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//	protected methods
	
	/** Copies the sample array for the specified image layer
	 *  for user convenience.
	 *  @param frame The specific image layer.
	 *  @return The copied storage memory.
	 */
	protected int[][][] getSamplesCopy(int frame) {
		int[][][] destination = new int[this.components][this.height][this.width];
		
		for(int c = 0; c < this.components; c++) {
			// Example: frame 2 of an RGB image copies layers 6, 7 and 8. Each result row is a
			// separate array of width entries.
			int[][] samplesC = this.samples[this.components * frame + c];
			int[][] destinationC = destination[c];

			for(int y = 0; y < this.height; y++) {
				System.arraycopy(samplesC[y], 0, destinationC[y], 0, this.width);
			}
		}
		return destination;
	}

	/** Copies the sample array for the image layer for
	 *  user convenience.
	 *  @return The copied storage memory.
	 */
	protected int[][][] getSamplesCopy() {
		if(this.samples == null) {
			return null;
		}
		// The copy covers every layer in samples, not only the first frame; two RGB frames give
		// six layers. Returns null when nothing is decoded.
		int components = this.samples.length;
		int[][][] destination = new int[components][this.height][this.width];
		
		for(int c = 0; c < components; c++) {
			int[][] samplesC = this.samples[c];
			int[][] destinationC = destination[c];

			for(int y = 0; y < this.height; y++) {
				System.arraycopy(samplesC[y], 0, destinationC[y], 0, this.width);
			}
		}
		return destination;
	}

	/** Resets to the status of an empty instance.
	 */
	protected void unset() {
		this.components = 0;
		this.width = 0;
		this.height = 0;
		this.precision = 0;
		this.colorspace = 0;
		this.samples = null;
		
		// A freshly unset image reports interleaved layout, so getStep() returns components until
		// a getter switches it.
		this.interleaved = true;
		this.data8 = null;
		this.data16 = null;
		this.data32 = null;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//	public methods

	/** Returns the number of components.
	 *  @return The number of components.
	 */
	public int getComponentCount() {
		return this.components;
	}

	/** Returns the (horizontal) width.
	 *  @return The (horizontal) width of the image.
	 */
	public int getWidth() {
		return this.width;
	}

	/** Returns the (vertical) height.
	 *  @return The (vertical) height of the image.
	 */
	public int getHeight() {
		return this.height;
	}

	/** Returns the precision of the image.
	 *  @return The precision of the image.
	 */
	public int getPrecision() {
		return this.precision;
	}

	/** Computes the precision of the given maximum
	 *  value expressed in numbers of required bits.
	 *  @param max The maximum value expressed as int.
	 *  @return The bit count necessary to express this
	 *  maximum.
	 */
	public static final int getOptimalPrecision(int max) {
		// The unsigned shift also ends the loop for negative values, which then need 32 bits.
		// Examples: 0 gives 0, 255 gives 8, 256 gives 9, 4095 gives 12.
		int p = 0;
		while(max != 0) {
			max >>>= 1;
			p++;
		}
		return p;
	}

	/** Returns the color space.
	 *  @return The color space.
	 */
	public int getColorSpace() {
		return this.colorspace;
	}

	/** Returns the raw access to the (original)
	 *  sample array, e.g. for processing.
	 *  @return The array of the image samples.
	 */
	public int[][][] getSamples() {
		return this.samples;
	}

	/** Returns the pixel data as bytes.
	 *  @param il Flag, if the data should be interleaved.
	 *  @return The pixel data as bytes.
	 *  @throws DecodingException If access is not possible.
	 */
	public byte[] getBytes(boolean il) throws DecodingException {
		return getBytes(0, il);
	}

	/** Returns the pixel data as bytes for the
	 *	specified frame.
	 *  @param frame The number of the frame.
	 *  @param il Flag, if the data should be interleaved.
	 *  @return The pixel data as bytes.
	 *  @throws DecodingException If access is not possible.
	 */
	protected byte[] getBytes(int frame, boolean il) throws DecodingException {
		// The check runs before any cache is touched, so a failed call leaves the cached data and
		// layout unchanged.
		if(this.precision > 8) {
			throw new DecodingException("precision exceeds 8 bits");
		}
		
		long time = System.currentTimeMillis();

		// All three caches share the one interleaved flag, and free() drops all of them, so only
		// the most recently requested type stays cached; asking for bytes after shorts, or
		// switching il, rebuilds from samples. The flag is set before free() because getStep() and
		// getOffsets() read it.
		if(this.data8 == null || il != this.interleaved || frame != this.cachedFrame) {
			this.interleaved = il;
			this.cachedFrame = frame;
			this.free();
		}
		if(this.data8 == null) {
			// create the data
			this.data8 = new byte[this.components * this.width * this.height];

			// determine the addressing parameters
			int step = this.getStep();
			int[] offsets = this.getOffsets();

			// local vars for performance reasons
			int offsetC = 0;
			int[][] samplesC = null;
			int[] samplesCY = null;
			
			// create the data
			for(int c = 0; c < this.components; c++) {
				offsetC = offsets[c];
				samplesC = this.samples[frame * this.components + c];

				// Example for a 4x2 RGB image: planar (step 1) starts the components at 0, 8 and
				// 16 and writes rows back to back; interleaved (step 3) starts them at 0, 1 and 2,
				// so sample (x, y) of component c lands at c + 3 * (y * 4 + x).
				if(step == 1) {
					// these scans access the memory directly
					for(int y = 0; y < this.height; y++) {
						samplesCY = samplesC[y];

						for(int x = 0; x < this.width; x++) {
							// The cast keeps only the low 8 bits; 200 is stored as -56 and reads
							// back as 200 when masked with 0xFF.
							this.data8[offsetC++] = (byte)samplesCY[x];
						}
					}
				} else {
					int i = 0;
					
					// these scans apply a stepping
					for(int y = 0; y < this.height; y++) {
						samplesCY = samplesC[y];

						for(int x = 0; x < this.width; x++, i += step) {
							this.data8[offsetC + i] = (byte)samplesCY[x];
						}
					}
				}
			}
		}

		// Timing is printed only when the property is exactly "TRUE"; any other value, including
		// "true", disables it.
		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.Bitmap - byte[] creation time: " + (System.currentTimeMillis() - time) + "ms");
		}
		return this.data8;
	}

	/** Returns the pixel data as shorts.
	 *  @param il Flag, if the data should be interleaved.
	 *  @return The pixel data as shorts.
	 *  @throws DecodingException If access is not possible.
	 */
	public short[] getShorts(boolean il) throws DecodingException {
		return getShorts(0, il);
	}

	/** Returns the pixel data as shorts for the
	 *	specified frame.
	 *  @param frame The number of the frame.
	 *  @param il Flag, if the data should be interleaved.
	 *  @return The pixel data as shorts.
	 *  @throws DecodingException If access is not possible.
	 */
	protected short[] getShorts(int frame, boolean il) throws DecodingException {
		if(this.precision > 16) {
			throw new DecodingException("precision exceeds 16 bits");
		}
		
		long time = System.currentTimeMillis();

		if(this.data16 == null || il != this.interleaved || frame != this.cachedFrame) {
			this.interleaved = il;
			this.cachedFrame = frame;
			this.free();
		}
		if(this.data16 == null) {
			// create the data
			this.data16 = new short[this.components * this.width * this.height];

			// determine the addressing parameters
			int step = this.getStep();
			int[] offsets = this.getOffsets();
			
			// local vars for performance reasons
			int offsetC = 0;
			int[][] samplesC = null;
			int[] samplesCY = null;

			// create the data
			for(int c = 0; c < this.components; c++) {
				offsetC = offsets[c];
				samplesC = this.samples[frame * this.components + c];

				if(step == 1) {
					// these scans access the memory directly
					for(int y = 0; y < this.height; y++) {
						samplesCY = samplesC[y];

						for(int x = 0; x < this.width; x++) {
							// The cast keeps only the low 16 bits, so values above 32767 turn
							// negative but keep their bit pattern.
							this.data16[offsetC++] = (short)samplesCY[x];
						}
					}
				} else {
					int i = 0;

					// these scans apply a stepping
					for(int y = 0; y < this.height; y++) {
						samplesCY = samplesC[y];

						for(int x = 0; x < this.width; x++, i += step) {
							this.data16[offsetC + i] = (short)samplesCY[x];
						}
					}
				}
			}
		}
		
		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.Bitmap - short[] creation time: " + (System.currentTimeMillis() - time) + "ms");
		}
		return this.data16;
	}

	/** Returns the pixel data as integers. Unlike bytes and
	 *  shorts there is no check, if this bitmap is in the
	 *  range of an integer.
	 *  @param il Flag, if the data should be interleaved.
	 *  @return The pixel data as integers.
	 */
	public int[] getIntegers(boolean il) {
		return getIntegers(0, il);
	}

	/** Returns the pixel data as integers for the
	 *	specified frame.
	 *  @param frame The number of the frame.
	 *  @param il Flag, if the data should be interleaved.
	 *  @return The pixel data as integers.
	 */
	protected int[] getIntegers(int frame, boolean il) {
		// No precision check here: every int sample is copied as is, so this works for any
		// precision up to 32.
		long time = System.currentTimeMillis();

		if(this.data32 == null || il != this.interleaved || frame != this.cachedFrame) {
			this.interleaved = il;
			this.cachedFrame = frame;
			this.free();
		}
		if(this.data32 == null) {
			// create the data
			this.data32 = new int[this.components * this.width * this.height];

			// determine the addressing parameters
			int step = this.getStep();
			int[] offsets = this.getOffsets();

			// local vars for performance reasons
			int offsetC = 0;
			int[][] samplesC = null;
			int[] samplesCY = null;

			// create the data
			for(int c = 0; c < this.components; c++) {
				offsetC = offsets[c];
				samplesC = this.samples[frame * this.components + c];

				// these scans apply a stepping in any case
				int i = 0;
				for(int y = 0; y < this.height; y++) {
					samplesCY = samplesC[y];

					for(int x = 0; x < this.width; x++, i += step) {
						this.data32[offsetC + i] = samplesCY[x];
					}
				}
			}			
		}

		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.Bitmap - int[] creation time: " + (System.currentTimeMillis() - time) + "ms");
		}
		return this.data32;
	}

	/** Determines the scanning step for data
	 *  generation.
	 *  @return The scanning step for data generation.
	 */
	private int getStep() {
		return (this.interleaved) ? this.components : 1;
	}

	/** Determines the start offset of each component
	 *  for data generation.
	 *  @return The component offsets for data generation.
	 */
	private int[] getOffsets() {
		int[] offsets = new int[this.components];

		if(this.interleaved) {
			for(int i = 0; i < this.components; i++) {
				offsets[i] = i;
			}
		} else {
			for(int i = 0; i < this.components; i++) {
				offsets[i] = i * this.width * this.height;
			}
		}
		return offsets;
	}

	/** Frees any internal memory that are especially created for
	 *  external data providers like the <CODE>get<I>Type</I>[]</CODE>
	 *  methods.
	 */
	public void free() {
		// Only the derived arrays are dropped; samples stay, so the getters can rebuild them.
		this.data8 = null;
		this.data16 = null;
		this.data32 = null;
	}

	/** Converts from the specified image to this
	 *	image format.
	 *  @param image The image to convert.
	 *  @throws CodecException when an error occurs.
	 */
	public final void convert(Image image) throws CodecException {
		/*
		 * The source image is decoded to a bitmap, which is
		 * then encoded by this image.
		 */
		this.encode(image.decode());
	}

	/** Decodes this image to a bitmap.
	 *  @return The decoded bitmap.
	 *  @throws DecodingException When an error occurs.
	 */
	public Bitmap decode() throws DecodingException {
		// Subclasses that can decode override this; convert() needs the source's decode() and this
		// image's encode() to be overridden.
		throw new DecodingException("decoding not supported");
	}

	/** Encodes a bitmap to an image.
	 *  @param bitmap The bitmap to encode.
	 * @throws EncodingException When an error occurs.
	 */
	public void encode(Bitmap bitmap) throws EncodingException {
		throw new EncodingException("encoding not supported");
	}
}
