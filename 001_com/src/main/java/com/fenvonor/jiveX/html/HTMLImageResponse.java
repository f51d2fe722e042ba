/*
 * Holds image bytes and a map of DICOM tag values; both are stored and returned as the same
 * references the setters received, so later changes by the caller show through.
 */
package com.fenvonor.jiveX.html;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class HTMLImageResponse implements Serializable
{

	private static final long serialVersionUID = 2514021635260578910L;

	private byte[] bytesImage;
	
	private Map<DicomTag, String> dicomTagValues;
	
	
	public final byte[] getBytesImage()
	{
		return bytesImage;
	}
	
	
	public final void setBytesImage( byte[] bytesImage )
	{
		this.bytesImage = bytesImage;
	}
	
	
	/**
	 * Never returns null: an unset map yields an empty immutable map.
	 */
	public final Map<DicomTag, String> getDicomTagValues() 
	{
		if ( dicomTagValues != null )
		{
			return dicomTagValues;
		}
		else
		{
			return Collections.emptyMap();
		}
	}
	
	
	/**
	 * Returns null both when no map is set and when the tag is absent, so the two cases cannot be
	 * told apart here.
	 */
	public final String getTagValue( DicomTag tag )
	{
		if ( dicomTagValues != null )
		{
			return dicomTagValues.get( tag );
		}
		else
		{
			return null;
		}
	}
	 
	
	public final void setDicomTagValues( Map<DicomTag, String> dicomTagValues )
	{
		this.dicomTagValues = dicomTagValues;
	}
	

}
