/*
 * Decodes data elements whose encoding has no VR in the stream, so the element type and VR come
 * only from the dictionary. It encodes headers with no VR bytes and a four-byte length.
 * readElement builds the element, attaches the parent and then lets the element read its length
 * and value through this reader.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.UnknownElement;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public final class ImplicitVrElementReader extends TransferSyntax {

	public ImplicitVrElementReader(final String uid) {
		super();
		this.uid = uid;
		this.codec = new LittleEndianCodec();
	}
	
	public ImplicitVrElementReader(final ValueCodec codec,final String uid) {
		super();
		this.uid = uid;
		this.codec = codec;
	}
	
	/**
	 * Tags missing from the dictionary become UnknownElement; known tags are built by their
	 * dictionary entry from the parent, stream and transfer syntax. A non-null useLength replaces
	 * the length field.
	 */
	@Override
	public final DicomElement readElement(final DicomTag attribute, final ByteArrayAccessor identifier, final TransferSyntax transferSyntax, final DicomElementList parent,final CodecInformation codecInformation , final Integer useLength) throws UnsupportedDicomObjectException {
		DicomElement element;
		ElementInformation info = this.dictionary.searchElement(attribute);
		if (info == null) {
			element = new UnknownElement(attribute);
		} else {
			element =  info.createElement(parent, identifier, transferSyntax);
		}
		
		element.setDicomElements(parent);
		if(useLength == null) {
			element.readElement(identifier,transferSyntax,element.readLength(identifier,transferSyntax),codecInformation);
		}else{
			element.readElement(identifier,transferSyntax,useLength,codecInformation);
		}
		return element;
	}

	/**
	 * Never reads the stream; returns the dictionary VR, or null for an unknown tag.
	 */
	@Override
	public final String readVr(final DicomTag e, final ByteArrayAccessor identifier) {
		ElementInformation info = this.dictionary.searchElement(e);
		if (info == null) {
			return null;
		}
		return info.getVR();
	}

	/**
	 * The four-byte field is read as a signed int, so values of 0x80000000 and above come out
	 * negative; -1 passes, and any other negative or a length beyond the available bytes throws.
	 */
	@Override
	public final int readValueLength(final ByteArrayAccessor identifier) throws UnsupportedDicomObjectException {
		int length = codec.readInt(identifier);
		// 0xFFFFFFFF (read as -1) denotes an undefined length
		if(length < -1 || length > identifier.available()){
			throw new UnsupportedDicomObjectException("Illegal value of length field: " + length);
		}
		return length;
	}
	/**
	 * No VR is written, so the string encoding is empty and the header size is zero whatever
	 * longVr says.
	 */
	@Override
	public final byte[] encodeStringValue(final String value,boolean longVr) {
		return new byte[0];
	}
	@Override
	public int getVrHeaderSize(boolean longVr) {
		return 0;
	}

	@Override
	public final byte[] encodeLength(final int value,boolean longVr) {
		return codec.writeInt(value);
	}
	
	@Override
	public int getLengthFieldSize(boolean longVr) {
		return 4;
	}
}
