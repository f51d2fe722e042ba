/*
 * Decodes JPEG 2000 codestreams into pixel arrays through a LanroLia decoder. Each public method
 * gets a decoder from the instance manager via createDecoder, which sets size, component count,
 * bit depth and signedness. It runs one decode, then hands the decoder back via releaseDecoder,
 * logging the live instance count each time. Single-component images come back as byte or short
 * arrays; three-component 8-bit images are decoded into one int per pixel and then converted to
 * bytes. The native libraries are loaded once, during class initialization, before any decode can
 * run.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.dicomTk.util.DicomUtils;

import java.util.ArrayList;

import org.lanroLia.LanroLiaJavaDecoder;
import org.lanroLia.LanroLiaJavaInstanceManager;

public final class Jpeg2000Decoder {
	
	/**
	 * The caught throwable's toString is appended to this prefix to form the exception message.
	 */
	private static final String errorPrefix = "LanroLia decoder failed with code ";
	private final static Logger logger = LoggerFactory.getInstance("jx.dicomTk.jp2k");
	
	// Load the native LanroLia libraries
	static{
		ArrayList<String> libNames = new ArrayList<String>();
		libNames.add("libopenjp2");
		libNames.add("libopenjpegjni");
		LibLoader.loadLibraries(libNames,null);
	}
	
	
	private static LanroLiaJavaDecoder createDecoder(final int width, 
													  final int height, 
													  final int nofComp, 
													  final int bitDepth, 
													  final boolean isSigned)
	{
		LanroLiaJavaDecoder decoder = LanroLiaJavaInstanceManager.getDecoderInstance();
		// Logging the count right after borrowing lets a steadily climbing count in the logs
		// reveal decoders that were never released.
		logger.info("Created JPEG2000 decoder [" + decoder.toString() + "], # instances = " + LanroLiaJavaInstanceManager.getDecoderInstanceCount());
		decoder.setWidth(width);
		decoder.setHeight(height);
		decoder.setNofComponents(nofComp);
		decoder.setUsedBitsPerComponent(bitDepth);
		decoder.setSignedData(isSigned);
		return decoder;
	}
	
	
	private static void releaseDecoder(final LanroLiaJavaDecoder decoder){
		// The name is taken before the instance is handed back, and a null decoder is logged as
		// "null".
		String decoderName = new String(decoder != null ? decoder.toString() : "null");
		LanroLiaJavaInstanceManager.releaseCoderInstance(decoder);
		logger.info("Released JPEG2000 decoder [" + decoderName + "], # instances = " + LanroLiaJavaInstanceManager.getDecoderInstanceCount());
	}
	
	
	public static byte[] decode8Bit(	final byte[] j2kStream,
								final byte[] imageIn,
								final int width, 
								final int height, 
								final int bitDepth, 
								final boolean isSigned) throws JPEG2000DecodingException
	{
		LanroLiaJavaDecoder decoder = createDecoder(width,height,1,bitDepth,isSigned);
		byte[] decodedImage;
		// Any failure is reported as an exception; the decoder is released before throwing so the
		// instance count stays balanced.
		try{
			// The result is cast to byte[], the same array type passed in as imageIn.
			decodedImage = (byte[]) decoder.decode(j2kStream, imageIn);
		}catch(RuntimeException | LinkageError e){
			releaseDecoder(decoder);
			throw forwardException(new JPEG2000DecodingException(errorPrefix + e));
		}
		releaseDecoder(decoder);
		return decodedImage;
	}
	
	
	public static short[] decode16Bit(	final byte[] j2kStream,
								final short[] imageIn,
								final int width, 
								final int height, 
								final int bitDepth, 
								final boolean isSigned) throws JPEG2000DecodingException
	{
		// Same flow as decode8Bit but with short samples, so bit depths above 8 fit in one sample.
		LanroLiaJavaDecoder decoder = createDecoder(width,height,1,bitDepth,isSigned);
		short[] decodedImage;
		try{
			decodedImage = (short[]) decoder.decode(j2kStream, imageIn);
		}catch(RuntimeException | LinkageError e){
			releaseDecoder(decoder);
			throw forwardException(new JPEG2000DecodingException(errorPrefix + e));
		}
		releaseDecoder(decoder);
		return decodedImage;
	}


	public static byte[] decodeRgb24(final byte[] j2kStream, final int width, final int height) throws JPEG2000DecodingException{
		// Component count, bit depth and signedness are fixed here: three unsigned 8-bit
		// components.
		LanroLiaJavaDecoder decoder = createDecoder(width,height,3,8,false);
		int[] packed;
		try{
			// The buffer holds one int per pixel, so a 4 by 2 image gets 8 ints.
			packed = (int[]) decoder.decode(j2kStream, new int[width * height]);
		}catch(RuntimeException | LinkageError e){
			releaseDecoder(decoder);
			throw forwardException(new JPEG2000DecodingException(errorPrefix + e));
		}
		// DicomUtils determines how each packed int is split into bytes.
		byte[] decodedImage = DicomUtils.convertIntDataToByteData(packed);
		releaseDecoder(decoder);
		return decodedImage;
	}
	
	
	// Returns the given exception unchanged
	private static JPEG2000DecodingException forwardException(final JPEG2000DecodingException e){
		return e;
	}


}
