package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.tools.core.lang.ArrayUtils;

/**
 * Data element with the VR "OB": a string of bytes, e.g. 8 bit pixel data or a fragment of
 * encapsulated pixel data. The value is kept as one byte array; the element always has one value.
 * Where the value was read from a stream, its position and length in that stream are kept.
 */
public class OtherByteElement extends SpecialVrElement {

	/** the bytes of the value, null if none are set */
	private byte[] values;

	/** position of the value in the stream it was read from, -1 if unknown */
	private long streamOffset = -1;

	/** length of the value in the stream it was read from, -1 if unknown */
	private long streamLength = -1;

	/**
	 * Creates an empty element, to be read with readElement().
	 */
	public OtherByteElement(DicomTag dicomTag) {
		super(dicomTag);
	}

	/**
	 * Creates an element holding the given bytes. The array is kept, not copied.
	 */
	public OtherByteElement(DicomTag dicomTag, byte[] values) {
		this(dicomTag);
		setValue(values);
	}

	@Override
	public final String getValueRepresentation() {
		return "OB";
	}

	/**
	 * Reads <i>lengthOfValues</i> bytes and records where they stood in the stream.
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
		streamOffset = reader.getCursor();
		streamLength = lengthOfValues;
		values = reader.getBytes(lengthOfValues, true);
		valueMultiplication = 1;
	}

	/**
	 * @return the bytes of the value (not a copy), or null
	 */
	public final byte[] getBytes() {
		return values;
	}

	/**
	 * @return the bytes of the value (not a copy), or null
	 */
	public final byte[] getByteData() {
		return values;
	}

	/**
	 * @return the bytes of the value (not a copy), or null
	 */
	public final byte[] getByteValues() {
		return values;
	}

	/**
	 * @return the bytes of the value (not a copy), or null
	 */
	public final byte[] getByteValue() {
		return values;
	}

	@Override
	public byte[] getValueAsByteArray() {
		return values;
	}

	/**
	 * Sets the bytes of the value. The array is kept, not copied.
	 */
	public final void setValue(byte[] bytes) {
		isModified();
		values = bytes;
		valueMultiplication = (bytes == null) ? 0 : 1;
		lengthOfValues = (bytes == null) ? 0 : bytes.length;
	}

	/**
	 * Sets the bytes of the value. The array is kept, not copied.
	 */
	public final void setByteValue(byte[] bytes) {
		setValue(bytes);
	}

	/**
	 * Copies the value into <i>target</i>, as far as both reach.
	 */
	public final void copyInto(byte[] target) {
		if (values != null) {
			System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
		}
	}

	/**
	 * Brings count and length of the value in line with the bytes held, after they were set or
	 * changed in place.
	 */
	public void refresh() {
		valueMultiplication = (values == null) ? 0 : 1;
		lengthOfValues = (values == null) ? 0 : values.length;
	}

	public final long getStreamOffset() {
		return streamOffset;
	}

	public final void setStreamOffset(long streamOffset) {
		this.streamOffset = streamOffset;
	}

	public final long getStreamLength() {
		return streamLength;
	}

	public final void setStreamLength(long streamLength) {
		this.streamLength = streamLength;
	}

	@Override
	public void setElementObjects(Object[] elementObjects) throws InvalidDataException, ClassCastException {
		if (elementObjects == null) {
			setValue(null);
			return;
		}
		if (elementObjects[0] instanceof byte[]) {
			setValue((byte[]) elementObjects[0]);
			return;
		}
		throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting byte[].");
	}

	/**
	 * @return the bytes wrapped in an object array, or null
	 */
	@Override
	public Object[] getElementValues() {
		if (values == null) {
			return null;
		}
		return new Object[] { values };
	}

	/**
	 * @return the bytes as one hexadecimal string
	 */
	@Override
	public String[] getValues() {
		if (values == null) {
			return new String[] { "" };
		}
		return new String[] { ArrayUtils.getHexString(values, 0, values.length).toString() };
	}

	@Override
	public void kill() {
		values = null;
	}

	@Override
	public void check() throws InvalidDataException {
		// any byte string is valid
	}

	/**
	 * Shows the first 8 bytes in hexadecimal and the length.
	 */
	@Override
	public String valueDump() {
		if (values == null) {
			return "{byte array #=0}";
		}
		return "{byte array #=" + ArrayUtils.getHexString(values, 0, 8) + ".. length: " + values.length + "}";
	}

	/**
	 * Writes the whole value, plus a zero pad byte if its length is odd.
	 */
	@Override
	protected void write(ByteArrayWriter writer, TransferSyntax syntax, int index, boolean isOdd) {
		writeValueStream(syntax, writer);
	}

	/**
	 * Writes the value bytes, plus a zero pad byte if their number is odd.
	 */
	public void writeValueStream(TransferSyntax syntax, ByteArrayWriter writer) {
		if (values != null) {
			writer.write(values);
			if ((values.length & 1) > 0) {
				writer.write(new byte[1]);
			}
		}
	}

	@Override
	protected int getValueNumberOfBytesInStream(TransferSyntax syntax) {
		return (values == null) ? 0 : values.length;
	}
}
