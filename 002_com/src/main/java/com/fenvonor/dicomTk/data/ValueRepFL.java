package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Container for a float value [DICOM], 32-bit IEEE 754:1985 floating-point
 * numbers.
 */

public class ValueRepFL extends BinaryValueRep {

	/**
	 * Holds the decoded values, or null once cleared or killed; the getters check
	 * valueMultiplication, not the array length.
	 */
	private float[] value;

	/**
	 * Constructs a new ValueMulti FL object.
	 * @param tag  specifies the DICOM-Tag codes 
	 */
	public ValueRepFL(DicomTag tag) {
		super(tag);
		// Each FL value occupies 4 bytes in the stream, one 32-bit float.
		fixedLengthSize = 4;
	}

	/**
	 * Constructs a new ValueMulti FL object.
	 * @param tag   specifies the DICOM-Tag code
	 * @param data  to set
	 */
	public ValueRepFL(DicomTag tag, float data) {
		// this(tag) sets fixedLengthSize; this constructor and the next run no check(), so a NaN
		// is accepted here.
		this(tag);
		value = new float[1];
		value[0] = data;
		valueMultiplication = 1;

	}

	/**
	 * Constructs a new ValueMulti FL object.
	 * @param tag   specifies the DICOM-Tag codes 
	 * @param data  to set
	 */
	public ValueRepFL(DicomTag tag, float[] data) {
		this(tag);
		// Keeps the caller's array itself; getDirect() hands out the same array.
		value = data;
		valueMultiplication = data.length;

	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#check()
	 */
	@Override
	public void check() throws InvalidDataException {
		// Only NaN is rejected; infinities pass.
		for (int i = 0; i < value.length; i++) {

			if (Float.isNaN(value[i])) {
				throw new InvalidDataException("NaN in float value detected.");
			}

		}
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#getValueRepresentation()
	 */
	@Override
	public final String getValueRepresentation() {
		return "FL";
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
			// Only Float is accepted, a Double entry throws; all entries are converted before
			// anything is stored.
			float[] newIntValue = new float[newValue.length];

			for (int i = 0; i < newValue.length; i++) {
				if (newValue[i] instanceof Float) {
					newIntValue[i] = ((Float) newValue[i]).floatValue();
				} else {
					throw new ClassCastException(
							"Invalid Class for setElementObjects(). "
									+ "Awaiting Float.");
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
		value[index] = ts.getFloat(baa);
	}

	/*
	 * @see com.fenvonor.dicomTk.data.BinaryValueRep#init(int)
	 */
	@Override
	protected void init(final int vm) {
		value = new float[vm];
	}

	/**
	 * Returns the value.
	 * @return value
	 * @throws NoValidValueIndexException  if there is no value
	 */
	public final float getValue() throws NoValidValueIndexException {
		if (value == null || valueMultiplication == 0) {
			throw new NoValidValueIndexException("VM = 0 in element: "
					+ dicomTag);
		}
		return value[0];
	}

	/**
	 * Returns a value at specified index.
	 * @param index to choose 
	 * @return value at specified index.
	 * @throws NoValidValueIndexException  if index is not valid
	 */
	public final float getValue(int index) throws NoValidValueIndexException {
		if (value == null || valueMultiplication == 0) {
			throw new NoValidValueIndexException("VM = 0");
		}

		// Indexes at or above valueMultiplication throw.
		if (index >= valueMultiplication) {
			throw new NoValidValueIndexException(index + " >= "
					+ valueMultiplication + " in element: " + dicomTag);
		}
		return value[index];
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#getValues()
	 */
	@Override
	public final String[] getValues() {
		if (value == null) {
			return null;
		}

		// String.valueOf prints the float's shortest form, e.g. 0.1f becomes "0.1", not its double
		// expansion.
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

		Float[] returnValue = new Float[value.length];
		for (int i = 0; i < value.length; i++) {
			returnValue[i] = Float.valueOf(value[i]);
		}

		return returnValue;
	}

	/**
	 * Sets the specified values.
	 * @param values to set
	 * @throws InvalidDataException  if value is not valid
	 */
	public final void setValues(float[] values) throws InvalidDataException {
		isModified();
		// Copies the input, so the caller may reuse its array afterwards.
		this.value = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			this.value[i] = values[i];
		}
		this.valueMultiplication = values.length;
		check();
	}

	/**
	 * Sets a specified value.
	 * @param newValue to set
	 */
	public final void setValue(float newValue) {
		// Runs no check(), so a NaN is stored as given.
		isModified();
		this.value = new float[1];
		this.value[0] = newValue;
		this.valueMultiplication = 1;
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#kill()
	 */
	@Override
	public void kill() {
		value = null;
	}

	/*
	 * @see com.fenvonor.dicomTk.data.BinaryValueRep#write(ByteArrayWriter, TransferSyntax, int, boolean) 
	 */
	@Override
	protected void write(ByteArrayWriter baw, TransferSyntax ts,
			final int index, final boolean addSpace) {
		baw.write(ts.writeFloat(value[index]));
	}

	/**
	 * Gets the values directly as an array of floats.
	 * WARNING: Direct access - can cause serious side effects
	 * @return direct access to values
	 */
	public float[] getDirect() {
		// Changes made through this array skip isModified(), and setting elements to NaN bypasses
		// check().
		return value;
	}
}
