/*
 * Turns a DICOM stream into a BufferedImage. The constructor reads the whole stream into memory
 * and builds and validates a PtolemaeusDecoderFacade. getBufferedImage and
 * createTransformedDICOMImage then fetch the DicomInformation and image module lazily and choose a
 * Windowing from the decode parameters. They set that window on the current image, create its
 * visible state and wrap the visible pixels through BufferedImageHelper. The helper also receives
 * a Properties object that holds the DicomInformation. getDicomInformation must run before
 * image_module is used, which every public method does first.
 */
package com.fenvonor.imageio.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateInt;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateShort;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.ImageIOException;
import com.fenvonor.imageio.windowing.Windowing;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Decoder for the DICOM image format.
 * The DICOM Image format specifies a file with a 128-byte prefix,
 * the four letters "DICM" as a magic number, followed by sequence
 * of tagged elements. This file format was defined as specified in the
 * NEMA PS 3.0, "The Digital Imaging and Communications in Medicine (DICOM) Specification".
 */
public class DicomDecoder implements DICOMImagePropertyNames,DICOMTransformer
{
	/**
	 * Lower bound of 512 KiB for the first read buffer, so a small or zero available() still gets
	 * one large read.
	 */
	static final int MIN_BUFFSIZE=512*1024;
	/**
	 * Set by initArray; it is non-null and valid once the constructor returns normally.
	 */
	PtolemaeusDecoderFacade decoder_facade = null;
	DicomInformation dicom_information=null;
	DICOMImageDecodeParam decode_param;
	/**
	 * Passed to BufferedImageHelper with each image; holds the DicomInformation under
	 * PROP_DICOM_IMAGE_INFORMATION once it has been fetched.
	 */
	Properties dicom_properties=new Properties();
	ImageModule image_module=null;

//---------------------------------------------------------------------------
	public DicomDecoder(InputStream dicom_stream,JFrame frame,
						DICOMImageDecodeParam decode_param)
	throws IOException, ImageIOException
	{
		this.decode_param=decode_param;
		// The whole stream is buffered before parsing; nothing is read from it after construction.
		byte [] dicom_array=readArray (dicom_stream);
		initArray(dicom_array);
	}//end constructor
//---------------------------------------------------------------------------
	private void initArray(byte[] dicom_array) throws ImageIOException
	{
		try
		{
			// Any exception from the facade constructor is swallowed and leaves decoder_facade
			// null, which the next check reports as an invalid DICOM image.
			decoder_facade=new PtolemaeusDecoderFacade(dicom_array,
							 new CodecInformation(),new DataRequestInformation());
		}catch (Exception e)
			{}
		if (decoder_facade==null || decoder_facade.isValidDicomObject()==false)
			throw new ImageIOException("not an valid DICOM-Image");
		if (decoder_facade.isUnviewableData())
			throw new ImageIOException("image is not viewable");
	}//end initArray
//-------------------------------------------------------------------------
	public BufferedImage getBufferedImage() throws ImageIOException
	{
		// Uses the parameters given to the constructor; createTransformedDICOMImage accepts
		// others.
		return createTransformedDICOMImage(decode_param);
	}
//-------------------------------------------------------------------------
	public BufferedImage createTransformedDICOMImage(
				   DICOMImageDecodeParam decode_param) throws ImageIOException
	{
		// Called for its side effect of filling dicom_information and image_module, which the
		// following lines need.
		getDicomInformation();
		// Works on the current image state model, whereas DICOMFileTransformed works on the
		// original one.
		DicomImage dicom_image=
				dicom_information.getCurrentImageStateModel().getDicomImage();
		Windowing windowing=getWindowing (image_module,decode_param);
		// The window is set before createVisibleImageState, which is sized to the current
		// pixel-data width and height.
		dicom_image.getDicomImagePixelStatus().setDicomWindow(
				new DicomWindow (windowing.getWindowLevel(),windowing.getWindowWidth()));
		dicom_image.createVisibleImageState(new Dimension(
				dicom_image.getPixelDataState().getCurrentImageWidth(),
				dicom_image.getPixelDataState().getCurrentImageHeight()));
		BufferedImage result;
		// RGB images are read as int visible data and others as short visible data; the casts
		// throw ClassCastException if the visible state has the other type.
		if (dicom_information.isRGB)
		{
			VisibleImageStateInt vis=(VisibleImageStateInt)dicom_image.getVisibleImageState();
			result=BufferedImageHelper.embedRGBArray (vis.getData(),0,
					dicom_image.getPixelDataState().getCurrentImageWidth(),
					dicom_image.getPixelDataState().getCurrentImageHeight(),
					false,dicom_properties);
		}
		else
		{
			VisibleImageStateShort vis=
				  (VisibleImageStateShort)dicom_image.getVisibleImageState();
			result=BufferedImageHelper.embedGrayArray (vis.getData(),0,
					dicom_image.getPixelDataState().getCurrentImageWidth(),
					dicom_image.getPixelDataState().getCurrentImageHeight(),
					dicom_properties,8);
		}
		return result;
	}//end createTransformedDICOMImage
//-------------------------------------------------------------------------
	static Windowing getWindowing (ImageModule image_module,
								   DICOMImageDecodeParam decode_param)
	{
		// Precedence: an explicit Windowing in the params comes first, then a valid preset index,
		// then a default spanning the smallest to largest pixel value; with null params the
		// default is returned.
		int minSample=image_module.getSmallestPixelValue();
		int maxSample=image_module.getLargestPixelValue();
		Windowing result=new Windowing (minSample,maxSample);
		if (decode_param!=null)
		{
			int presetNr=decode_param.getWindowPresetNr();
			if (decode_param.getWindowing() != null)
				result=decode_param.getWindowing().createWindowing (minSample,maxSample);
			else
			{
				// A preset is used only when presetNr is below the preset count; for example,
				// presetNr 2 with 2 presets keeps the full-range default.
				if (presetNr!=DICOMImageDecodeParam.NO_WINDOW_PRESET)
				{
					int wp=image_module.getNumberOfWindowPresets();
					if (wp > presetNr)
					{
						// Width is passed before level here; the result is then replaced by
						// createWindowing over the image's sample range.
						result.setValues(image_module.getWindowWidthPreset (presetNr),
									   image_module.getWindowLevelPreset (presetNr),
									   result.getMinSample(),result.getMaxSample());
						result=result.createWindowing(minSample,maxSample);
					}
				}
			}
		}
		return result;
	}//end getWindowing
//--------------------------------------------------------------------------
	private DicomInformation getDicomInformation() throws ImageIOException
	{
		// Fetches only once and returns the cached value afterwards; if the facade throws, the
		// exception is swallowed and the null check below raises ImageIOException.
		if (dicom_information==null && decoder_facade!=null)
        {
			try
			{
	            dicom_information=decoder_facade.getDicomInformation();
		        dicom_properties.put (PROP_DICOM_IMAGE_INFORMATION,
		        					  dicom_information);
			}catch (Exception e)
             {}
 			if (dicom_information==null)
 				throw new ImageIOException("decoder_facade.getDicomImage=null");
			DicomObject dicom_object=dicom_information.dicomObj;
			if (dicom_object==null)
				throw new ImageIOException("decoder_facade.dicomObj=null");
			image_module=dicom_object.getImageModule();
			if (image_module==null)
				throw new ImageIOException("dicomObj.getImageModule=null");
        }
		return dicom_information;
	}//end getDicomInformation
//--------------------------------------------------------------------------
	/** returns the Windowing presets in the Dicom Windowing presets */
	public Windowing[] getWindowingPresets() throws ImageIOException
	{
		getDicomInformation();
		double minSample=image_module.getSmallestPixelValue();
		double maxSample=image_module.getLargestPixelValue();
		// n presets give n entries, filled from the last index down; zero presets give an empty
		// array.
		int n=image_module.getNumberOfWindowPresets();
		Windowing[] presets=new Windowing[n];
		while (n-- != 0)
			presets[n]=new Windowing(minSample,
									 maxSample,
									 image_module.getWindowLevelPreset(n),
				 					 image_module.getWindowWidthPreset(n),
				 					 0);
		return presets;
	}//end getWindowingPresets
//--------------------------------------------------------------------------
	public static byte[] readArray(InputStream in) throws IOException
	{
		int buff_size=Math.max (MIN_BUFFSIZE,in.available());
		byte[] buffer=new byte[buff_size];
		// A single read may return fewer bytes than the stream holds; the one-byte probe below
		// tells whether anything remains.
		int len=in.read (buffer);
		if (len < 0)
			throw new EOFException("readArray");
		int next_byte=in.read();
		if (next_byte==-1)
		{
			// Trims to the bytes read; for example, 1,000 bytes in a 524,288-byte buffer come back
			// as a new 1,000-byte array, while a completely filled buffer is returned as is.
			if (len < buff_size)
			{// copy buffer in new buffer with correct size.
				byte[] b=new byte[len];
				System.arraycopy (buffer,0,b,0,len);
				return b;
			}
			return buffer;
		}
		// More data remains: the first chunk and the probe byte are kept in order, and the rest is
		// read in buffer-sized chunks until end of stream.
		ByteArrayOutputStream bo=new ByteArrayOutputStream (1024*1024);
		bo.write (buffer,0,len);
		bo.write (next_byte);
		while ((len=in.read (buffer)) > -1)
			bo.write (buffer,0,len);
		return bo.toByteArray();
	}//end readArray
//---------------------------------------------------------------------------
}
