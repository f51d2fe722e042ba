package com.fenvonor.imageio;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.dicomTk.codec.JPEG2000CodecEncoder;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.tools.control.log.Logger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 * Helper class to encode certain kinds of images that are not currently handled by
 * ImageIO.write().  
 */
public class ImageSaver {

	
	 
	
	public static void saveImage( final BufferedImage image, 
								  final String codec_name, 
								  final ImageEncodeParam encode_param, 																
								  final OutputStream dst, 
								  final File file,
								  final Logger logger
								) throws IOException {
		
		
		// codec_name must not be null. Only the JPEG branch uses file, and only the other two use
		// dst; the DCMJP2K branch ignores image and takes its pixels from encode_param.
		if ( codec_name.equals( "JPEG" ) ) {
			// JPEG is written to the given file, not to the output stream
			saveJPEGImage( image, encode_param, file );
		}
		else if( codec_name.equals( "DCMJP2K" ) ) {	
			saveJP2KImage( encode_param, dst, logger );
		}
		else {
			// normal write encoding using ImageIO
			if ( !ImageIO.write( image, 
						   codec_name, 
						   dst ) )
				throw new IOException( "no image writer found for format " + codec_name );
		}		
	}
	
	
	
	/**
	 * Encoding JPEG compressed image using the ImageIO JPEG writer with an explicit quality.
	 */
	private static void saveJPEGImage( final BufferedImage image, final ImageEncodeParam encode_param, final File file ) throws IOException 
	{
		JPEGImageWriteParam jpegParams = new JPEGImageWriteParam( null );
			
		jpegParams.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
		// Throws ClassCastException unless encode_param is a JPEGEncodeParam; its quality is
		// passed on as the 0.0 to 1.0 compression quality.
		jpegParams.setCompressionQuality( ((JPEGEncodeParam)encode_param).getQuality() );
	
		// next() throws NoSuchElementException if no JPEG writer is registered.
		final ImageWriter imageWriter = 
			ImageIO.getImageWritersByFormatName( "jpg" ).next();
					
		// The writer does not close a stream it was given, so this stream is reached again through
		// getOutput and closed before dispose.
		imageWriter.setOutput( ImageIO.createImageOutputStream( file ) ); 
		try {
			imageWriter.write( null, new IIOImage( image, null, null ), jpegParams );
		} finally {
			( (ImageOutputStream) imageWriter.getOutput() ).close();
			imageWriter.dispose();
		}
	}
	
	
	
	/**
	 * Encode Image to JP2K codec. 
	 * All parameters are included in the <tt>JP2KImageEncodeParam</tt> object.
	 */
	private static void saveJP2KImage( final ImageEncodeParam encode_param, 
												  final OutputStream 	  dst,
												  final Logger	logger
												) throws IOException, OutOfMemoryError {
			
		
		if ( encode_param instanceof JP2KImageEncodeParam ) {
			
			final JP2KImageEncodeParam jp2kParam = 
				(JP2KImageEncodeParam) encode_param;
			
			// Only Exception is caught, so OutOfMemoryError still propagates. An IOException is
			// logged and passed on; any other failure is only logged.
			try {
				
				// The shared dicomObj gets its pixel data replaced before encoding, and keeps that
				// change after this call even if encoding fails.
				final PixelData	directPixelBuffer = 
					jp2kParam.dicomInformation
						.getOriginalImageStateModel().getPixelDataState().getFullAlignedPixelData( false );
				
				// put aligned pixel data to dicom object
				jp2kParam.dicomInformation.dicomObj.getImageModule().setPixelData( directPixelBuffer.getPixelData() );
				
				// encode dicom object with jpeg2000 encoder
				byte[] encodedImage = 
					new JPEG2000CodecEncoder()
						.encode( jp2kParam.dicomInformation.dicomObj.storeAsArray(),
								 jp2kParam.quality,
								 ( jp2kParam.isLossy ? "JPEG2000_LOSSY" : "JPEG2000_LOSSLESS" ),
								 true
							   );				
				
				// write binary to output stream
				dst.write( encodedImage );
				dst.flush();
				
			} catch ( IOException e ) {
				
				if ( logger != null ) {
					logger.error( "could not JP2K-encode pixel data. ", e );
				}
				throw e;
				
			} catch ( Exception e ) {
				
				if ( logger != null ) {
					logger.error( "could not JP2K-encode pixel data. ", e );
				}
				
			}			
			
		}
		else {
			
			if ( logger != null ) {
				logger.error( "encode param for JP2K encoding process need to be of type JP2KImageEncodeParam" );
			}
			throw new IOException( "encode param for JP2K encoding process need to be of type JP2KImageEncodeParam" );
			
		}
		
	}
}
