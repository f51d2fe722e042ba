package com.fenvonor.imageio.jpeg;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;

/**
 * The native {@code NativeJPEGDecoder} using most of the current
 * image informations decoding.
 * <p>
 * The native implementation library <i>VisusClient</i> is loaded during
 * static initialisation. Native decoding is only done on Windows.
 * <p>
 * You can switch to natively allocated result arrays by giving one of these
 * parameters to the virtual machine:
 * <ul>
 * <li>-Djx.decodejpeg.imagememorynative.8bit=true</li>
 * <li>-Djx.decodejpeg.imagememorynative.12bit=true</li>
 * <li>-Djx.decodejpeg.imagememorynative.16bit=true</li>
 * </ul>
 * <p>
 * Example using natively allocated result arrays for 16 bit image decoding: <br>
 * <p>
 * <i>java -Djx.decodejpeg.imagememorynative.16bit=true Application code</i> <br>
 * <p>
 * ...
 * <p>
 * <i>NativeJPEGDecoder decoder = new NativeJPEGDecoder(jpegdata, NativeJPEGDecoder.COLOR_SPACE_UNKNOWN);</i> <br>
 * <i>decoder.decodeImage();</i> <br>
 * <i>DataBuffer ib = decoder.getDataBuffer();</i> <br>
 * <i>..</i> <br>
 */
