package com.fenvonor.imageio;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.fenvonor.dicomTk.model.DicomInformation;

/**
 * Image encoding parameter for the extended <tt>ImageSaver</tt> class.  
 */
public class JP2KImageEncodeParam implements ImageEncodeParam {

	public int bitsRequired = 0;
	public int bitsStored = 0;
	public int bitsAllocated = 0;
	public int bitsPerPixel = 0;
	public int bitsToCalcImageSize = 0;
	public boolean isLossy = true; 
	/**
	 * Default quality of 1/12, passed unchanged to the JPEG 2000 encoder.
	 */
	public double quality = 0.08333333333333333; 		// ( 1 / 12.0 )
	
	/** the connected DICOM information object that is needed for encoding the dicom object. */ 
	public DicomInformation dicomInformation;
	
	
	
}
