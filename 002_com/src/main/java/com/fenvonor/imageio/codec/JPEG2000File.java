package com.fenvonor.imageio.codec;

import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.imageio.jpeg2000.JPEG2000Decoder;
import com.fenvonor.imageio.jpeg2000.JPEG2000Encoder;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000ProcessConstants;
import com.fenvonor.imageio.jpeg2000.JPEG2000QualityConstants;
import com.fenvonor.imageio.jpeg2000.MarkedByteArrayOutputStream;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Raster image handling for JPEG 2000 coding.
 */
public final class JPEG2000File extends ImageFile implements JPEG2000ProcessConstants, JPEG2000QualityConstants {
    /**
     * Used only for encoding; null for instances built from file data.
     */
    private String process;
    private double quality = 1.0;
    private boolean isSignedPixelData = false;
    private int sampleOffset = 0;
    /**
     * Null until an encode succeeds; each encode replaces it with the markers recorded by the
     * output stream.
     */
    private int[] multiframeDataMarkers = null;
	
	/** Constructs an instance from the given file data.
	 *  @param data The data of the image file.
	 */
	public JPEG2000File(byte[] data) {
		super(data);
	}

	/** Constructs an JPEG2000File object for encoding data to JPEG2000
	 *  @param w The width of the image data.
	 *  @param h The height of the image data.
	 *  @param p The precision of the image data.
	 *  @param cs The color model of the image.
	 *  @param sampleOffset The offset passed to the encoder for the samples.
	 *  @param signed True, if the pixel data are signed.
	 *  @param process Type of encoding to make.
	 *  @param quality Quality of encoding.
	 *  @throws CodecException For errors.
	 */
	public JPEG2000File(int w, int h, int p, int cs, int sampleOffset, boolean signed, String process, double quality) throws CodecException {
		super(w, h, p, cs);
        this.process = process;
        this.quality = quality;
        this.isSignedPixelData = signed;
        this.sampleOffset = sampleOffset;
	}

	/** Decodes the data to the internal memory for the getting the
	 *	samples and info data.
	 *  @throws DecodingException When an error occurs during the
	 *  decoding.
	 */
	protected void decodeNow() throws DecodingException {
	    // Track how long decoding takes
		long time = System.currentTimeMillis();
		
	    JPEG2000Decoder decoder;
	    
	    /*
	     * JPEG2000Decoder reads from an InputStream, so the data
	     * are given as an in-memory stream.
	     */
		ByteArrayInputStream bais = 
		    new TransparentByteArrayInputStream(this.data);
		
		/*
		 * Set up JPEG2000Decoder to decode from stream
		 */
    	decoder = new JPEG2000Decoder(bais);
    	// Must be set before decode(); instances built from file data always pass false.
    	decoder.setSignedData(isSignedPixelData);
    	try {
    	    // Decode the data
    	    decoder.decode();
    	    // Close the input stream
    	    bais.close();    	    
        } catch (Exception ex) {
			// The original exception is kept as the cause.
			throw new DecodingException(ex.getMessage(), ex);
		}
        
        /*
         * Map values to our image structure to allow this instance
         * to reference the decoder's output.
         */
        this.width = decoder.getWidth();
		this.height = decoder.getHeight();
		this.precision = decoder.getPrecision();
		// Three components always map to RGB here; only JPEGFile reports YCC. Any other count
		// resets the image fields, while data is kept.
		if(decoder.getComponentCount() == 1) {
			this.colorspace = CS_GRAY;
		} else if(decoder.getComponentCount() == 3) {
			this.colorspace = CS_RGB;
		} else {
			this.unset();
			throw new DecodingException("unsupported component count");
		}
		
		this.samples = decoder.getSamples();

		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.JPEG2000File - JPEG2000 decoding time: " + (System.currentTimeMillis() - time) + "ms");
		}
	}
    
	/** Gets an array of markers, which mark where individual compressed frames start
	 *  in the whole compressed data. This is needed if an image has multiple frames.
	 *  @return The frame markers of the last encoding, or null.
	 */
	public int[] getMultiframeDataMarkers() {
	    return multiframeDataMarkers;
	}
	
	/** Encodes a bitmap to an image.
	 *  @param bitmap The bitmap to encode.
	 * @throws EncodingException When an error occurs.
	 */
	public void encode(Bitmap bitmap) throws EncodingException {		
	    // Track how long encoding takes
		long time = System.currentTimeMillis();
		
		try {
		    MarkedByteArrayOutputStream baos = new MarkedByteArrayOutputStream();
		    JPEG2000Encoder encoder = new JPEG2000Encoder(process,quality);
		    // The bitmap goes to the encoder as given, with sampleOffset and the signed flag;
		    // unlike ImageFile.encode it is not converted to this image's size, precision or color
		    // space, and samples stays untouched.
		    encoder.encode(bitmap, baos, sampleOffset, isSignedPixelData);
			this.data = baos.toByteArray();
			multiframeDataMarkers = baos.getMarkers();
			
			baos.close();
		} catch(IOException ex) {
			throw new EncodingException(ex.getMessage());
        } catch(JPEG2000EncodingException ex) {
            throw new EncodingException(ex.getMessage());
        }
		
		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.JPEGFile - JPEG encoding time: " + (System.currentTimeMillis() - time) + "ms");
		}
	}

	/** Encodes pixel data directly to an image.
	 *  @param directPixelBuffer The pixel buffer containing bitmap data to encode directly
	 *  @return The quality used
	 * @throws EncodingException When an error occurs.
	 */
	public double encodeDirect(PixelData directPixelBuffer) throws EncodingException {
	    // Track how long encoding takes
		long time = System.currentTimeMillis();
		
		double qualityUsed = quality;
		try {
		    MarkedByteArrayOutputStream baos = new MarkedByteArrayOutputStream();
		    JPEG2000Encoder encoder = new JPEG2000Encoder(process,quality);
		    // Width, height and precision come from this instance, so they must be set by the
		    // dimension constructor or an earlier decode. The returned quality comes from the
		    // encoder.
		    qualityUsed = encoder.encodeDirect(directPixelBuffer, baos, width, height, precision, isSignedPixelData);
			this.data = baos.toByteArray();           			
			multiframeDataMarkers = baos.getMarkers();
			
			baos.close();            
		} catch(IOException ex) {
			throw new EncodingException(ex.getMessage());
        } catch(JPEG2000EncodingException ex) {
            throw new EncodingException(ex.getMessage());
        }

		if(GlobalProperties.getInstance().getProperty(Image.PROP_TIME, "FALSE").equals("TRUE")) {
			System.out.println("com.fenvonor.imageio.codec.JPEGFile - JPEG encoding time: " + (System.currentTimeMillis() - time) + "ms");
		}
		
		return qualityUsed;
	}
}
