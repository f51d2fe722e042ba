package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Data element with the VR "OW": a string of 16 bit words, e.g. 16 bit pixel data or LUT data.
 * The value is kept as one short array in the byte order of the machine; the transfer syntax
 * decides the byte order in the stream. The element always has one value.
 */
public class OtherWordElement extends SpecialVrElement {

	/** the words of the value, null if none are set */
	private short[] values;

	/**
	 * Creates an empty element, to be read with readElement().
	 */
	public OtherWordElement(DicomTag dicomTag) {
		super(dicomTag);
		this.fixedLengthSize = 2;
	}

	/**
	 * Creates an element holding the given words. The array is kept, not copied.
	 */
	public OtherWordElement(DicomTag dicomTag, short[] values) {
		this(dicomTag);
		setValue(values);
	}

	@Override
	public final String getValueRepresentation() {
		return "OW";
	}

	/**
	 * Reads <i>lengthOfValues</i> / 2 words in the byte order of the transfer syntax. An odd last
	 * byte is skipped.
	 * @throws UnsupportedDicomObjectException if the length exceeds the remaining input
	 */
	@Override
	public void readElement(ByteArrayAccessor reader, TransferSyntax syntax, int lengthOfValues,
	        CodecInformation codecInformation) throws UnsupportedDicomObjectException {
		if (lengthOfValues < 0 || lengthOfValues > reader.available()) {
			throw new UnsupportedDicomObjectException("Illegal value of length field: " + lengthOfValues + ", DicomTag: " + dicomTag);
		}
		_isValid = true;
		this.lengthOfValues = lengthOfValues;
		short[] words = new short[lengthOfValues / 2];
		for (int i = 0; i < words.length; i++) {
			words[i] = (short) syntax.getUnsignedShort(reader);
		}
		if ((lengthOfValues & 1) > 0) {
			reader.skip(1);
		}
		values = words;
		valueMultiplication = 1;
	}

	/**
	 * @return the words of the value (not a copy), or null
	 */
	public final short[] getShortValues() {
		return values;
	}

	/**
	 * @return the words of the value (not a copy), or null
	 */
	public final short[] getShortData() {
		return values;
	}

	/**
	 * @return the words of the value (not a copy), or null
	 */
	public final short[] getWordValues() {
		return values;
	}

	/**
	 * Sets the words of the value. The array is kept, not copied.
	 */
	public final void setValue(short[] words) {
		isModified();
		values = words;
		refresh();
	}

	/**
	 * Copies the value into <i>target</i>, as far as both reach.
	 */
	public final void copyInto(short[] target) {
		if (values != null) {
			System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
		}
	}

	/**
	 * Brings count and length of the value in line with the words held, after they were set or
	 * changed in place.
	 */
	public void refresh() {
		valueMultiplication = (values == null) ? 0 : 1;
		lengthOfValues = (values == null) ? 0 : values.length * 2;
	}

	@Override
	public void setElementObjects(Object[] elementObjects) throws InvalidDataException, ClassCastException {
		if (elementObjects == null) {
			setValue(null);
			return;
		}
		if (elementObjects[0] instanceof short[]) {
			setValue((short[]) elementObjects[0]);
			return;
		}
		throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting short[].");
	}

	/**
	 * @return the words wrapped in an object array, or null
	 */
	@Override
	public Object[] getElementValues() {
		if (values == null) {
			return null;
		}
		return new Object[] { values };
	}

	/**
	 * @return the unsigned words as decimal strings
	 */
	@Override
	public String[] getValues() {
		if (values == null) {
			return new String[0];
		}
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Integer.toString(values[i] & 0xFFFF);
		}
		return result;
	}

	@Override
	public void kill() {
		values = null;
	}

	@Override
	public void check() throws InvalidDataException {
		// any word string is valid
	}

	/**
	 * Shows at most the first five unsigned words and the count.
	 */
	@Override
	public String valueDump() {
		if (values == null) {
			return "{word array #=0}";
		}
		StringBuilder sb = new StringBuilder("{word array #=");
		int n = Math.min(5, values.length);
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append('\\');
			}
			sb.append(values[i] & 0xFFFF);
		}
		if (values.length > n) {
			sb.append("\\...");
		}
		return sb.append(" length: ").append(values.length).append('}').toString();
	}

	/**
	 * Writes all words in the byte order of the transfer syntax.
	 */
	@Override
	protected void write(ByteArrayWriter writer, TransferSyntax syntax, int index, boolean isOdd) {
		if (values != null) {
			syntax.writeShort(writer, values);
		}
	}

	@Override
	protected int getValueNumberOfBytesInStream(TransferSyntax syntax) {
		return (values == null) ? 0 : values.length * 2;
	}
}
