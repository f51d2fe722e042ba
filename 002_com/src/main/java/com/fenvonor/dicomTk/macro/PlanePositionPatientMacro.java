package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;

/**
 * This Macro contains the most necessary attributes for geometric calculations
 * attribute is type 1
 *
 * <b>Plane Position (Patient)</b>
 */
public class PlanePositionPatientMacro extends DicomModule 
{
	public PlanePositionPatientMacro() 
	{
		super();
	}

	public PlanePositionPatientMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}
	
	public PlanePositionPatientMacro(DicomModule dicomModule) 
	{
		super(dicomModule);
	}
	
	/**
	 * Returns the value of the  [Image Position (Patient)] (Type: 1).
	 * <p>
	 * Position of the upper left hand corner of the image in mm.
	 * <p>
	 * The x, y, and z coordinates of the upper left hand corner of the image, 
	 * i.e. the center of the first voxel transmitted, in mm.
	 * 
	 * @return
	 * Array with the x, y, and z coordinates of the upper left hand corner of the image.
	 */
	public double[] getImagePositionPatient() throws InvalidDataException
	{
		// A missing position throws InvalidDataException instead of defaulting to the origin.
		ValueRepDS imagePositionPatient = (ValueRepDS) getDicomElement(DicomTagNames.TAG_imagePositionPatient);

		if(imagePositionPatient != null)
		{
			// Three values x, y, z in mm for the centre of the first voxel. For example, {-125.0,
			// -125.0, 40.0}.
			return imagePositionPatient.getDoubleArray();
		}
		else
		{
			throw new InvalidDataException("Missing image position patient");
		}
	}
}
