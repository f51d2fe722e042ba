/*
 * Fills a DICOM object's image attributes and pixel data from a BufferedImage, and offers static
 * converters between pixel layouts. createDicomTagsInDicomObject first calls createImageData,
 * which picks a byte or int pixel array by the raster's data buffer type and then, by image type,
 * reorders it to RGB and sets sample count and bit depths in an ImageData holder. Those values are
 * then copied into the image module, secondary-capture date, time and burned-in annotation are
 * added when absent, and the general image type is set.
 */
package com.fenvonor.imageio.png;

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

/**
 * The <code>PNGEncoder</code> class fills the image attributes of a DICOM object
 * from a <code>BufferedImage</code> and provides pixel layout conversions.
 * 
 */
public class PNGEncoder {
	
	/**
	 * Sets the image module attributes and pixel data of the given DICOM object
	 * from the given image.
	 * 
	 * @param dicom
	 * @param frame
	 * @param imageNumber
	 * @throws Exception
	 */
	public static void createDicomTagsInDicomObject(DicomObject dicom, BufferedImage frame, 
			int imageNumber) throws Exception {
		GeneralImageModule gim = new GeneralImageModule(dicom.getDicomElementList());
		ImageModule imageModule = dicom.getImageModule();
		// The pixel data is built before any setter runs, so an unsupported buffer or image type
		// throws IllegalArgumentException while the image module is still untouched.
		ImageData imageData = createImageData(frame);
        imageModule.setColumns(frame.getWidth());
        imageModule.setRows(frame.getHeight());
        
        imageModule.setSamplesPerPixel(imageData.sampelsPerPixel);
        imageModule.setPhotometricInterpretation(imageData.photometricInterpretation);
        imageModule.setPlanarConfiguration(imageData.planarConfiguration);

        imageModule.setBitsStored(imageData.bitsStored);
        imageModule.setBitsAllocated(imageData.bitsAllocated);
        // The high bit is the top stored bit, so 8 stored bits give a high bit of 7.
        imageModule.setHighBit(imageData.bitsStored - 1);
        imageModule.setImageNumber(imageNumber);
        // A pixel representation of 0 marks the samples as unsigned in DICOM.
        imageModule.setPixelRepresentation(0);
        // Byte data takes precedence; for the INT image types only the int array is filled, so the
        // else branch carries their pixels.
        if (imageData.pixelDataBytes != null)
        	imageModule.setPixelDataBytes(imageData.pixelDataBytes);
        else
        	imageModule.setPixelDataInts(imageData.pixelDataInt);
        // The SOP class UID is the fixed default held in ImageData, since createImageData never
        // changes it.
        dicom.getSOPCommonModule().setSOPClassUID(imageData.sopClassUID);

        // One Date instance feeds both the capture date and the capture time, so the two tags
        // describe the same moment.
        Date date = new Date();
        // These three tags are only inserted when absent, so values already present in the module
        // are kept on repeated calls.
        if (!imageModule.existsDicomElement(DicomTagNames.TAG_dateOfSecondaryCapture))
        	imageModule.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_dateOfSecondaryCapture, date));
        if (!imageModule.existsDicomElement(DicomTagNames.TAG_timeOfSecondaryCapture))
            imageModule.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_timeOfSecondaryCapture, date));
        if (!imageModule.existsDicomElement(DicomTagNames.TAG_burnedInAnnotation))
            imageModule.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_burnedInAnnotation, "YES"));
        
        boolean original = true;
        boolean primary = false;
        gim.setType(original, primary);
	}
	
	/**
	 * Extracts the pixel data and pixel format of the given image.
	 * 
	 * @param image
	 * @return
	 */
	private static ImageData createImageData(BufferedImage image) {
		ImageData imageData = new ImageData();
		// The buffer's data type chooses which array is read; the image type below then decides
		// how that array is reordered.
		int dataType = image.getData().getDataBuffer().getDataType();
		int type = image.getType();
		
		if (dataType == DataBuffer.TYPE_BYTE) {
			DataBufferByte dataBuffer = (DataBufferByte)image.getData().getDataBuffer();
			imageData.pixelDataBytes = dataBuffer.getData();
		} else if (dataType == DataBuffer.TYPE_INT) {
			DataBufferInt dataBuffer = (DataBufferInt)image.getData().getDataBuffer();
			imageData.pixelDataInt = dataBuffer.getData();
		} else {
			throw new IllegalArgumentException("Unsupported Databuffer type " + dataType);
		}
		
		switch (type) {
			// Packed RGB ints are already in RGB order and are passed on unchanged.
			case BufferedImage.TYPE_INT_RGB:
				imageData.photometricInterpretation = "RGB";
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				break;
			case BufferedImage.TYPE_INT_ARGB:
				imageData.photometricInterpretation = "RGB";
				// getRGB returns every pixel as a packed int in the default RGB model, replacing
				// the raw raster ints.
				imageData.pixelDataInt = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				break;
			case BufferedImage.TYPE_INT_BGR:
				imageData.photometricInterpretation = "RGB";
				// The int pixels hold blue in the low byte and are swapped so red becomes the
				// low-order value's partner in the high byte.
				imageData.pixelDataInt = covertBGRtoRGB(imageData.pixelDataInt);
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				break;
			case BufferedImage.TYPE_3BYTE_BGR:
				imageData.photometricInterpretation = "RGB";
				imageData.pixelDataBytes = convertBGRtoRGB(imageData.pixelDataBytes);
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				break;
			case BufferedImage.TYPE_4BYTE_ABGR:
				imageData.photometricInterpretation = "RGB";
				// The four-byte pixels shrink to three bytes each, so the output array is three
				// quarters of the input length.
				imageData.pixelDataBytes = convertABGRtoRGB(imageData.pixelDataBytes);
				imageData.sampelsPerPixel = 3;
				imageData.bitsAllocated = 8;
				imageData.bitsStored = 8;
				break;
			default:	
				throw new IllegalArgumentException("Unsupported image type " + type);
		}		
        
		return imageData;
	}

    /**
     * Swaps the red and blue channels of packed BGR int pixels.
     * 
     * @param bgr
     * @return
     */
    public static int[] covertBGRtoRGB(int[] bgr) {
        int [] rgb = new int[bgr.length];
        for (int i = 0; i < bgr.length; i++) {
            int pixel = bgr[i];
            // Red is read from the low byte and moved to bits 16 to 23; for 0x00332211 this yields
            // red 0x11, green 0x22, blue 0x33 and the result 0x00112233.
            int red = pixel & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = (pixel >> 16) & 0xFF;
            rgb[i] = (red << 16) | (green << 8) | blue;
        }
        return rgb;
    }

    /**
     * Reorders interleaved BGR bytes to RGB.
     * 
     * @param bgr
     * @return
     */
    public static byte[] convertBGRtoRGB(byte[] bgr) {
        if (bgr == null) throw new IllegalArgumentException("pixel array cannot be null.");
        byte [] rgb = new byte[bgr.length];
        // The input length must be a multiple of 3, since each step reads three bytes; {B,G,R}
        // becomes {R,G,B}.
        for(int i=0; i < bgr.length; i+=3){
            rgb[i]=bgr[i+2];
            rgb[i+1]=bgr[i+1];
            rgb[i+2]=bgr[i];
        }
        return rgb;
    }

    public static byte[] convertABGRtoRGB( byte[] abgr) {
        if(abgr == null ) throw new IllegalArgumentException("pixel array cannot be null."); 
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        for(int i=0; i < abgr.length; i+=4){
            // Each pixel is stored as A,B,G,R, so bytes 3, 2 and 1 give R, G, B; {A,B,G,R} becomes
            // {R,G,B}.
            bout.write(abgr[i+3]);
            bout.write(abgr[i+2]);
            bout.write(abgr[i+1]);
            // alpha byte is ignored.
        }
        return bout.toByteArray();
    }
    

    public static byte[] convertInterlacedToPlanar(byte[] interlaced) {
        if (interlaced == null) throw new IllegalArgumentException("interlaced array cannot be null."); 
        if (interlaced.length % 3 != 0) throw new IllegalArgumentException("length of interlaced pixels does not match."); 

        ByteArrayOutputStream outRed = new ByteArrayOutputStream();
        ByteArrayOutputStream outGreen = new ByteArrayOutputStream();
        ByteArrayOutputStream outBlue = new ByteArrayOutputStream();

        // Samples are split into three streams and then concatenated, so {R1,G1,B1,R2,G2,B2}
        // becomes {R1,R2,G1,G2,B1,B2}.
        for(int i=0; i < interlaced.length; i+=3){
            outRed.write(interlaced[i]);
            outGreen.write(interlaced[i+1]);
            outBlue.write(interlaced[i+2]);
        }

        ByteArrayOutputStream planar = new ByteArrayOutputStream();
        planar.write(outRed.toByteArray(), 0, outRed.size());
        planar.write(outGreen.toByteArray(), 0, outGreen.size());
        planar.write(outBlue.toByteArray(), 0, outBlue.size());
        return planar.toByteArray();
    }

    public static byte[] convertPlanarToInterlaced(byte[] planar, int numberOfPixels) {
        if (planar == null) throw new IllegalArgumentException("planar array cannot be null.");
        // The check uses integer division, and a numberOfPixels of zero makes it throw
        // ArithmeticException.
        if ((planar.length/numberOfPixels) !=  3)
            throw new IllegalArgumentException("length of planar pixels does not match number of given pixels.");
        // The three planes start at offsets 0, n and 2n; with 2 pixels, red is read from 0, green
        // from 2 and blue from 4.
        int r = 0 * numberOfPixels;
        int g = 1 * numberOfPixels;
        int b = 2 * numberOfPixels;

        int p = 0;
        byte[] interlaced = new byte[numberOfPixels*3];
        for(int i=0; i < numberOfPixels; i++){
            interlaced[p++] = planar[r++]; // red sample
            interlaced[p++] = planar[g++]; // green sample
            interlaced[p++] = planar[b++]; // blue sample
        }

        return interlaced;
    }

    
    /**
     * inner class containing the image data
     * 
     */
    protected static class ImageData {
    	protected byte[] pixelDataBytes = null;
    	protected int[] pixelDataInt = null;
    	/**
    	 * Only the photometric interpretation, planar configuration and SOP class UID keep these
    	 * defaults, because every supported image type in createImageData overwrites the sample
    	 * count and bit depths.
    	 */
    	protected int sampelsPerPixel = 24;
    	protected int bitsStored = 8;
    	protected int bitsAllocated = 8;
    	protected int planarConfiguration = 0; 
    	protected String photometricInterpretation = "RGB"; 
    	protected String sopClassUID = "1.2.840.10008.5.1.4.1.1.7";
    }
}
