/*
 * Template contract for a linear measurement: a measured-type code, a value with its unit code,
 * graphic data with its graphic type, and the referenced SOP class, SOP instance and frame of the
 * measured image.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface LinearMeasurement  extends DicomSRTemplateInterface 
{

	
	
	public void setMeasuredTypeCode(DicomCode code) throws InvalidDataException;
	public DicomCode getMeasuredTypeCode();
	public String getMeasuredValue();
	/**
	 * The value can be set from a double or a string but is read back only as a string.
	 */
	public void setMeasuredValue(double value) throws InvalidDataException;
	public void setMeasuredValue(String number) throws InvalidDataException;
	public DicomCode getMeasuredValueUnitCode();
	public void setMeasuredValueUnitCode(DicomCode code) throws InvalidDataException;
	public void setGraphicData(float[] data) throws InvalidDataException;
	public float[] getGraphicData() throws InvalidDataException;
	public String getGraphicType() throws InvalidDataException;
	public void setGraphicType(String gtype) throws InvalidDataException;
	public String getReferencedSOPClassUID() throws InvalidDataException;
	public void setReferencedSOPClassUID(String uid)throws InvalidDataException;
	public String getReferencedSOPInstanceUID() throws InvalidDataException;
	public void setReferencedSOPInstanceUID(String uid)throws InvalidDataException;
	/**
	 * The frame number is passed as a string in both directions, not as an integer.
	 */
	public String getReferencedFrameNumber() throws InvalidDataException;
	public void setReferencedFrameNumber(String number)throws InvalidDataException;
	
	

}
