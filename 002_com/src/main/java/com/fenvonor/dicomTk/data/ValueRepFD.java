package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Container for a double value [DICOM], 64-bit IEEE 754:1985 floating-point
 * numbers.
 */
public class ValueRepFD extends BinaryValueRep {

	/**
	 * Holds the decoded values, or null once cleared or killed; valueMultiplication, not the array
	 * length, is what the getters check against.
	 */
	private double[] value;

	/**
	 * Constructs a new ValueMulti FD object. The Element-Object value to set.
	 * 
	 * @param tag
	 *            specifies the DICOM-Tag codes
	 */
	public ValueRepFD(DicomTag tag) {
		super(tag);
		// Each FD value occupies 8 bytes in the stream, one 64-bit double.
		fixedLengthSize = 8;
	}

	/**
	 * Constructs a new ValueMulti FD object. The double value to set.
	 * 
	 * @param tag
	 *            specifies the DICOM-Tag codes
	 * @param data
	 *            value to set
	 * @throws InvalidDataException
	 */
	public ValueRepFD(DicomTag tag, double data) throws InvalidDataException {
		super(tag);
		fixedLengthSize = 8;
		this.value = new double[1];
		this.value[0] = data;
		this.valueMultiplication = 1;
		check();
	}

	/**
	 * Constructs a new ValueMulti FD object. The Element-Object value to set.
	 * 
	 * @param tag
	 *            specifies the DICOM-Tag codes
	 * @param data
	 *            value to set
	 * @throws InvalidDataException
	 */
	public ValueRepFD(DicomTag tag, double[] data) throws InvalidDataException {
		super(tag);
		fixedLengthSize = 8;
		// Keeps the caller's array itself, so later changes to it show through here; a null array
		// throws NullPointerException on data.length.
		this.value = data;
		this.valueMultiplication = data.length;
		check();
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#check()
	 */
	@Override
	public final void check() throws InvalidDataException {
		// Only NaN is rejected; positive and negative infinity pass.
		for (int i = 0; i < value.length; i++) {

			if (Double.isNaN(value[i])) {
				throw new InvalidDataException("NaN in double value detected.");
			}

		}
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#getValueRepresentation()
	 */
	@Override
	public final String getValueRepresentation() {
		return "FD";
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#setElementObjects(Object[] newValue)
	 */
	@Override
	public final void setElementObjects(Object[] newValue)
			throws InvalidDataException, ClassCastException {
		if (newValue == null) {
			isModified();
			this.value = null;
			this.valueMultiplication = 0;
		} else {
			// Every element is converted before setValues runs, so a null or non-Double entry (a
			// Float too) throws with the old values intact.
			double[] newIntValue = new double[newValue.length];

			for (int i = 0; i < newValue.length; i++) {
				if (newValue[i] instanceof Double) {
					newIntValue[i] = ((Double) newValue[i]).doubleValue();
				} else {
					throw new ClassCastException(
							"Invalid Class for setElementObjects(). "
									+ "Awaiting Double.");
				}
			}
			setValues(newIntValue);
		}
	}

	/*
	 * @see com.fenvonor.dicomTk.data.BinaryValueRep#read(ByteArrayAccessor, TransferSyntax, int)
	 */
	@Override
	protected void read(ByteArrayAccessor baa, TransferSyntax ts,
			final int index) {
		// init(vm) must have sized the array first; index runs from 0 to vm-1.
		value[index] = ts.getDouble(baa);
	}

	/*
	 * @see com.fenvonor.dicomTk.data.BinaryValueRep#init(int)
	 */
	@Override
	protected void init(final int vm) {
		value = new double[vm];
	}

	/**
	 * Returns the value at specified index.
	 * 
	 * @param index
	 *            to choose
	 * @return value at specified index.
	 * @throws NoValidValueIndexException
	 */
	public final double getValue(int index) throws NoValidValueIndexException {
		if (value == null || valueMultiplication == 0) {
			throw new NoValidValueIndexException("VM = 0 in element: "
					+ dicomTag);
		}
		if (index >= valueMultiplication) {
			throw new NoValidValueIndexException(index + " >= "
					+ valueMultiplication + " in element: " + dicomTag);
		}
		return value[index];
	}

	/**
	 * Returns the value.
	 * 
	 * @return value
	 * @throws NoValidValueIndexException
	 */
	public final double getValue() throws NoValidValueIndexException {
		// Returns the first value even when several are stored.
		if (value == null || valueMultiplication == 0) {
			throw new NoValidValueIndexException("VM = 0 in element: "
					+ dicomTag);
		}
		return value[0];
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#getValues()
	 */
	@Override
	public final String[] getValues() {
		if (value == null) {
			return null;
		}

		// String.valueOf gives Java notation, e.g. 1.0 becomes "1.0" and 1e10 becomes "1.0E10".
		String[] res = new String[value.length];
		for (int i = 0; i < value.length; i++) {
			res[i] = String.valueOf(value[i]);
		}

		return res;
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#getElementValues()
	 */
	@Override
	public Object[] getElementValues() {
		if (value == null) {
			return null;
		}

		Double[] returnValue = new Double[value.length];
		for (int i = 0; i < value.length; i++) {
			returnValue[i] = Double.valueOf(value[i]);
		}

		return returnValue;
	}

	/**
	 * Sets the values.
	 * 
	 * @param values
	 *            to set.
	 * @throws InvalidDataException
	 */
	public final void setValues(double[] values) throws InvalidDataException {
		isModified();
		// Copies the input, so the caller may reuse its array afterwards.
		this.value = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			this.value[i] = values[i];
		}
		this.valueMultiplication = values.length;
		check();
	}

	/**
	 * Sets a specified value.
	 * 
	 * @param newValue
	 *            to set.
	 */
	public final void setValue(double newValue) {
		// Runs no check(), so a NaN is stored as given.
		isModified();
		this.value = new double[1];
		this.value[0] = newValue;
		this.valueMultiplication = 1;
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#kill()
	 */
	@Override
	public void kill() {
		// valueMultiplication is left as is; the getters still throw because they test value for
		// null.
		value = null;
	}

	/*
	 * @see com.fenvonor.dicomTk.data.BinaryValueRep#write(ByteArrayWriter, TransferSyntax, int, boolean)
	 */
	@Override
	protected void write(ByteArrayWriter baw, TransferSyntax ts,
			final int index, final boolean addSpace) {
		// The transfer syntax decides the byte order of the 8 written bytes.
		baw.write(ts.writeDouble(value[index]));
	}
}
