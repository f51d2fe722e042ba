/*
 * Decodes one JPEG frame by trying up to three decoders in turn, stopping at the first that
 * produces output: a JDK JPEG ImageReader, a CLib JPEG ImageReader, and a pure Java Bitmap2
 * decoder. The two ImageReaders are created lazily and kept in static fields, and a tried flag
 * makes sure each creation is attempted at most once. A static lock serializes the whole chain, so
 * the shared readers and flags are used by one thread at a time. Each attempt records its failure
 * in a DecodeResult instead of throwing. If nothing succeeds, decodeFrame turns the collected
 * errors into an UnsupportedEncodingException.
 */
package com.fenvonor.dicomTk.jpeg.decode;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.imageio.codec.JPEGFile;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegDecoder {

	private static Logger log = LoggerFactory.getInstance("jx.dicomtk.codec.jpeg.osx");
	private static ImageReader sunReader = null;
	private static ImageReader clibReader = null;
	/**
	 * Set before the lookup, so a failed lookup is not repeated on later frames.
	 */
	private static boolean sunTried = false;
	private static boolean clibTried = false;
	private static Object lock = new Object();

	
	/**
	 * Carries either a decoded image from an ImageReader or a raw raster buffer from the pure
	 * decoder, plus the errors of failed attempts.
	 */
	public class DecodeResult{
		
		public BufferedImage image = null;
		public DataBuffer  buffer = null;
		
		private List errors = new ArrayList();
		
		/**
		 * Ends the fallback chain as soon as either kind of output is set.
		 */
		boolean hasImage(){
			return this.image != null || this.buffer != null;
		}

		Throwable[] getErrors(){
			return (Throwable[])errors.toArray(new Throwable[errors.size()]);
		}

		/**
		 * Inserts at the front, so getErrors lists the newest failure first; for example, a Sun
		 * reader failure followed by a pure decoder failure yields [pure error, Sun error].
		 */
		void addError(Throwable t){
			errors.add(0, t);
		}	
	}
	
	/**
	 * Mac OSX: tries the sun reader, the clib reader and the pure java decoder in turn.
	 */
	public JpegDecoder.DecodeResult decodeFrame(byte[] frame, TransferSyntax properties, ImageModule im) 
		throws UnsupportedEncodingException {
		
		DecodeResult result = new DecodeResult();
				
		// Covers the readers and tried flags; the error reporting below runs outside the lock on
		// this call's own result.
		synchronized(lock){// guards the shared static readers
			
			if(log.debugIsEnabled()){
				log.debug("JPEG decode, decodeFrameOSX(), 1. try");
			}
			decodeWithSunReader(frame,  result);    //sun
			
			if(result.hasImage()){
				return result;
			}
			
			if(log.debugIsEnabled()){
				log.debug("JPEG decode, decodeFrameOSX(), 2. try");
			}
			decodeWithClibReader(frame,  result);  // clib
					
			if(result.hasImage()){
				return result;
			}
			
			if(log.debugIsEnabled()){
				log.debug("JPEG decode, decodeFrameOSX(), 3. try (JPEGFile)");
			}
			
			// Its outcome is checked after the block, like the other two attempts.
			decodeVisusPure(frame,  im,  result); // visus standard decoder via FenvoNor
		
		}
		
		if(!result.hasImage()){
			Throwable[] ers = result.getErrors();
			if (ers.length != 0){
				//create message from exceptions
				String msg = "";
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
	            PrintStream pr = new PrintStream(bo, true);
				// Two errors A and B give a message of "( A B )", while their stack traces, each
				// followed by two blank lines, collect in bo.
				for (int i=0; i != ers.length; i++){
		           msg += " " + ers[i].toString();
	               ers[i].printStackTrace(pr);
	               pr.println();
	               pr.println();
				}
				msg = "(" + msg + " )";
			
	            UnsupportedEncodingException e =  new UnsupportedEncodingException(
	                     "No Java JPEG ImageReader available for decoding " +
	                     properties.getName() + " " + msg);

	            // The cause carries the full stack traces as its message text.
	            e.initCause(new UnsupportedEncodingException(bo.toString()));

	            throw e;

	        } else {
	            throw new UnsupportedEncodingException(
	                     "No Java JPEG ImageReader available for decoding " +
	                     properties.getName());
	        }
		
		} else {
			return result;
		}

	} 
	
	/**
	 * use FenvoNor, standard decoder, pure java
	 */
	private static void decodeVisusPure(byte[] frame, ImageModule im, DecodeResult result){
		
		try{
			if(log.debugIsEnabled()){
				log.debug("decoding JPEG with visus standard decoder classes (pure java)");
			}

			// Bitmap2 receives 1 as its last argument for an RGB image and 0 otherwise.
			boolean gray888 = im.isRGBImage(); 

			int height = im.getImageHeight();
			int width = im.getImageWidth();
			int bitsPerPixel = im.getBitsStoredAsInt();
			
			boolean makeInterleaved = true;
			// Boolean.getBoolean reads system properties and is true only for the value "true",
			// ignoring case.
			boolean isInterleavedByTag = Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag");
			boolean isInterleavedByTagStrong = Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy");

			// With neither property set, output is interleaved and the module is marked non-planar
			// to match. With the plain property, output is interleaved when the module is not
			// planar. The legacy property is checked first, so it wins when both are set, and it
			// gives interleaved output when the module is planar.
			if(isInterleavedByTag || isInterleavedByTagStrong){
				if(log.debugIsEnabled()){
					log.debug("determining planar configuration by DICOM tag");
				}
				if(isInterleavedByTagStrong){
					makeInterleaved = im.isPlanarConfiguration();
				}else{
					makeInterleaved = !im.isPlanarConfiguration();
				}
			}else{
				if(log.debugIsEnabled()){
					log.debug("setting planar configuration to interleaved");
				}
				im.setPlanarConfiguration(false);	
			}

			com.fenvonor.imageio.codec.Bitmap2 bm = new com.fenvonor.imageio.codec.Bitmap2(width, height, bitsPerPixel, gray888 ? 1 : 0);

				bm.clearCache();
				bm.encode2(new JPEGFile(frame));

			// Eight or fewer stored bits go into a byte buffer; 12 stored bits, for example, go
			// into unsigned shorts.
			if (bitsPerPixel <= 8) {
				byte[] buff = bm.getBytes(makeInterleaved);  
				    
				result.buffer = new DataBufferByte(buff, buff.length);
	                    
			} else {      
				short[] data = bm.getShorts(makeInterleaved); 
			
				result.buffer = new DataBufferUShort(data, data.length);
			}
				
		}catch (Throwable t){
			// ThreadDeath is rethrown so thread stopping still works; every other Throwable,
			// Errors included, is only recorded.
			if(t instanceof ThreadDeath){ throw (ThreadDeath) t; }
			result.addError(t);
		}
	}

	
	/**
	 * use the sun JPEG image reader
	 */
	private static void decodeWithSunReader(byte[] frame, DecodeResult result){
	
		try{
			// Creation is attempted only on the first call; later calls reuse the reader or skip
			// this path.
			if (!sunTried && sunReader == null) {
				
	
				sunTried = true;

				String readerSpiClazz = "com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi";

				ImageReaderSpi spi = (ImageReaderSpi)loadSpiByName(readerSpiClazz);
				if (spi != null) {
					
					sunReader = spi.createReaderInstance();
									
				} else {
					// Thrown so the catch records it and, since the reader is still null, logs the
					// warning.
					throw new java.lang.Exception("no SpiByClassName detected for " + readerSpiClazz + ".");
				} 
	
					
			}
	
	        // Null when creation failed earlier; the path then adds nothing and the chain moves
	        // on.
	        if (sunReader != null) {
	        	
	            ByteArraySeekableStream in = new ByteArraySeekableStream(frame);

	            try {
					  // ImageIO returns null when no registered stream provider accepts the given
					  // object.
					  ImageInputStream is = ImageIO.createImageInputStream(in);
					  if(is != null){
					      try {
					        sunReader.setInput(is);
							// Reads the first image of the stream.
							result.image = sunReader.read(0);
	
					      } finally {
					        is.close();
					      }
					  } else {
					      throw new NullPointerException("ImageIO.createImageInputStream failed.");
					  }
	            } finally {
					  in.close();
	            }
	        }
		} catch (Throwable t){
			if(t instanceof ThreadDeath){ throw (ThreadDeath) t; }
			result.addError(t);
			// Warns only when no reader exists, so read failures on a working reader are recorded
			// but not logged.
			if(sunReader == null){
				log.warn("createReaderInstance failed for 'com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi':" + t, t); 
			}
		}		
	}
	
	/**
	 * use CLIBImageReader
	 */
	private static void decodeWithClibReader(byte[] frame, DecodeResult result){
		
		try{
	
				  if (clibTried == false && 
						  (clibReader == null)) {
						
	
						clibTried = true;
						
						String readerSpiClazzCLib = "com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi";
		
						ImageReaderSpi spi = (ImageReaderSpi)loadSpiByName(readerSpiClazzCLib);
						// Unlike the Sun path, a missing provider here records no error and logs
						// no warning.
						if (spi != null) {
							
							clibReader = spi.createReaderInstance();
							
						} 
						
					}
			
			        if (clibReader != null) {
			        	
			            ByteArraySeekableStream in = new ByteArraySeekableStream(frame);
		
			            try {
								  ImageInputStream is = ImageIO.createImageInputStream(in);
								  if(is != null){
								      try {
								        clibReader.setInput(is);
									result.image = clibReader.read(0);
				
								      } finally {
								        is.close();
								      }
								  } else {
								      throw new NullPointerException("ImageIO.createImageInputStream failed for clib.");
								  }
			            } finally {
								  in.close();
			            }
			        }
		  
		}catch(Throwable t){
			if(t instanceof ThreadDeath){ throw (ThreadDeath) t; }
			result.addError(t);
			// As with the Sun reader, only failures that leave no reader are logged.
			if(clibReader == null){
				log.warn("createReaderInstance failed for 'com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi':" + t, t);
			}
		}
	}
	
	// looks up the registered spi instance of the given class, null if unavailable
	private static ImageReaderWriterSpi loadSpiByName(String spiclass) {

		try{
			// A class that cannot be found throws, and the catch returns null.
			Class clazz = Class.forName(spiclass);
			IIORegistry reg = IIORegistry.getDefaultInstance();
			// The default registry returns its registered instance of that class, or null when
			// none is registered.
			ImageReaderWriterSpi o= (ImageReaderWriterSpi)reg.getServiceProviderByClass(clazz);

			return o;
				
		}catch(java.lang.Exception e){
			return null;
		}
	}
	
}
