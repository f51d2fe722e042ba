/*
 * Names image formats as string constants; ImageEncoder.encode2 passes every name except
 * FORMAT_DCMJP2K to the JAI codec lookup.
 */
package com.fenvonor.imageio;

public interface ImageFormat {
	
	// -- some static members -------------------
	
	public static final String FORMAT_BMP   	= "BMP";
    public static final String FORMAT_DICOM 	= "DICOM";
    public static final String FORMAT_JPEG  	= "JPEG";
    /**
     * Only this name makes encode2 require a Jp2kEncodeParam and write the JPEG 2000 bytes itself.
     */
    public static final String FORMAT_DCMJP2K	= "DCMJP2K";
    public static final String FORMAT_PNG   	= "PNG";
    public static final String FORMAT_PNM  		= "PNM";
    public static final String FORMAT_TIFF  	= "TIFF";
    public static final String FORMAT_FPX   	= "FPX";
    public static final String FORMAT_GIF   	= "GIF";
    public static final String FORMAT_MP4       = "MP4";

}
