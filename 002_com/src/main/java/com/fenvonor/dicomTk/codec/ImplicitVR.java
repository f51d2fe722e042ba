package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * Implementation for the Implicit VR transfer syntax.
 */
public final class ImplicitVR extends TransferSyntax {

	/**
	 * Create a new Implicit VR transfer syntax.
	 */
	public ImplicitVR(String _name)	{
		// Defaults to little endian.
		this.name = _name;
		this.endian = new LittleEndian();
	}
	
	
	/**
	 * Create a new Implicit VR transfer syntax.
	 */
	public ImplicitVR(Endian _endian, String _name) {
		this.name = _name;
		this.endian = _endian;
	}
	
	
	/**
	 * Read and instantiate the next data element.
	 * 
	 * @param tagNumber			Tag number of the data element.
	 * @param baa				Data source.
	 * @param ts				Transfer syntax used for reading.
	 * @param dicomContent		Element list which receives the element.
	 * @param codecInformation	Current properties of the codec.
	 * @param length			Length of the data, or null to read it from the source.
	 */
	@Override
	public final DicomElement readElement(DicomTag tagNumber, ByteArrayAccessor baa, TransferSyntax ts, DicomElementList dicomContent, CodecInformation codecInformation, Integer length) throws UnsupportedDicomObjectException {
		DicomElement de = null;
		ElementInformation ei = super.dict.searchElement(tagNumber);
		// Implicit VR carries no VR in the stream, so a tag missing from the dictionary can only
		// become UN.
		if(ei == null) {
			// element not found => create element with VR "UN"
			de = new ValueRepUN(tagNumber);
		}
		else {
			// The element type comes from the dictionary entry, not from the stream.
			de = ei.createElement(dicomContent, baa, ts);
		}
		de.setDicomElements(dicomContent);
		if(length == null) {
			// evaluate length of the data in this Element
			int tmpLength = de.readLength(baa, ts);
			// get the data
			de.readElement(baa, ts, tmpLength, codecInformation);
		}
		else {
			de.readElement(baa, ts,  length, codecInformation);
		}
		return de;
	}
	
	
	@Override
	public final String getVR(DicomTag tagNumber, ByteArrayAccessor baa) {
		ElementInformation ei = super.dict.searchElement(tagNumber);
		// Unlike explicit VR the tag is needed here; tags missing from the dictionary give null.
		if(ei == null) return null;
		return ei.getVR();
	}

	
	/**
	 * Method for reading the length field of a DICOM data element from the 
	 * supplied stream. The length is read as an int with the specified endian.
	 * 
	 * @param	baa	Data source.
	 * @return	Returns the length of the following data in bytes.
	 * @throws UnsupportedDicomObjectException when length is larger than the available bytes
	 */
	@Override
	public final int getLength(ByteArrayAccessor baa) throws UnsupportedDicomObjectException {

		// The four-byte length is read as a signed int. An undefined length of 0xFFFFFFFF reads as
		// -1 and so passes the available check.
		int length = this.endian.getInt(baa);

		if (length > baa.available())
			throw new UnsupportedDicomObjectException("Illegal value of length field: " + length);

		return length;
	}


	@Override
	public final byte[] writeVR(String vr, boolean specialVR) {
			// No VR bytes are written, matching the zero returned by getLengthVRField.
			return new byte[]{};
	}


	@Override
	public int getLengthVRField(boolean specialVR) {
		return 0;
	}


	@Override
	public final byte[] writeLengthField(int len, boolean specialVR) {
		// The length is always four bytes whatever specialVR says, matching getLengthFieldLength.
		return this.endian.writeInt(len);
	}


	@Override
	public int getLengthFieldLength(boolean specialVR) {
		return 4;
	}

}
