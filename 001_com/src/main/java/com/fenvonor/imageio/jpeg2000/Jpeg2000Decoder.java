package com.fenvonor.imageio.jpeg2000;

import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.io.stream.ReferenceOutputStream;
import com.fenvonor.tools.util.property.ConfigStore;
import java.io.InputStream;

/**
 * Class dealing with decoding of a JPEG2000 compressed image.
 * Beside its superclasses {@link DecodedImage} more information
 * can be specified and retrieved:
 * <ul>
 * 		<li>{@link #setSignedSamples(boolean)}</li>
 * 		<li>{@link #closeInput()}: release given input stream on demand</li>
 * </ul>
 * All exceptions thrown by this class are 
 * {@link JPEG2000DecodingException}s. 
 * Please inspect their cause property for a detailed view 
 * on the originally occured exception.
 */
public final class Jpeg2000Decoder extends DecodedImage {
	/**
	 * Given image source.
	 */
	private InputStream input;
	
	/**
	 * Defines if the decoded pixels are signed. 
	 * Default is unsigned.
	 */
	protected boolean signedSamples = false;
	
	/**
	 * The stream is not read until decode is called, and the decoder does not close it.
	 */
	public Jpeg2000Decoder(InputStream input) {
		this.input = input;
	} /* end Jpeg2000Decoder */
	
	/**
	 * Define whether decoded 16 bit samples are treated as signed.
	 * 
	 * @param signedSamples indicates if the decoded pixels are treated as signed
	 */
	@Deprecated
	public void setSignedSamples(boolean signedSamples) {
		this.signedSamples = signedSamples;
	} /* end setSignedSamples */
	
	/**
	 * Release this decoder's input stream.
	 * The stream itself is not closed. 
	 * However this decoder will not work after releasing the input stream.
	 */
	public void closeInput() {
		// After this, decode passes a null input on to the codec.
		input = null;
	} /* end closeInput */
	
	/**
	 * Verify that the decoded data holds the samples described by the header.
	 * 
	 * @param samplesPerPixel number of array entries per pixel
	 * @param available number of entries in the decoded data
	 * @throws JPEG2000DecodingException iff the dimensions do not fit the data
	 */
	private void checkSampleCount(int samplesPerPixel, int available)
			throws JPEG2000DecodingException {
		// The product is computed as a long so large sizes cannot wrap around. For example, 40000
		// x 40000 x 3 is 4.8 billion, beyond the int range. Only too little data is rejected;
		// extra entries are ignored.
		if (width < 0 || height < 0 || samplesPerPixel < 0
				|| (long) width * height * samplesPerPixel > available) {
			throw new JPEG2000DecodingException(
					"Image dimensions do not match the decoded data: "
					+ width + "x" + height + "x" + samplesPerPixel
					+ " for " + available + " samples. ");
		} /* end if */
	} /* end checkSampleCount */
	
