package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;
import com.fenvonor.imageio.ImageIOException;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Decoder for the DICOM image format.
 * The DICOM Image format specifies a file with a 128-byte prefix,
 * the four letters "DICM" as a magic number, followed by sequence
 * of tagged elements. This file format was defined as specified in the
 * NEMA PS 3.0, "The Digital Imaging and Communications in Medicine (DICOM) Specification".
 */
class DICOMImageDecoder extends ImageDecoderImpl
{
	
	/** constructs an ImageDecoder object. */
	public DICOMImageDecoder(SeekableStream input,DICOMImageDecodeParam param)
	{ super(input,param); }
    
	
	/**
	 * Only page 0 exists. Any other page number is rejected with an IOException.
	 */
	public RenderedImage decodeAsRenderedImage(int page) throws IOException
	{
		if (page != 0)
			throw new IOException ("Illegal page requested from a DICOMImageDecoder.");

		try
		{
			// The param must be a DICOMImageDecodeParam or null. A null param passes the cast.
			DicomDecoder dicom_decoder = new DicomDecoder (input,null,(DICOMImageDecodeParam)param);
			return dicom_decoder.getBufferedImage();
		}
		catch (ImageIOException e)
		{
			// Only the string form of the ImageIOException is kept; the cause is not chained.
			throw new IOException (e.toString());
		}
	}

    
} // end of class DICOMImageDecoder
