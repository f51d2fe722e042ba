package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * this class resolves the VR to use for some special elements
 *
 */
public class DicomVrResolver
{

	/** returns the vr to use for the given tag, depending on the elements already read */
	public static final String resolveVr(DicomTag tag, String vr, DicomElementList list, ByteArrayAccessor accessor, TransferSyntax format)
	{
		// The first Bits Allocated value decides the VR: 8 gives OB, 16 gives OW.
		if (tag.isPixelData())
			if ( list.getImageModule().getBitsAllocatedAsInt( 0 ) <= 8 )
				return "OB";
			else
				return "OW";
		if (tag.equals(0x2001100AL))
			return "IS";
		// private tag: OB only if the referenced element starts with "philips", otherwise UN
		if (tag.equals(0x2001E00BL))
		{
			DicomElement dse = list.getDicomElement(0x200100E0L);
			// If the referenced element is absent, the VR cannot be known and UN is returned.
			if (dse != null)
			{
				try
				{
					String value = dse.getValueAsString(0);
					if (value != null && value.toLowerCase().startsWith("philips"))
						return "OB";
					else
						return "UN";
				}
				catch (NoValidValueIndexException e)
				{
					return "UN";
				}
			}
			return "UN";
		}
		if (tag.isOverlayData())
			if ( list.getImageModule().getBitsAllocatedAsInt( 0 ) <= 8 )
				return "OB";
			else
				return "OW";
		
		// waveform data is always OW
		if(tag.equals(BaseDicomTagNames.TAG_waveformData))
			if ( list.getImageModule().getBitsAllocatedAsInt( 0 ) <= 8 )
				return "OW";
			else
				return "OW";
			 
		//if this element is a curve data element, for which
		//a number of points is given
		// we have to check if the current number of points
		//really fit to be an OB element
		//checking is done by comparing the element length from the current stream
		// with the number of points value
		if (tag.equals(DicomTagNames.TAG_curveData) && list.hasDicomElement(DicomTagNames.TAG_curveNumberOfPoints))
		{
			int numberOfPoints;
			try
			{
				//get curve length value from the number of points entry
				numberOfPoints = list.getDicomElement(DicomTagNames.TAG_curveNumberOfPoints).getValueAsInt(0);
			}
			catch (InvalidDataException e)
			{
				return "OW";
			}
			//if there is no curve length information, return OW
			if (numberOfPoints == 0)
			{
				return "OW";
			}
			//otherwise we have to check here, because we read a curve element
			//but are not sure, if the vr of this value really is OB
			//so we create a dummy curve element with OB vr
			if (accessor == null || format == null )
			{
				return "OW";
			}
			DicomElement dseCurveData = ElementInformation.createElement("OB", tag );
			// The position is saved because readLength moves the accessor. It is restored before
			// every result, so the caller reads the length from the original position.
			int pos = accessor.getCursor();
			try
			{
				//if the curve element length matches, return OB
				if (numberOfPoints == dseCurveData.readLength(accessor, format ))
				{
					accessor.seek(pos);
					return "OB";
				}
				//if curve length doesn't match, return OW
				accessor.seek(pos);
				return "OW";
			}
			//if the length can't be read, reset the position and use OW
			catch (UnsupportedDicomObjectException e){}
			accessor.seek(pos);
			return "OW";
		}
		// US only if the given vr starts with US and the pixel representation is unsigned
		if (!vr.substring(0, 2).equals("US"))
		{
			return "SS";
		}
             if ( list.getImageModule().isPixelRepresentationSigned() ) {
                return "SS";
            }
            return "US";
            
	}
}
