/*
 * Decodes a run of fixed-size binary values from a byte stream: readElement validates the declared
 * length, asks the subclass to size its storage through init, then calls read once per complete
 * value, so subclasses supply only storage and per-value decoding.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public abstract class BinaryValueRep extends DicomElement {

	protected BinaryValueRep(DicomTag tag) {
		super(tag);
	}
	
	@Override
	public void readElement(ByteArrayAccessor baa, TransferSyntax ts, int length, CodecInformation codecInformation) throws UnsupportedDicomObjectException {
		// A tag number of zero with child elements present marks the element invalid and clears it
		// without reading any bytes.
		if (dicomTag.getTagNumber() == 0 && dicomElements.getSize()!= 0) {
			kill();
			elementName = "Invalid";
			valueMultiplication = 0;
			lengthOfValues = 0;
			_isValid = false;
			return;
		}
		
		if (length == 0) {
			kill();
			valueMultiplication = 0;
			lengthOfValues = 0;
			return;
		}
		
	    int maxLength = baa.available();

	    // Throws when not even one value fits, or the declared length exceeds the remaining bytes.
	    if (fixedLengthSize > maxLength || length > maxLength)
	    	throw new IndexOutOfBoundsException();

	    lengthOfValues = length;
	    // Example: length 10 with fixedLengthSize 4 sizes storage for 2 values, reads two, leaves
	    // length 2 and skips those bytes.
	    init(length / fixedLengthSize);
	    
	    while (length >= fixedLengthSize) {
	      // The running count doubles as the slot index handed to read.
	      read(baa, ts, valueMultiplication);
	      valueMultiplication++;
	      length -= fixedLengthSize;
	    }

	    // skip trailing bytes that do not form a complete value
	    if (length > 0)
	      baa.skip(length);
	}
	
	protected abstract void init(int newMultiplication);
	
	protected abstract void read(ByteArrayAccessor baa, TransferSyntax ts, int index);
	
	@Override
	public Object[] getElementObjects() throws InvalidDataException {
		return getElementValues();
	}
	
	@Override
	public Object getElementObject() throws InvalidDataException {
		return getElementValues();
	}

	/**
	 * Counts whole values only, so the 10-byte example reports 8.
	 */
	@Override
	public int getValueNumberOfBytesInStream(TransferSyntax ts) {
		return valueMultiplication * fixedLengthSize;
	}
	
	@Override
	public boolean canUseWildcardMatching() {
		return false;
	}

	@Override
	public String valueDump() {
		StringBuffer sb = new StringBuffer();
		Object[] elementValues = getElementValues();
		if (elementValues != null) {
			// Iterates to the value count rather than the array length, joining entries with
			// commas.
			for (int i = 0; i < valueMultiplication; ++i) {
				sb.append(String.valueOf(elementValues[i]));
				if (i < valueMultiplication - 1) 
					sb.append(", ");
			}
		}
		return sb.toString();
	}

}