public class NativeJPEGDecoder
implements JpegImage
{
	private static Logger log = LoggerFactory.getInstance("jx.imageio.jpeg.native");

	/**
	 * Stays false unless the static block loads the library; every decodeXBit method then returns
	 * null instead of calling native code.
	 */
	private static boolean nativeLoaded = false;

    /** Constant for unknown Color space. */
    public static final int COLOR_SPACE_UNKNOWN = 0;
    /** Constant for grayscale Color space. */
    public static final int COLOR_SPACE_GRAYSCALE = 1;
    /** Constant for RGB Color space. */
    public static final int COLOR_SPACE_RGB = 2;
    /** Constant for YCbCr Color space. */
    public static final int COLOR_SPACE_YCBCR= 3;
    /** Constant for CMYK Color space. */
    public static final int COLOR_SPACE_CMYK = 4;
    /** Constant for YCCK Color space. */
    public static final int COLOR_SPACE_YCCK = 5;
    /** Constant for color space resolved from the header. */
    public static final int COLOR_SPACE_BY_PROCESS = 6;
    /** Constant for GUESS Color space. */
    public static final int COLOR_SPACE_GUESS = 7;

    private int width;
    private int height;
    private int componentCount;
    private int precision;
    private boolean lossless;

    /**
     * Holds the frame marker's second byte (0xC0 to 0xCF); getMarker returns it.
     */
    private byte colorTransform;

	/**
	 * Native decoding method.
	 *
	 * @param data the JPEG encoded data.
	 * @return the decoded data.
	 */
	private native byte[] jpeg8Decode(final byte[] data, final int colorSpace);

	private native short[] jpeg12Decode(final byte[] data, final int colorSpace);

    private native short[] jpeg16Decode(final byte[] data, final int colorSpace);

    /**
     * These variants fill a Java-allocated array sized by decodedLength instead of returning a
     * natively allocated one.
     */
    private native void jpeg8Decode2(final byte[] data, final int colorSpace, byte[] decoded);
	private native void jpeg12Decode2(final byte[] data, final int colorSpace, short[] decoded);
    private native void jpeg16Decode2(final byte[] data, final int colorSpace, short[] decoded);

    /**
     * Exercises the native throw helpers; the last call is not caught, so the run ends with an
     * OutOfMemoryError.
     */
    public static void main(String[] args) {
        NativeJPEGDecoder decoder = new NativeJPEGDecoder(null, 0);
        String s = "testTESTtest";
        try {
            decoder.throwJPEGDecodingException(s);
        } catch (JPEGDecodingException e) {
            System.out.println("" + e);
        }
        s = "1";
        try {
            decoder.throwJPEGDecodingException(s);
        } catch (JPEGDecodingException e) {
            System.out.println("" + e);
        }
        s = "2";
        try {
            decoder.throwJPEGDecodingException(s);
        } catch (JPEGDecodingException e) {
            System.out.println("" + e);
        }

        try {
            decoder.throwOutOfMemoryError(123321);
        } catch (OutOfMemoryError e) {
            System.out.println("" + e);
        }

        decoder.throwOutOfMemoryError(1);
    }
	/**
	 * Throws JPEG decoding exception in Java VM.
	 * @param info the info message.
	 * @throws JPEGDecodingException the JPEG decoding exception to report.
	 */
	private native int throwJPEGDecodingException(String info)
	throws JPEGDecodingException;

	/**
	 * Throws Out of memory exception in Java VM.
	 * @param info the info value.
	 * @throws OutOfMemoryError in Java VM.
	 */
	private native int throwOutOfMemoryError(int info)
	throws OutOfMemoryError;


	/**
	 * Becomes true only when parseHeader reaches and reads a frame header; decodeImage refuses to
	 * run otherwise.
	 */
	private boolean initialized = false;
	private byte[] data;
	private int[][][] samples = null;
	private Object decodedData;

	private int colorSpace = COLOR_SPACE_UNKNOWN;

	 static {
	        // A load failure does not throw here; it only leaves nativeLoaded false.
	        nativeLoaded = LibLoader.loadLibrary("VisusClient");
	    }

	/**
	 * Creates a new unintialized instance.
	 */
	public NativeJPEGDecoder()
	{
		this.initialized = false;
	}

	 /**
     * Set the color space.
     * @param colorSpace the color space.
     */
    public void setColorSpace(int colorSpace) {
        // Before a header is parsed componentCount is 0, so resolving leaves the current color
        // space unchanged.
        if (COLOR_SPACE_BY_PROCESS == colorSpace) {
            this.resolveColorSpace();
        } else {
            this.colorSpace = colorSpace;
        }
    }

	/**
	 * Creates a new instance.
	 *
	 * @param data the JPEG encoded data.
	 * @param colorSpace the color space.
	 *
	 */
	public NativeJPEGDecoder(byte[] data, int colorSpace)
	{
		// Parse errors are only logged, so construction never fails; the instance stays
		// uninitialized and decodeImage throws later.
		try {
			this.data = data;
			this.colorSpace = colorSpace;
			this.parseHeader();
		} catch (JPEGDecodingException exc) {
			log.error(exc, exc);
		}
	}

	/**
     * Reads the {@code precision}, {@code width}, {@code height} and
     * {@code componentCount} properties from JPEG image header.
     * @throws JPEGDecodingException
     *             if a parsing error occurs.
     */
    private void parseHeader() throws JPEGDecodingException
    {
        if(data == null)
            throw new JPEGDecodingException("data expected");

        // Data must begin with the SOI bytes 0xFF 0xD8.
        if((data.length < 2) || (data[0] != (byte)0xFF) || (data[1] != (byte)0xD8))
            throw new JPEGDecodingException("JPEG SOI marker expected");

        int i = 2;
        // Walks marker segments until a frame marker; each segment is 0xFF, a code byte, then a
        // two-byte big-endian length that counts itself.
        while(true)
        {
            // no frame header found, the instance stays uninitialized
            if(i >= data.length)
                return;

            if(data[i] == (byte)0xFF)
            {
                if((i + 1) == data.length)
                    throw new JPEGDecodingException("JPEG tag marker expected");

                if(isFrameMarker(data[i + 1]))
                    break;

                i += 2;
                if((i + 1) >= data.length)
                    throw new JPEGDecodingException("JPEG tag data expected");

                // Example: FF E0 00 10 gives tagSize 16, so the next marker sits 16 bytes past the
                // length field.
                int tagSize = ((data[i] & 255) << 8) + (data[i + 1] & 255);
                // A length below 2 could not even cover its own two bytes.
                if(tagSize < 2)
                    throw new JPEGDecodingException("bad JPEG tag length");

                i += tagSize;
                if(i >= data.length)
                    throw new JPEGDecodingException("bad JPEG tag length");
            }
            else
            {
                // Only markers may follow a segment; stray or fill bytes are rejected.
                throw new JPEGDecodingException("JPEG SOB marker expected");
            }
        }

        colorTransform = data[i + 1];
        // Frame codes whose low two bits are 3 (0xC3, 0xC7, 0xCB, 0xCF) mark lossless frames.
        lossless = ((data[i + 1] & 3) == 3);

        i += 2;
        if((i + 1) >= data.length)
            throw new JPEGDecodingException("JPEG tag data expected");

        int tagSize = ((data[i] & 255) << 8) + (data[i + 1] & 255);
        // Precision, height, width and component count need six bytes after the length field.
        if(tagSize < 6)
            throw new JPEGDecodingException("bad JPEG tag length");
        if((i + tagSize) >= data.length)
            throw new JPEGDecodingException("bad JPEG tag length");

        i += 2;
        precision = data[i++];
        // Height comes before width in the frame header; bytes 0x01 0xE0 give 480.
        height = ((data[i] & 255) << 8) + (data[i + 1] & 255);
        i += 2;
        width = ((data[i] & 255) << 8) + (data[i + 1] & 255);
        i += 2;
        // A zero width or height passes here and is rejected later by decodedLength.
        componentCount = data[i++] & 255;
        if (componentCount < 1)
            throw new JPEGDecodingException("bad JPEG component count");

        /* validate color space */
        if ((COLOR_SPACE_UNKNOWN != this.colorSpace)
         && (COLOR_SPACE_BY_PROCESS != this.colorSpace)
         && (COLOR_SPACE_GUESS != this.colorSpace)) {
            // Only explicitly chosen color spaces are checked; component counts other than 1, 3
            // and 4 pass unchecked.
            if ((1 == componentCount) && (COLOR_SPACE_GRAYSCALE != this.colorSpace)) {
                throw new JPEGDecodingException(
                    "bad expected color space: component count is 1, "
                  + "color space is (numeric) " + this.colorSpace);
            }
            if ((3 == componentCount) &&
                ((COLOR_SPACE_RGB != this.colorSpace) &&
                 (COLOR_SPACE_YCBCR != this.colorSpace))) {
                throw new JPEGDecodingException(
                    "bad expected color space: component count is 3, "
                  + "color space is (numeric) " + this.colorSpace);
            }
            if ((4 == componentCount) &&
                    ((COLOR_SPACE_CMYK != this.colorSpace) &&
                     (COLOR_SPACE_YCCK != this.colorSpace))) {
                throw new JPEGDecodingException(
                        "bad expected color space: component count is 4, "
                      + "color space is (numeric) " + this.colorSpace);
                }
        }

        /* autodetect color space do it */
        if (COLOR_SPACE_BY_PROCESS == this.colorSpace) {
            // Resolved only now, because it needs componentCount and lossless from this header.
            this.resolveColorSpace();
        }

        this.initialized = true;
    }

    /**
     * Resolves the correct color space after parsing the header.
     */
    public void resolveColorSpace() {
        // Counts other than 1, 3 and 4 keep the current value; lossless selects RGB or CMYK,
        // otherwise YCbCr or YCCK.
        if (1 == this.componentCount) {
            this.colorSpace = COLOR_SPACE_GRAYSCALE;
        } else if (3 == this.componentCount) {
            if (this.lossless) {
                this.colorSpace = COLOR_SPACE_RGB;
            } else {
                this.colorSpace = COLOR_SPACE_YCBCR;
            }
        } else if (4 == this.componentCount) {
            if (this.lossless) {
                this.colorSpace = COLOR_SPACE_CMYK;
            } else {
                this.colorSpace = COLOR_SPACE_YCCK;
            }
        }
    }

    /**
     * Checks if the passed marker identifies a start of frame marker.
     * @param marker the marker to check.
     * @return {@code true} if marker is a frame header, else {@code false}.
     */
    private boolean isFrameMarker(byte marker)
    {
        // Example: 0xC4 has bits 12 = 4 and bits 3 = 0, so it is rejected; 0xC5 has bits 3 = 1 and
        // is accepted.
        return (((marker & 240) == 192)
                && (((marker & 12) <= 0)     // 0xC0 to 0xC3
                 || (marker & 3) != 0));    // excludes 0xC4, 0xC8 and 0xCC
    }

    /**
     * Returns the number of samples of the decoded image.
     * @return width * height * component count.
     * @throws JPEGDecodingException if the size does not fit into an array.
     */
    private int decodedLength() throws JPEGDecodingException
    {
        // Multiplied as long: 65535 x 65535 x 4 is about 1.7e10, beyond Integer.MAX_VALUE, and is
        // rejected rather than wrapping.
        long length = (long) this.width * this.height * this.componentCount;
        if ((length <= 0) || (length > Integer.MAX_VALUE))
            throw new JPEGDecodingException("bad JPEG image size");
        return (int) length;
    }

	/**
     * Decodes the internal stored JPEG encoded data into 8 bit coefficients.
     *
     * @param data the JPEG encoded data to use.
     * @param colorSpace the color space to use.
     * @return the decoded data
     * @exception JPEGDecodingException if an error occurs
     */
	public byte[] decode8Bit(final byte[] data, final int colorSpace)
	throws JPEGDecodingException
	{
	    // Non-Windows systems or a missing library yield null; decode then throws and decodeImage
	    // leaves decodedData null.
	    if (!OSVersion.isWindows() || !nativeLoaded) {
	    	return null;
		}
		byte[] decoded = null;
		try {

			// The system property is read on every call, so it can change between decodes.
			if (Boolean.getBoolean("jx.decodejpeg.imagememorynative.8bit")) {
			    decoded = this.jpeg8Decode(data, colorSpace);
			} else {
			    decoded = new byte[this.decodedLength()];
			    this.jpeg8Decode2(data, colorSpace, decoded);
			}
			// Only the natively allocating call can produce null; the other branch always has an
			// array.
			if(decoded == null) {
				throw new JPEGDecodingException("JPEG decoding failed!");
			}
        	this.decodedData = decoded;
        	return decoded;
        } catch(OutOfMemoryError oom) {
			if (log.warnIsEnabled()) log.warn(
				"Native JPEG decoding failed. Need more native memory "
			  +	"to decode image natively. Decrasing JVM Heap (-Xmx) "
			  +	"should help here.", oom);
			throw oom;
		} catch(UnsatisfiedLinkError ule) {
			if (log.errorIsEnabled()) log.error("Native JPEG decoding failed: ", ule);
		}
		return null;
	}

	/**
     * Decodes the internal stored JPEG encoded data into 12 bit coefficients.
     *
     * @param data the JPEG encoded data to use.
     * @param colorSpace the color space to use.
     * @return the decoded data
     * @exception JPEGDecodingException if an error occurs
     */
	public short[] decode12Bit(final byte[] data, final int colorSpace)
	throws JPEGDecodingException
	{
	    if (!OSVersion.isWindows() || !nativeLoaded) {
            return null;
        }
		short[] decoded = null;
        try {

            if (Boolean.getBoolean("jx.decodejpeg.imagememorynative.12bit")) {
                decoded = this.jpeg12Decode(data, colorSpace);
            } else {
                decoded = new short[this.decodedLength()];
                this.jpeg12Decode2(data, colorSpace, decoded);
            }
            if(decoded == null) {
                throw new JPEGDecodingException("JPEG decoding failed!");
            }
            this.decodedData = decoded;
            return decoded;
        } catch(OutOfMemoryError oom) {
            if (log.warnIsEnabled()) log.warn(
                "Native JPEG decoding failed. Need more native memory "
              + "to decode image natively. Decrasing JVM Heap (-Xmx) "
              + "should help here.", oom);
            throw oom;
        } catch(UnsatisfiedLinkError ule) {
            if (log.errorIsEnabled()) log.error("Native JPEG decoding failed: ", ule);
        }
        return null;
	}

	/**
	 * Decodes the internal stored JPEG encoded data into 16 bit coefficients.
	 *
	 * @param data the JPEG encoded data to use.
	 * @param colorSpace the color space to use.
	 * @return the decoded data
	 */
	public synchronized short[] decode16Bit(final byte[] data, final int colorSpace)
	throws JPEGDecodingException
	{
	    if (!OSVersion.isWindows() || !nativeLoaded) {
            return null;
        }
		short[] decoded = null;
        try {

            if (Boolean.getBoolean("jx.decodejpeg.imagememorynative.16bit")) {
                decoded = this.jpeg16Decode(data, colorSpace);
            } else {
                decoded = new short[this.decodedLength()];
                this.jpeg16Decode2(data, colorSpace, decoded);
            }
            if(decoded == null) {
                throw new JPEGDecodingException("JPEG decoding failed!");
            }
            this.decodedData = decoded;
            return decoded;
		} catch(OutOfMemoryError oom) {
			if (log.warnIsEnabled()) log.warn(
				"Native JPEG decoding failed. Need more native memory "
			  +	"to decode image natively. Decrasing JVM Heap (-Xmx) "
			  +	"should help here.", oom);
			throw oom;
		} catch(UnsatisfiedLinkError ule) {
			if (log.errorIsEnabled()) log.error("Native JPEG decoding failed: ", ule);
		}
		return null;
	}

	@Override
	public void decode()
	throws JPEGDecodingException
	{
		/* create native image data */
		this.decodeImage();

		// Null here means the decodeXBit call returned null.
		if(this.decodedData == null)
			throw new JPEGDecodingException("decoding of JPEG data failed!");

		// samples are indexed by component, row and column
		this.samples = new int[this.componentCount][this.height][this.width];

		// Decoded data is pixel-interleaved: index = (row * width + col) * components + comp.
		// Width 4, 3 components, row 1, col 2, comp 0 gives 18.
		int stride = this.componentCount * this.width;
		for(int i = 0; i < this.componentCount; i++)
		{
			for(int j = 0; j < this.width; j++)
			{
				for(int k = 0; k < this.height; k++)
				{
					if(this.decodedData instanceof byte[]) {
						this.samples[i][k][j] = ((byte[])this.decodedData)[(stride * k) + (this.componentCount * j) + i] & 255;
					}
					if(this.decodedData instanceof short[]) {
						this.samples[i][k][j] = ((short[])this.decodedData)[(stride * k) + (this.componentCount * j) + i] & 0xFFFF;
						// 12 and 16 bit samples are read as unsigned values
					}
				}
			}
		}
	}

	/**
	 * Decodes the internal stored JPEG encoded data.
	 *
	 * @throws JPEGDecodingException if an error occurs.
	 */
	public void decodeImage()
	throws JPEGDecodingException
	{
	    if (!this.initialized) {
	        throw new JPEGDecodingException("need JPEG data to decode");
	    }

        long start = System.currentTimeMillis();

        // Exactly 12 bits uses the 12-bit routine; other precisions from 9 to 16 use the 16-bit
        // routine.
        if(this.precision <= 8) {
            this.decodedData = this.decode8Bit(this.data, this.colorSpace);
        } else if(this.precision == 12) {
            this.decodedData = this.decode12Bit(this.data, this.colorSpace);
        } else if(this.precision <= 16) {
            this.decodedData = this.decode16Bit(this.data, this.colorSpace);
        } else {
            throw new JPEGDecodingException("could not decode data. Precision is greater than 16: " + this.precision);
        }

		long end = System.currentTimeMillis();
		if (log.debugIsEnabled()) log.debug("native decoding time" + (end - start));
	}

	/**
	 * Returns the Image data as DataBuffer instance.
	 *
	 * @return the DataBuffer which holds decoded image data.
	 */
	public DataBuffer getDataBuffer()
	{
	    DataBuffer dataBuffer = null;
		// Returns null before a successful decode; the buffer wraps the decoded array itself, so
		// writes through it show in getDecodedData.
		if(this.decodedData instanceof byte[]) {
			byte[] data = (byte[])this.decodedData;
		    dataBuffer = new DataBufferByte(data, data.length);
		}
		else if(this.decodedData instanceof short[]) {
			short[] data = (short[])this.decodedData;
		    dataBuffer = new DataBufferUShort(data, data.length);
		}
		return dataBuffer;
	}

	@Override
	public boolean isSupported()
	{
		return this.initialized;
	}

	@Override
	public int getHeight()
	{
		return this.height;
	}

	@Override
	public int getComponentCount()
	{
		return this.componentCount;
	}

	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public int getBitDepth()
	{
	    return this.precision;
	}

	@Override
	public int[][][] getCoefficients()
	{
	    return this.samples;
	}

	@Override
	public boolean isProgressive()
	{
	    return lossless; // FIXME welche variante ist nun korrekt progressiv oder lossless
	}

	/**
	 * Returns the JPEG compression mode.
	 *
	 * @return the compression mode. It will be one of {@code lossless} or {@code lossy}
	 */
	public String getCompressionMode()
	{
		return this.lossless ? "lossless" : "lossy";
	}

	/**
	 * Returns Data buffer type.
	 * @return {@code DataBuffer.TYPE_BYTE} for images up to 8 bit precision and {@code DataBuffer.TYPE_USHORT} for higher precision.
	 */
	public int getDataBufferType()
	{
	    return (this.precision <= 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
	}

	/**
	 * Returns the color space of the Image instance,.
	 *
	 * @return the color space.
	 */
	public int getColorSpace()
	{
	    return this.colorSpace;
	}

	/**
	 * Returns the name of the color space now used.
	 *
	 * @return the color space name.
	 */
	public String getColorSpaceName()
	{
        // This default also covers numbers outside the known constants.
        String name = "JCS_UNKNOWN"; /** Color space is not set */
	    /** color space has a not known number */
        switch (this.colorSpace) {
            case COLOR_SPACE_UNKNOWN: break;
            case COLOR_SPACE_GRAYSCALE: name = "JCS_GRAYSCALE"; break;
            case COLOR_SPACE_RGB: name = "JCS_RGB"; break;
            case COLOR_SPACE_YCBCR: name = "JCS_YCbCr"; break;
            case COLOR_SPACE_CMYK: name = "JCS_CMYK"; break;
            case COLOR_SPACE_YCCK: name = "JCS_YCCK"; break;
            case COLOR_SPACE_BY_PROCESS: name = "JCS_BY_PROCESS"; break;
            case COLOR_SPACE_GUESS: name = "JCS_GUESS"; break;
        }
        return name;
	}

	public Object getDecodedData() {
    	return this.decodedData;
    }

    @Override
    public byte getMarker() {
        // Returns the frame marker code byte stored during header parsing.
        return this.colorTransform;
    }
}
