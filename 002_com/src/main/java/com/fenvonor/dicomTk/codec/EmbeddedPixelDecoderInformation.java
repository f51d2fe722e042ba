/*
 * Classifies a decoder by its runtime class: one check covers the JPEG, JPEG-LS and JPEG 2000
 * codecs, another the RLE codec.
 */
package com.fenvonor.dicomTk.codec;

/**
 * Provides information about the type of a given decoder.
 * 
 *
 */
public class EmbeddedPixelDecoderInformation {
	
	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private EmbeddedPixelDecoderInformation() {
		
	}
	

	public static boolean isAnyJPEGFlavorDecoder(EmbeddedPixelDecoder decoder) {
		return (decoder instanceof JPEGCodec) || (decoder instanceof JPEGLSCodec) || (decoder instanceof JPEG2000Codec);	
	}
	

	public static boolean isRLEDecoder(EmbeddedPixelDecoder decoder) {
		return (decoder instanceof RLECodec);	
	}

}
