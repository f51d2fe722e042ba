package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.imageio.jpeg.JPEGDecoder;
import com.fenvonor.imageio.jpeg.JPEGDecoderInterface;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncoder;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGProcessConstants;
import com.fenvonor.imageio.jpeg.JPEGQualityConstants;
import com.fenvonor.imageio.jpeg.NativeJPEGDecoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.system.OSVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Raster image handling for JPEG coding.
 */
public final class JPEGFile extends ImageFile implements JPEGProcessConstants, JPEGQualityConstants {
    private static final Logger logger = LoggerFactory.getInstance("jx.imageio.codec.jpegfile");
    
	/**
	 * process and quality are set only by the dimension constructor; the other constructors leave
	 * them 0.
	 */
	private byte process;
	private float quality;
        
        // True to use the native JPEG decoder (only on Windows).
        private boolean useNative = false;
        
    /**
     * Filled only by decodeOnly(); null otherwise.
     */
    short[] shorts = null;
    
    /**
     * Kept after decodeNow() so decodeOnly() can reuse it.
     */
    private JPEGDecoderInterface decoder;
	
	/** Constructs an instance from the given file data.
	 *  @param data The data of the image file.
	 */
	public JPEGFile(byte[] data) {
		super(data);
	}

	/** Constructs an instance from the given stream.
	 *  @param is Stream providing the data of the image file.
	 *  @throws IOException If reading the stream fails.
	 */
	public JPEGFile(InputStream is) throws IOException {
		super(is);
	}
        
	/** Constructs an instance from the given stream.
	 *  @param is Stream providing the data of the image file.
	 *  @param useNative True to use the native decoder on Windows.
	 *  @throws IOException If reading the stream fails.
	 */
	public JPEGFile(InputStream is, boolean useNative) throws IOException {
		super(is);
		this.useNative = useNative;
	}
	
	/** Constructs an instance with the specified values.
	 *  @param w The image (horizontal) width in pixels.
	 *  @param h The image (vertical) height in pixels.
	 *  @param p The image precision (mainly number of allocated bits).
	 *  @param cs The image color space.
	 *  @param process Type of encoding to make.
	 *  @param quality Quality of encoding.
	 *  @throws CodecException For errors.
	 */
	public JPEGFile(int w, int h, int p, int cs, byte process, float quality) throws CodecException {
		super(w, h, p, cs);

		this.process = process;
		this.quality = quality;
		
		// lossless processes (SOF3 0xC3, SOF11 0xCB)
		if((process == -61 || process == -53) && cs == CS_YCC) {
			throw new CodecException("lossless not with YCC colors");
		}
	}

