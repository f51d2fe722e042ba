/*
 * Holds UID strings of at most 64 characters, validated as digits and dots and excluded from
 * wildcard matching.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

public class ValueRepUI extends StringBasedValueRep {
	
	private static final int maxLength = 64; 
	
	public ValueRepUI(DicomTag dicomTag) {
		super(dicomTag);
	}
	
	public ValueRepUI(DicomTag dicomTag, String data) 
			throws InvalidDataException {
		super(dicomTag, data);
	}
	
	@Override
	public final String getValueRepresentation() {
		return "UI";
	}
	
	@Override
	public int getMaxStringLength() {
		return maxLength;
	}
	
	@Override
	public void checkCharacters(String data) throws InvalidDataException {
		// Null or blank throws; after that any character that is not a digit or dot fails unless
		// it is the last one or a NUL, so a trailing pad character passes but "1.2a.3" fails at
		// position 3.
		if (data == null || data.trim().equals(""))
			throw new InvalidDataException("Invalid Value for tag " + dicomTag + 
					" VR UI: NULL");

		char c;
		for (int i=0; i<data.length(); i++) {
			c = data.charAt(i);
			if (!DicomDataValidator.isDigit(c) && c != '.')
				if (i != data.length()-1 && c != 0)
					throw new InvalidDataException("Invalid Value for tag " + dicomTag +
							" VR UI: char(" + (int)c + ") character at position : " + 
							i + " Value: " + data);
		}
	}
	
	@Override
	public boolean canUseWildcardMatching() {
		return false;
	}
	
}
