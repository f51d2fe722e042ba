package com.fenvonor.imageio;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.Jpeg2000Compressor;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.tools.control.log.Logger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes images in the formats of {@link ImageFormat}, adding JPEG2000 DICOM
 * encoding to the formats handled by ImageIO.
 */
public class ImageFileWriter {
	/**
	 * Using the same API as javax.imageio.ImageIO.write(RenderedImage, String, OutputStream)
	 * with additional parameter for Jpeg2000.
	 * 
	 * @param image	The image to be written.
	 * @param formatName The format name
	 * @param param The ImageEncodeParam for JP2K encoding.
	 * @param output	The output
	 * @param logger for logging messages, can be null.
	 * @throws IOException
	 */
	public static void write(BufferedImage image, String formatName, ImageEncodeParam param, OutputStream output, Logger logger)
        	throws IOException {
		// jp2 using special api of jp2000 stuff, other formats using imageio
		if (formatName.equals(ImageFormat.DCMJP2K_FORMAT)) {
	        // param must be of type JP2KImageEncodeParam for JP2K encoding process.
	        if (!(param instanceof JP2KImageEncodeParam)) {
                    // A param of any other type is logged. The method then throws without
                    // writing.
                    if (logger != null)
                    	logger.error("encode param for JP2K encoding process need to be of type JP2KImageEncodeParam");
                    throw new IOException("encode param for JP2K encoding process need to be of type JP2KImageEncodeParam");
	        }
	        else {
	        	JP2KImageEncodeParam eParam = (JP2KImageEncodeParam)param;
	        	// The image argument is not used on this path. The viewer's displayed image
	        	// replaces the pixel data of the model's current slice, so the slice stays changed
	        	// after the call. Every exception in this block is logged and swallowed, except
	        	// an IOException, which is passed on to the caller.
	        	try {
		        	// gain the pixel arrays out of the displayed image and put them into the slice
	        		PixelData pixelData = eParam.model.getViewer().getDisplayedImage().toPixelData(false);
		        	eParam.model.currentSlice.getImageModule().setPixelData(pixelData.getData3());
		        	
		    		// store in-memory for compression
		    		byte[] data = eParam.model.currentSlice.storeAsArray();
		    		
		    		// The mode name comes from eParam.lossy, and compressionRatio is passed
		    		// through as given.
		    		output.write(new Jpeg2000Compressor().compress(data, 
		    				eParam.compressionRatio,
		    				eParam.lossy ? "JPEG2000_LOSSY" : "JPEG2000_LOSSLESS",
		    				true
		    		));
		    		output.flush();
	        	} catch (InvalidDataException idEx) {
	                if (logger != null)
	                	logger.error("could not JP2K-encode pixel data. ", idEx);
	                return;
	        	} catch (CommonDicomException cdEx) {
	                if (logger != null)
	                	logger.error("could not JP2K-encode pixel data. ", cdEx);
	                return;
	        	} catch (CodecException cEx) {
	                if (logger != null)
	                	logger.error("could not JP2K-encode pixel data. ", cEx);
	                return;
	        	} catch (IOException ioEx) {
	                if (logger != null)
	                	logger.error("could not JP2K-encode pixel data. ", ioEx);
	                throw ioEx;
	        	} catch (Exception ex) {
	                if (logger != null)
	                	logger.error("could not JP2K-encode pixel data. ", ex);
	                return;
	        	}
	        }
		}
		else {
			// all other formats are written through the api of ImageIO
	        if (!ImageIO.write(image, formatName, output))
	        	throw new IOException("no image writer found for format " + formatName);
		}
	}
}
