/*
 * Fills a DicomObject's image and SOP common modules from a BufferedImage so that it describes one
 * frame of 1-bit monochrome pixels, then creates the file meta header.
 * createDicomTagsInDicomObject redraws the input onto a binary image and sets the pixel
 * description attributes. It packs the pixels through convertBinaryBufferedImageTo1BitByteArray
 * and adds capture date, capture time and burned-in annotation only where they are absent. Any
 * exception raised inside is rethrown as an ImageIOException that carries only the original
 * message.
 */
package com.fenvonor.imageio.tiff;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.imageio.ImageIOException;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Date;

/**
 * TIFFEncoder class is responsible for encoding an
 * existing uncompressed TIFF image to a DICOM image
 * that is compliant to the 'encapsulated uncompressed
 * (1.)2.840.10008.1.2.1' DICOM image transfer syntax.
 * This requires a DicomObject instance.
 */
public class TIFFEncoder {
	
	/**
	 * Changes dicomObject in place; a null dicomObject fails inside the try and surfaces as
	 * ImageIOException like every other error.
	 */
	public static void createDicomTagsInDicomObject(DicomObject dicomObject, BufferedImage uncompressedTIFFImage, int imageNumber) 
	                                                throws ImageIOException {

		try {
			// Thrown inside the try, so the catch below wraps this message again with its own
			// prefix.
			if (uncompressedTIFFImage == null) throw new ImageIOException("Raw image data cannot be null.");
			
			// Get the image and SOP common modules of the DICOM object
			ImageModule imageModule = dicomObject.getImageModule();
			SOPCommonModule sopCommon = dicomObject.getSOPCommonModule();
			
			// convert awt.image to internal bitmap representation
			BufferedImage acceptableImage = new BufferedImage(uncompressedTIFFImage.getWidth(), uncompressedTIFFImage.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
			// Drawing onto a TYPE_BYTE_BINARY image maps each source pixel to one of its two
			// palette entries, so the packer only sees band-0 samples of 0 or 1.
			Graphics g = acceptableImage.getGraphics();
			g.drawImage(uncompressedTIFFImage, 0, 0, null);
			g.dispose();
	        
	        sopCommon.setSOPClassUID("1.2.840.10008.5.1.4.1.1.7.1"); // (secondary capture!)

	        // Define Image Module
	        Date date = null;
	        // These values describe one unsigned 1-bit sample per pixel with high bit 0, which
	        // must match the bit packing done by convertBinaryBufferedImageTo1BitByteArray.
	        imageModule.setPhotometricInterpretation("MONOCHROME2"); 
	        imageModule.setSamplesPerPixel(1);
	        imageModule.setBitsAllocated(1);
	        imageModule.setBitsStored(1);
	        imageModule.setHighBit(0);
	        imageModule.setPixelRepresentation(0);
	        imageModule.setImageNumber(imageNumber);
	        imageModule.setColumns(uncompressedTIFFImage.getWidth());
	        imageModule.setRows(uncompressedTIFFImage.getHeight());
	        
	        
	        // now set pixel data array to image
	        byte[] pixelData = convertBinaryBufferedImageTo1BitByteArray(acceptableImage);
	           
	        // The array holds rows*columns bits rounded up to whole bytes, with no padding between
	        // rows.
	        imageModule.setPixelDataBytes(pixelData);
	        
	        
	        
	        imageModule.setNumberOfFrames(1);
	        // One Date feeds both the date and the time element, so the two describe the same
	        // instant.
	        date=new Date();
	        
	        // Elements already present keep the caller's values; only missing ones are inserted.
	        if(!imageModule.existsDicomElement(DicomTagNames.TAG_dateOfSecondaryCapture))
	            imageModule.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_dateOfSecondaryCapture, date));
	        if(!imageModule.existsDicomElement(DicomTagNames.TAG_timeOfSecondaryCapture))
	    		imageModule.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_timeOfSecondaryCapture, date));
	        if(!imageModule.existsDicomElement(DicomTagNames.TAG_burnedInAnnotation))
	            imageModule.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_burnedInAnnotation, "YES"));
	       
	        
	        boolean sopUIDAdded=false;
	        imageModule.addAttribute(BaseDicomTagNames.TAG_patientOrientation);
	        
	        // create a SOP Instance UID if missing
	        if(!dicomObject.existsDicomElement(BaseDicomTagNames.TAG_sopInstanceUID)){
	            // The placeholder UID "1" exists only while the file meta header is created; the
	            // flag ensures that the removal below deletes only a value set here, never a UID
	            // the caller supplied.
	            dicomObject.getSOPCommonModule().setSOPInstanceUID("1");
	            sopUIDAdded=true;
	        }
	        
	        
	        dicomObject.createFileMetaHeader("1.2.840.10008.1.2.1");
	        
	        // delete SOPInstanceUID again
	        if(sopUIDAdded) dicomObject.removeDicomElement(BaseDicomTagNames.TAG_sopInstanceUID);
	    
	    }

		catch (Exception e) {
	        // Only the message is kept; the original exception is not attached as the cause.
	        throw new ImageIOException("Cannot encode TIFF image to DICOM. Reason:" + e.getMessage());
	    }
	}
	
	/**
	 * Packs band 0 of the image row by row into a continuous bit stream, least significant bit
	 * first. For example, 3x3 pixels give 9 bits and 2 bytes, and pixel (x=2,y=2) has stream index
	 * 8, which is bit 0 of byte 1.
	 */
	protected static byte[] convertBinaryBufferedImageTo1BitByteArray(BufferedImage acceptableImage) throws ImageIOException{
		
		if(acceptableImage == null) throw new ImageIOException("BufferedImage is null.");
		
		byte[] target = null;
		int height, width, puffer, pufferZeigerPos, bildZeigerPos, bitZeigerPos = 0;
		
		width = acceptableImage.getWidth();
		height = acceptableImage.getHeight();
		
		puffer = 0;
		
		Raster data = acceptableImage.getData();
		
		target = null;
		// Rounds rows*columns/8 up so that a partial final byte still has a slot.
		if ((height * width)%8 != 0) {
			target = new byte[(height * width)/8 + 1]; 
		}
		else {
			target = new byte[(height * width)/8];
		}
		
		bildZeigerPos = 0;
		pufferZeigerPos=0;

		// pack one bit per pixel, least significant bit first
		for(int y=0; y<height; y++)
		{
			for (int x=0; x < width; x++) {
				// bildZeigerPos counts pixels across all rows, so the byte index and bit offset
				// come from dividing it by 8.
				pufferZeigerPos = bildZeigerPos /8;
				bitZeigerPos = bildZeigerPos % 8;
				bildZeigerPos++;
				puffer = data.getSample(x, y, 0);
				// The new Java array starts at zero, so OR-ing each shifted sample sets only the
				// bits of pixels with value 1.
				target[pufferZeigerPos] = (byte) (target[pufferZeigerPos] | ((byte) (puffer << bitZeigerPos)));
			}
				
		}
		
		return target;
	}

}
