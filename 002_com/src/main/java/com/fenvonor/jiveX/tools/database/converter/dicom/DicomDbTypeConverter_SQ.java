/*
 * Stores a whole DICOM SQ element as bytes and rebuilds it from them. getDbValue wraps the element
 * in a fresh DicomObject and serialises it with the transfer syntax UID used below.
 * getDicomElement parses such bytes back into a DicomObject and picks out the element under this
 * converter's tag. The two methods must use the same transfer syntax string for stored values to
 * parse back.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class DicomDbTypeConverter_SQ extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
	
		try {
			// Null or an empty string both give an empty sequence element, so a blank column does
			// not reach the byte parsing.
			if (dbObject == null || dbObject.equals("")) {
				return new ValueRepSQ(getDicomTag());			
			}
			else {
				// the stored bytes are parsed with the Implicit VR Little Endian transfer syntax
				byte [] b = (byte[])dbObject;  
				DicomObject d;
				d = new DicomObject(b, "1.2.840.10008.1.2");
				// The sequence is looked up by this converter's own tag, so bytes written under a
				// different tag are not found here.
				return (ValueRepSQ) d.getDicomElement(getDicomTag());
			}
		}
		catch (Exception e) {
			// Every failure, including a value that is not a byte[] or an element that is not a
			// ValueRepSQ, is wrapped in InvalidDataException.
			throw new InvalidDataException("Error in DicomDbTypeConverter_SQ.getDicomElement: ", e);
		}
	}


	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement, int)
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		
		if (dicomElement == null) {
			return null;			
		}
		else {
			DicomObject d;
			try {
				// A new DicomObject holds only this one element, so the stored bytes contain just
				// the sequence; the index argument is not used.
				d = new DicomObject();
				d.insertDicomElement(dicomElement);
				return d.storeAsArray("1.2.840.10008.1.2");
			}
			catch (Exception e) {
				// Serialisation errors surface as InvalidDataException as well.
				throw new InvalidDataException("Error in getDbValue.getDicomElement: ", e);
			}

		}
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataType()
	 */
	@Override
	public int getDicomColumnMetaDataType() {
		return Types.BLOB;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataSize()
	 */
	@Override
	public int getDicomColumnMetaDataSize() {
		// Same -1 size as the other non-text converters here.
		return -1;
	}
}
