/*
 * Holds short text values limited to 1024 characters; unlike the integer VRs it reads and writes
 * through ExtendedStringBasedValueRep, and its only character rule is the character-set test,
 * applied when checkCharSet is on.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

public class ValueRepST extends ExtendedStringBasedValueRep {
			
	private static final int maxLength = 1024;
	
	public ValueRepST(DicomTag dicomTag) {
		super(dicomTag);
		
		useVM = false;
	}
	
	public ValueRepST(DicomTag dicomTag, String data) 
			throws InvalidDataException {
		super(dicomTag, data, false);
		
		useVM = false;
	}
	
	@Override
	public final String getValueRepresentation() {
		return "ST";
	}
	
	@Override
	public int getMaxStringLength() {
		return maxLength;
	}
	
	@Override
	public void checkCharacters(String data) throws InvalidDataException {
		if (checkCharSet)
			checkCharSet(data);
	}
	
}
