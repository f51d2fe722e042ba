/*
 * Holds signed 16-bit integer values in the int array inherited from IntegerBasedValueRep, each
 * read and written as 2 bytes through the transfer syntax.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class ValueRepSS extends IntegerBasedValueRep {

	public ValueRepSS(DicomTag dicomTag) {
		super(dicomTag);
		fixedLengthSize = 2;
	}

	public ValueRepSS(DicomTag dicomTag, int data) 
			throws InvalidDataException {
		super(dicomTag, data);
		fixedLengthSize = 2;
	}

	@Override
	public final String getValueRepresentation() {
		return "SS";
	}

	@Override
	public void check() throws InvalidDataException {
		// Values are kept as int, so a stored value can exceed 16 bits; the first one outside
		// -32768..32767 ends the check, for example 40000 throws while -32768 passes.
		for (int i=0; i<value.length; i++) {
			int val = value[i];
			if (val < -32768 || val > 32767)
				throw new InvalidDataException("Value " +
						"is not in the valid range of: -2^15 <= n <= (2^15)-1");
		}
	}

	@Override
	protected void read(ByteArrayAccessor baa, TransferSyntax ts, int index) {
		value[index] = ts.getSignedShort(baa);
	}

	@Override
	protected void write(ByteArrayWriter baw, 
			TransferSyntax ts, 
			int index, 
			boolean addSpace) {
		baw.write(ts.writeSignedShort(value[index]));
	}
		
}