	/** Decodes the data to the internal memory for the getting the
	 *	samples and info data.
	 *  @throws DecodingException When an error occurs during the
	 *  decoding.
	 */
	protected void decodeNow() throws DecodingException {
	    // Track how long decoding takes
		long time = System.currentTimeMillis();
		
		/*
		 * The native decoder is only used on Windows and when requested.
		 */
		if (OSVersion.isWindows() && useNative) {
                    if (logger.debugIsEnabled()) logger.debug("JPEGFile.decodeNow(), using NativeJPEGDecoder");
                    decoder = new NativeJPEGDecoder(data, 6);
                    // A native decoder that fails to initialize stops decoding before decode() is
                    // called.
                    if (!decoder.isReady()) {
                            throw new DecodingException("initialize failed");
                    }
		} else {
                    decoder = new JPEGDecoder(
                                    new ByteArrayInputStream(data)
                            );
		}
	    
	    try {
	        decoder.decode();
        } catch (IOException ex) {
			throw new DecodingException(ex.getMessage());
        } catch (JPEGDecodingException ex) {
            throw new DecodingException(ex.getMessage());
        } catch(LessMemoryException ex) {
            throw new DecodingException(ex.getMessage());
        }
        
        /*
         * Map values to our image structure to allow this instance
         * to reference the decoder's output.
         */
        this.width = decoder.getWidth();
		this.height = decoder.getHeight();
		this.precision = decoder.getPrecision();
		if(decoder.getComponentCount() == 1) {
			this.colorspace = CS_GRAY;
		} else if(decoder.getComponentCount() == 3) {
			// Three-component lossless data is taken as RGB, lossy data as YCC.
			if(decoder.isLossless()) {
				this.colorspace = CS_RGB;
			} else {
				this.colorspace = CS_YCC;
			}
		} else {
			// unset() clears the image fields but keeps data, so decoding can be attempted again.
			this.unset();
			throw new DecodingException("unsupported component count");
		}
		
		this.samples = decoder.getSamples();

		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
                    if (logger.debugIsEnabled()) {
			logger.debug("JPEGFile.decodeNow(), JPEG decoding time: " + (System.currentTimeMillis() - time) + "ms");
                    }
		}
	}
    
	/** Decodes with the native decoder only and keeps its
	 *  output, if it consists of shorts.
	 */
	public void decodeOnly() {
		// Does nothing unless decodeNow() has already created a native decoder. A decoding error
		// is only logged and the output is still read; shorts is set only when that output is a
		// short array.
		if (decoder instanceof NativeJPEGDecoder) {
        	try {
				((NativeJPEGDecoder)decoder).decodeOnly();
			} catch (JPEGDecodingException e) {
				logger.error(e,e);
			}
			Object output = ((NativeJPEGDecoder)decoder).getOutput();
			if (output instanceof short[]) {
				shorts = (short[])output;
			}
		}
	}
    
	/** Encodes a bitmap to an image.
	 *  @param bitmap The bitmap to encode.
	 * @throws EncodingException When an error occurs.
	 */
	public void encode(Bitmap bitmap) throws EncodingException {
	    // Track how fast encoding is
		long time = System.currentTimeMillis();
		
		// baseline process (SOF0 0xC0)
		if(this.process == -64) {
			/*
			 * This is a special case of encoding. Baseline JPEG
			 * must not exceed a precision of 8 bits, so the
			 * encoding is done with JAI.
			 */
			if(this.colorspace == CS_YCC) {
				/*
				 * JAI does not accept the color space YBR_xxx,
				 * so the bitmap is passed as RGB and the color
				 * space is restored afterwards.
				 */
				this.colorspace = CS_RGB;
				try {
					super.encode(bitmap);
				} finally {
					this.colorspace = CS_YCC;
				}
			} else {
				super.encode(bitmap);
			}
		} else {
			/*
			 * Local encoding to other than baseline JPEG.
			 */
			try {
				// Converts the input to this image's size, precision and color space, as
				// ImageFile.encode does.
				Bitmap b = new Bitmap(this.width, this.height, this.precision, this.colorspace);
				b.convert(bitmap);
				this.samples = b.getSamples();
			} catch(CodecException ex) {
				throw new EncodingException(ex.getMessage());
			}
			
			/*
			 * Encoding is completely performed here.
			 */
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				JPEGEncoder encoder = new JPEGEncoder(this.process, this.quality);
				// Only samples and precision reach the encoder; the color space was applied by the
				// conversion above.
				encoder.encode(this.samples, this.precision, baos);
				this.data = baos.toByteArray();
			} catch(IOException ex) {
				throw new EncodingException(ex.getMessage());
			} catch(JPEGEncodingException ex) {
				throw new EncodingException(ex.getMessage());
			} finally {
				try {
					// A failure on close is only logged and does not replace the result or an
					// earlier exception.
					baos.close();
				} catch (Exception e) {
                    logger.warn(e,e);
				}
			}
		}
		
		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("JPEGFile.encode(Bitmap), JPEG encoding time: " + (System.currentTimeMillis() - time) + "ms");
                    }
		}
	}

	/** Returns the encoding parameters for the generation
	 *  of the image file.
	 *  @return The encoding parameters from JAI.
	 *  @throws EncodingException When an error occurs.
	 */
	protected ImageEncodeParam getEncodeParameters() throws EncodingException {
		JPEGEncodeParam jep = new JPEGEncodeParam();
		// The float quality goes to JAI unchanged; process plays no part in the JAI path.
		jep.setQuality(this.quality);
		return jep;
	}

	/** Returns the encoder name for encoding via JAI.
	 *  @return The JAI encoder name.
	 *  @throws EncodingException When an error occurs.
	 */
	protected String getEncodeTag() throws EncodingException {
		return "JPEG";
	}

	/** Gets the shorts.
	 *  @return the shorts 
	 * 
	 */
	public short[] getShorts() {
		// Returns null until decodeOnly() found short output.
		return shorts;
	}
}
