/*
 * Turns a BufferedImage into DICOM image attributes and pixel data, and offers static helpers that
 * reorder packed or byte-wise colour samples. createDicomTagsInDicomObject calls createImageData,
 * which reads the raster's data buffer as bytes or ints and then converts them to RGB order based
 * on the image type. It then copies the resulting sample layout and pixel array into the DICOM
 * object's image module and adds the secondary-capture tags. The planar and interlaced converters
 * are standalone and do not touch the DICOM object.
 */
package com.fenvonor.imageio.bmp;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepTM;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.util.Date;

public class BMPEncoder {

	/**
	 * Fills the image module of the given DICOM object from the image and sets its SOP class UID.
	 * It fails before changing any attribute if createImageData rejects the buffer or image type.
	 * The imageNumber is stored unchanged.
	 */
	public static void createDicomTagsInDicomObject(final DicomObject 		dicom, 
													final BufferedImage 	image, 
													final int 				imageNumber ) throws Exception {
		
		GeneralImageModule gim = new GeneralImageModule(dicom.getDicomElementList());
		ImageModule imageModule = dicom.getImageModule();

		ImageData imageData = createImageData(image);

		imageModule.setColumns(image.getWidth());
		imageModule.setRows(image.getHeight());
		
		imageModule.setSamplesPerPixel(imageData.sampelsPerPixel);
		imageModule.setPhotometricInterpretation(imageData.photometricInterpretation);
		imageModule.setPlanarConfiguration(imageData.planarConfiguration);
		imageModule.setBitsStored(imageData.bitsStored);
		imageModule.setBitsAllocated(imageData.bitsAllocated);
        // The high bit is the top stored bit, so 8 stored bits give 7.
        imageModule.setHighBit(imageData.bitsStored-1);
        imageModule.setImageNumber( imageNumber );
        imageModule.setPixelRepresentation( 0 );
		
        // createImageData fills exactly one of the two arrays, so byte pixels win and the int
        // array is used only for int-backed images.
        if (imageData.pixelDataBytes != null) {
        	imageModule.setPixelDataBytes(imageData.pixelDataBytes);
        } 
        else {
        	imageModule.setPixelDataInts(imageData.pixelDataInt);
        }
        
		dicom.getSOPCommonModule().setSOPClassUID(imageData.sopClassUID);

    	// dateOfSecondaryCapture, timeOfSecondaryCapture, burnedInAnnotation
        Date date = new Date();        
        // The date, time and annotation tags are added only when missing, so values already
        // present in the object are kept.
        if (!imageModule.existsDicomElement(DicomTagNames.TAG_dateOfSecondaryCapture)) { 
            imageModule.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_dateOfSecondaryCapture, date));         	
        }
        
        if (!imageModule.existsDicomElement(DicomTagNames.TAG_timeOfSecondaryCapture)) {
        	imageModule.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_timeOfSecondaryCapture, date));        	
        }
        
        if (!imageModule.existsDicomElement(DicomTagNames.TAG_burnedInAnnotation)) {
        	imageModule.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_burnedInAnnotation,"YES"));           	
        }   
        
        // These flags are passed to the general image module as they stand.
        boolean original = true;
        boolean primary = false;
        gim.setType(original,primary);		
	}

	/**
	 * Both the buffer type and the image type must be supported; otherwise an
	 * IllegalArgumentException names the rejected value. getData returns a copy of the raster, so
	 * the arrays taken here and the converted arrays never share storage with the image.
	 */
	private static ImageData createImageData(BufferedImage image) {

		ImageData imageData = new ImageData();
		
		final int dataType = image.getData().getDataBuffer().getDataType();
		final int imageType = image.getType();
		
		if ( dataType == DataBuffer.TYPE_BYTE ) {
			final DataBufferByte dataBuffer = (DataBufferByte) image.getData().getDataBuffer();
			imageData.pixelDataBytes = dataBuffer.getData();			
		} 
		else if ( dataType == DataBuffer.TYPE_INT ) {
			final DataBufferInt dataBuffer = (DataBufferInt) image.getData().getDataBuffer();
			imageData.pixelDataInt = dataBuffer.getData();			
		} 
		else {
			throw new IllegalArgumentException("Unsupported Databuffer type " + dataType);
		}

		// please take care of image types to computing the right planar configuration!
		switch ( imageType ) {
			// Int RGB already holds red in bits 16-23, so the buffer is used as read.
			case BufferedImage.TYPE_INT_RGB: {
				imageData.photometricInterpretation = "RGB";
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				imageData.planarConfiguration = 0;
			} break;

			case BufferedImage.TYPE_INT_ARGB: {
				// pixels are read back as packed RGB values, alpha is dropped
				imageData.photometricInterpretation = "RGB";
				// This replaces the raw buffer with the default-RGB ints from getRGB, read row by
				// row with the image width as scan size.
				imageData.pixelDataInt = image.getRGB( 0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth() );
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				imageData.planarConfiguration = 0;
			} break;

			case BufferedImage.TYPE_INT_BGR: {
				// red in the lowest byte, blue in bits 16-23
				imageData.photometricInterpretation = "RGB";
				imageData.pixelDataInt = covertBGRtoRGB( imageData.pixelDataInt );
				
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				imageData.planarConfiguration = 0;
			} break;
			
			case BufferedImage.TYPE_3BYTE_BGR: {
				// Multiple byte values are following subsequently, the byte order is BGR
				imageData.photometricInterpretation = "RGB";
				imageData.pixelDataBytes = convertBGRtoRGB(imageData.pixelDataBytes);
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				imageData.planarConfiguration = 0;
			} break;

			case BufferedImage.TYPE_4BYTE_ABGR: {
				// Multiple byte values are following subsequently, the byte order is ABGR
				// However, A is not used and will be dropped.
				imageData.photometricInterpretation = "RGB";
				imageData.pixelDataBytes = convertABGRtoRGB(imageData.pixelDataBytes);
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				imageData.planarConfiguration = 0;
			} break;

			default:
				throw new IllegalArgumentException("Unsupported image type " + imageType);
		}

		return imageData;
	}

	/**
	 * Each int is rebuilt with the lowest byte moved to bits 16-23 and bits 16-23 moved to the
	 * lowest byte; the top byte is not carried over. Example: 0x00332211 gives red 0x11, green
	 * 0x22, blue 0x33, so the result is 0x00112233.
	 */
	public static int[] covertBGRtoRGB(int[] bgr) {

		int[] rgb = new int[bgr.length];
		
		for ( int i = 0; i < bgr.length; i++ ) {
			
			final int pixel = bgr[i];
			
			final int red = pixel & 0x000000FF;
			final int green = ( pixel >> 8 ) & 0x000000FF;
			final int blue = ( pixel >> 16 ) & 0x000000FF;

			rgb[i] = ( red << 16 ) | ( green << 8 ) | ( blue );			
		}
		
		return rgb;
	}
	
	
	/**
	 * Swaps the first and third byte of each triple into a new array of the same length. The
	 * length must be a multiple of 3, because bytes i+1 and i+2 are read for every i.
	 */
	public static byte[] convertBGRtoRGB(byte[] bgr) {

		if ( bgr == null ) {
			throw new IllegalArgumentException("pixel array cannot be null.");
		}
		
		byte[] rgb = new byte[bgr.length];		
		
		for ( int i = 0; i < bgr.length; i = i + 3) {
			rgb[i] = bgr[i+2];
			rgb[i+1] = bgr[i+1];
			rgb[i+2] = bgr[i];			
		}

		return rgb;
	}

	public static byte[] convertABGRtoRGB(byte[] abgr) {

		if ( abgr == null ) {
			throw new IllegalArgumentException("pixel array cannot be null.");
		}
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Each 4-byte group is A, B, G, R, so reading offsets 3, 2, 1 gives R, G, B. The output is
		// three quarters as long as the input.
		for ( int i = 0; i < abgr.length; i = i + 4) {
			// ignore A
			bout.write(abgr[i+3]);
			bout.write(abgr[i+2]);
			bout.write(abgr[i+1]);
		}

		return bout.toByteArray();
	}
	
	/**
	 * Holds the values createImageData computes, which are later copied into the image module. At
	 * most one pixel array is non-null once createImageData returns.
	 */
	protected static class ImageData {
		protected byte[] pixelDataBytes = null;
		protected int[] pixelDataInt = null;
		protected int sampelsPerPixel = 24;
		protected int bitsStored = 8;
		protected int bitsAllocated = 8;
		protected int planarConfiguration = 0;
		protected String photometricInterpretation = "RGB";
		protected String sopClassUID = "1.2.840.10008.5.1.4.1.1.7";
	}

	/**
	 * Interlaced RGB bytes are: RGB RGB... (RGB). 
	 * Planar RGB bytes are: RRR GGG BBB
	 * @param interlaced - 
	 * @return byte[] which is planar with rgb order
	 */					 
	public static byte[] convertInterlacedToPlanar( final byte[] interlaced ) {

		if ( interlaced == null ) {
			throw new IllegalArgumentException("interlaced array cannot be null.");
		}
		
		// A length that is not a multiple of 3 would make the loop read past the end of the array.
		if ( interlaced.length % 3 != 0) {
			throw new IllegalArgumentException("length of interlaced pixels does not match.");			
		}
		
		final ByteArrayOutputStream outRed = new ByteArrayOutputStream();
		final ByteArrayOutputStream outGreen = new ByteArrayOutputStream();
		final ByteArrayOutputStream outBlue = new ByteArrayOutputStream();
		
		// Example: r1 g1 b1 r2 g2 b2 becomes r1 r2 g1 g2 b1 b2.
		for ( int i = 0; i < interlaced.length; i = i+3 ) {
			outRed.write( interlaced[i] );
			outGreen.write( interlaced[i +1] );
			outBlue.write( interlaced[i +2] );
		}

		final ByteArrayOutputStream planar = new ByteArrayOutputStream();
		planar.write( outRed.toByteArray(), 0, outRed.size() );
		planar.write( outGreen.toByteArray(), 0, outGreen.size() );
		planar.write( outBlue.toByteArray(), 0, outBlue.size() );
		
		return planar.toByteArray();
	}

	/**
	 * Planar RGB bytes are: RRR GGG BBB 
	 * Each byte block holds as many bytes as there are pixels (w*h).
	 * Interlaced RGB bytes are: RGB RGB... (RGB). 
	 * @param planar - 
	 * @param numberOfPixels -  
	 * @return byte[] which is interlaced with rgb order
	 */
	public static byte[] convertPlanarToInterlaced( final byte[] planar, int numberOfPixels ) {

		if ( planar == null ) {
			throw new IllegalArgumentException("planar array cannot be null.");
		}
		
		// This uses integer division, so a zero numberOfPixels throws ArithmeticException. A
		// length of 7 with 2 pixels also passes, and only the first 6 bytes are read.
		if ( ( planar.length / numberOfPixels ) != 3 ) {
			throw new IllegalArgumentException("length of planar pixels does not match number of given pixels.");			
		}
		
		// The three cursors start at the red, green and blue blocks; with 4 pixels they start at
		// 0, 4 and 8.
		int 	r = 0 * numberOfPixels;
		int 	g = 1 * numberOfPixels;
		int 	b = 2 * numberOfPixels;
		int 	p = 0;
		
		final byte[] 	interlaced = new byte[ numberOfPixels * 3 ];
		
		// Each pass takes one byte from each block and advances all three cursors, so output byte
		// p cycles through R, G and B.
		for ( int i = 0; i < numberOfPixels; i++ ) {
			interlaced[p++] = planar[r++]; 
			interlaced[p++] = planar[g++]; 
			interlaced[p++] = planar[b++]; 
		}
		
		return interlaced;
	}
	
}
