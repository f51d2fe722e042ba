package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;

/**
 * This Macro specifies the direction cosines of the first row and the first column with respect to the image.
 * attribute is type 1
 *
 * <b> Plane Orientation (Patient) </b>
 */
public class PlaneOrientationPatientMacro extends DicomModule
{
	public PlaneOrientationPatientMacro() 
	{
		super();
	}

	public PlaneOrientationPatientMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}
	
	public PlaneOrientationPatientMacro(DicomModule dicomModule) 
	{
		super(dicomModule);
	}
	
	/** 
	 * Returns the value of the [Image Orientation (Patient)] (Type: 1)
	 * <p>
	 * 
	 * The direction cosines of the first row and the first column with respect to the patient. 
	 * These Attributes shall be provide as a pair. 
	 * Row value for the x, y, and z axes respectively followed by the Column value for the x, y, and z axes respectively.
	 * <ul>
	 * <li>The direction of the axes is defined fully by the patient's orientation. 
	 * The x-axis is increasing to the left hand side of the patient. 
	 * The y-axis is increasing to the posterior side of the patient. 
	 * The z-axis is increasing toward the head of the patient.
	 * </ul>
	 * 
	 * @return Orientation of the image
	 */
	public double[] getImageOrientationPatient() throws InvalidDataException
	{
		// Absence throws InvalidDataException. Callers never get null back, nor a default
		// orientation.
		ValueRepDS imageOrientationPatient = (ValueRepDS) getDicomElement(DicomTagNames.TAG_imageOrientationPatient);

		if(imageOrientationPatient != null)
		{
			// Six values: row cosines x, y, z followed by column cosines x, y, z. For example, {1,
			// 0, 0, 0, 1, 0} is an axial image whose rows run along x and columns along y.
			return imageOrientationPatient.getDoubleArray();
		}
		else
		{
			throw new InvalidDataException("Missing image orientation patient");
		}
	}
}