	/**
	 * Decode the given input.
	 * 
	 * @throws JPEG2000DecodingException iff any exception occurs
	 */
	public void decode() throws JPEG2000DecodingException {
		long startTime = System.currentTimeMillis();

		JPEG2000LibraryImpl codec;
		
		codec = JPEG2000LibraryAccess.getLibrary();
		if (codec == null) {
			throw new JPEG2000DecodingException(
					"Failed loading native jpeg 2000 decoding library. ");
		} /* end if */
		
		//output receives a reference to the decoded sample array
		ReferenceOutputStream output = 
				new ReferenceOutputStream(null);
		
		// decode the source stream via the native codec
		CodedImageDescriptor imageInfo = codec.decode(input, output);
		
		//instantiate image dimensions
		width = imageInfo.getImageWidth();
		height = imageInfo.getImageHeight();
		
		//determine used bit depth
		bitDepth = imageInfo.getUsedBitsPerComponent();
		// With more than two components, a depth above 8 is lowered to 8 below, so bitDepth
		// reports 8 for such images.
		components = imageInfo.getNumberOfComponents();
		
		//components-wise fault tolerance
		if (components > 2 && bitDepth > 8) {
			//try decoding as byte
			bitDepth = 8;
		}
		
		//create sample array
		if (output.getTarget() instanceof byte[]) {
			// Bytes are interleaved per pixel, so a pixel's first sample is at (y * width + x) *
			// components. With width 4 and 3 components, pixel (x=2, y=1) starts at 18.
			byte[] decodedData = (byte[]) output.getTarget();
			// Must run before the loops, or short data would end in an
			// ArrayIndexOutOfBoundsException instead of a decoding exception.
			checkSampleCount(components, decodedData.length);
		
			int offset = 0;
			pixels = new int[components][height][width];
			
			for (int y = 0; y < height; y ++) {
				for (int x = 0; x < width; x ++) {
					for (int c = 0; c < components; c ++){
						//bitDepth or type used does not matter,
						//as int will carry all information and will be used
						pixels[c][y][x] = decodedData[offset] & 0xFF;
						offset++;
					} /* end for c */
				} /* end for x */
			} /* end for y */
		} //end if byte
		else if (output.getTarget() instanceof short[]) {
			short[] decodedData = (short[]) output.getTarget();
			// Short data is always read as a single component, whatever components says.
			checkSampleCount(1, decodedData.length);
		
			int offset = 0;
			pixels = new int[1][height][width];
			
			// Unsigned reading maps the short -1 to 65535. The signed branch keeps it as -1.
			if(!signedSamples) {
				for (int y = 0; y < height; y ++) {
					for (int x = 0; x < width; x ++) {
						//read sample as unsigned value
						pixels[0][y][x] = decodedData[offset] & 0xFFFF;
						offset++;
					} /* end for x */
				} /* end for y */
			} // end if unsigned
			else {
				for (int y = 0; y < height; y ++) {
					for (int x = 0; x < width; x ++) {
						//short as is
						pixels[0][y][x] = decodedData[offset];
						offset++;
					} /* end for x */
				} /* end for y */
			} /* end else signed */
			
		} //end if short
		else if (output.getTarget() instanceof int[]) {
			int[] decodedData = (int[]) output.getTarget();
			// The loop below writes pixels[0] to pixels[2], which needs at least three component
			// planes.
			if (components < 3) {
				throw new JPEG2000DecodingException(
						"Packed color data requires at least 3 components, found "
						+ components + ". ");
			} /* end if */
			// Each int holds a whole pixel, so one entry is needed per pixel.
			checkSampleCount(1, decodedData.length);
        
			int offset = 0;
			//set size of samples array
			pixels = new int[components][height][width];
			int x, y;
			// Bits 16 to 23 go to component 0, bits 8 to 15 to component 1, and bits 0 to 7 to
			// component 2. For example, 0x123456 gives 0x12, 0x34 and 0x56. Any further components
			// stay 0.
			for (y = 0; y < height; y++) {
	            // read one line
	            for (x = 0; x < width; x++) {
	            	//read color 
	            	pixels[0][y][x] = (decodedData[offset] >> 16) & 0xFF;
	            	pixels[1][y][x] = (decodedData[offset] >> 8) & 0xFF;
	            	pixels[2][y][x] = (decodedData[offset]) & 0xFF;
	            	offset++; //progress input
	            }
			} //end for y
	    } //end if int
	    
		// Timing is printed only when the property is exactly "TRUE". If the target was none of
		// the three array types, pixels keeps its earlier value.
		if (ConfigStore.instance().getPropertyOr(
				TIME_PROPERTY_KEY, "FALSE").equals("TRUE")) {
			 System.out.println(
					 "com.fenvonor.imageio.jpeg2000 - "
					 + "decoding time: "
					 + (System.currentTimeMillis() - startTime) + "ms");
		} /* end if measure runtime */
	} /* end decode */	
} /* end class Jpeg2000Decoder */
