package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;

/**
 * This Macro Specifies the Attributes that describe and specify the spatial spacing associated with pixel data.
 * attribute is type 1
 *
 * <b>Pixel Measures Macro</b>
 */
public class PixelMeasuresMacro extends DicomModule 
{
	public PixelMeasuresMacro() 
	{
		super();
	}

	public PixelMeasuresMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}
	
	public PixelMeasuresMacro(DicomModule dicomModule) 
	{
		super(dicomModule);
	}
	
	/**
	 * Returns the value of the [Pixel Spacing] (Type: 1).
	 * <p>
	 * Physical distance in the patient between the center of each pixel, specified by a numeric pair -adjacent row spacing (delimiter) adjacent column spacing in mm. 
	 * 
	 * @return
	 * Array with physical distance in the patient
	 */
	public double[] getPixelSpacing() throws InvalidDataException
	{
		// Type 1 attribute: when it is absent this throws InvalidDataException rather than
		// returning null or a default. If an element of another class sits under the tag, the cast
		// fails with ClassCastException.
		ValueRepDS value = (ValueRepDS) getDicomElement(DicomTagNames.TAG_pixelSpacing);
		
		if(value != null)
		{
			// Row spacing comes first, then column spacing. For example, a stored "0.5\0.7" gives
			// {0.5, 0.7}: rows are 0.5 mm apart and columns 0.7 mm apart.
			return value.getDoubleArray();
		}
		else
		{
			throw new InvalidDataException("Missing pixel spacing");
		}
	}
	
	/**
	 * Returns the value of the [Slice Thickness] (Type: 1)
	 * <p>
	 * Nominal slice thickness, in mm.
	 * 
	 * @return 
	 * Nominal slice thickness in mm.
	 */
	public double getSliceThickness() throws InvalidDataException 
	{
		ValueRepDS value  = (ValueRepDS) getDicomElement(DicomTagNames.TAG_sliceThickness); 
		
		if(value != null)
		{
			return value.getValueAsDouble();
		}
		else
		{
			throw new InvalidDataException("Missing slice thickness");
		}
	}

	/**
	 * Returns the value of the [Spacing Between Slices] (Type: 1C).
	 * Absolute value of (0020,0032) between slices in the case of a series of contiguous parallel slices (i.e., stacked along the normal of the image plane of the first image). 
	 * Note: This value is not necessarily equal to (0018,0050), nor will it necessarily be constant if slices are not obtained along the normal to the image plane. 
	 *  
	 * @return
	 * Interslice spacing in mm.
	 */
	public double getSpacingBetweenSlices() throws InvalidDataException
	{
		// Type 1C, yet absence still throws. Callers reading data where the condition does not
		// apply must catch InvalidDataException.
		ValueRepDS value = (ValueRepDS) getDicomElement(DicomTagNames.TAG_spacingBetweenSlices); 
		
		if(value != null)
		{
			return value.getValueAsDouble();
		}
		else
		{
			throw new InvalidDataException("Missing spacing between slices");
		}
	}
}
