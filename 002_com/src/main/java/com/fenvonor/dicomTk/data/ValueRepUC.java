/*
 * Holds unlimited-character text capped only by Integer.MAX_VALUE, reading its own length field,
 * with characters checked only against the character set when checkCharSet is on.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public class ValueRepUC extends ExtendedStringBasedValueRep {
			
	private static final int maxLength = Integer.MAX_VALUE;
	
	public ValueRepUC(DicomTag dicomTag) {
		super(dicomTag);
		useVM = false;
		specialVR = true;
	}
	
	public ValueRepUC(DicomTag dicomTag, String data) 
			throws InvalidDataException {
		super(dicomTag, data, false);
		useVM = false;
		specialVR = true;
	}
	
	@Override
	public final String getValueRepresentation() {
		return ValueRepType.UC.name();
	}
	
	@Override
	public int getMaxStringLength() {
		return maxLength;
	}
	
	@Override
	public int readLength(ByteArrayAccessor baa, TransferSyntax ts) {
		// In explicit VR two extra bytes follow the VR code before the 4-byte length, so they are
		// skipped first; in implicit VR the length is read directly.
		ts.skip2BytesIfExplicitVR(baa);
		return ts.getInt(baa);
	}
	
	@Override
	public void checkCharacters(String data) 
			throws InvalidDataException {
		if (checkCharSet)
			checkCharSet(data);
	}
	
}
