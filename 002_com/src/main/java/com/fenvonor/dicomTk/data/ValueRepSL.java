/*
 * Holds signed 32-bit integer values, each read and written as 4 bytes through the transfer
 * syntax, which decides the byte order; the int storage and value count come from
 * IntegerBasedValueRep.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class ValueRepSL extends IntegerBasedValueRep {
	
	public ValueRepSL(DicomTag dicomTag) {
		super(dicomTag);
		fixedLengthSize = 4;
	}
	
	public ValueRepSL(DicomTag dicomTag, int data) 
			throws InvalidDataException {
		super(dicomTag, data);
		fixedLengthSize = 4;
	}
	
	@Override
	public final String getValueRepresentation() {
		return "SL";
	}
	
	/**
	 * Left empty because every Java int already lies in the signed 32-bit range, so no stored
	 * value can be out of range.
	 */
	@Override
	public void check() throws InvalidDataException {
	}
	
	@Override
	protected void read(ByteArrayAccessor baa, 
			TransferSyntax ts, 
			int index) {
		value[index] = ts.getInt(baa);
	}
	
	@Override
	protected void write(ByteArrayWriter baw, 
			TransferSyntax ts, 
			int index, 
			boolean addSpace) {
		baw.write(ts.writeInt(value[index]));
	}

}
