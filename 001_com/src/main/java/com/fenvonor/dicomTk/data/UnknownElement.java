package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.TransferSyntaxDetector;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

/**
 * Data element with the VR "UN", i.e. data of unknown content. The value is
 * stored as a plain byte array.
 */

public class UnknownElement extends SpecialVrElement {

	private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

	private byte[] valueBytes;
	private String valueDumpText = null;
	private String printableValue = null;

	/**
	 * Create an empty, non valid Element which then must be read from a
	 * ByteStream by readElement()
	 */
	public UnknownElement(DicomTag dicomTag) {
		super(dicomTag);
	}

	/**
	 * Create a new UnknownElement with byte value content.
	 * 
	 * @param dicomTag
	 *            Tag to store
	 * @param valueBytes
	 *            byte array to store as Value.
	 */
	public UnknownElement(DicomTag dicomTag, byte[] valueBytes) {
		super(dicomTag);
		isModified();
		this.valueBytes = valueBytes;
		this.valueMultiplication = 1;
	}

	@Override
	public final String getValueRepresentation() {
		return "UN";
	}

	/**
	 * Sets the Object associated with this Element. The first object must be a
	 * byte array; a null array clears the value.
	 * 
	 * @param elementObjects
	 *            Objects associated with this element.
	 */
	@Override
	public void setElementObjects(Object[] elementObjects)
			throws InvalidDataException, ClassCastException {
		valueDumpText = null;
		printableValue = null;
		if (elementObjects == null) {
			isModified();
			valueBytes = null;
			valueMultiplication = 0;
			return;
		}
		// Only the first entry is used; an empty array throws ArrayIndexOutOfBoundsException here.
		if (elementObjects[0] instanceof byte[]) {
			isModified();
			valueBytes = (byte[]) elementObjects[0];
			valueMultiplication = 1;
			return;
		}
		throw new ClassCastException(
				"Invalid Class for setElementObjects(). Awaiting byte[].");
	}

	/**
	 * Reads the value of the Data Element. If the value starts with a tag of
	 * group 0xFFFE, it is tried to be read as a sequence, which is then
	 * inserted into the element set instead of this element.
	 * 
	 * @param reader
	 *            The input from which the DataElement is to be read.
	 * @param implicitSyntax
	 *            The transfer syntax in use.
	 * @throws UnsupportedDicomObjectException
	 *             If the length field exceeds the remaining input.
	 */
	@Override
	public final void readElement(ByteArrayAccessor reader,
			TransferSyntax implicitSyntax, int lengthOfValues,
			CodecInformation codecInformation)
			throws UnsupportedDicomObjectException {
		// Rejects a length that would run past the input; an undefined length (-1) always passes
		// this check.
		if (lengthOfValues > reader.available()) {
			throw new UnsupportedDicomObjectException(
					"Illegal value of length field: "
							+ lengthOfValues
							+ ", DicomTag: " + dicomTag);
		}
		_isValid = true;
		this.lengthOfValues = lengthOfValues;
		// Only a value longer than one tag, or of undefined length, is probed for sequence items;
		// reading the tag consumes four bytes, so the start position is saved first.
		if (lengthOfValues > 4 || lengthOfValues == -1) {
			int pos = reader.getCursor();
			DicomTag groupTag = implicitSyntax.getDicomTag(reader);
			try {
				// Group 0xFFFE holds the item and delimiter tags, so a value that starts with one
				// is probably an encoded sequence.
				if (groupTag.getGroupNumber() == 0xFFFE) {
					valueDumpText = "{byte array #=" + lengthOfValues
							+ ", maybe SQ}";
					TransferSyntax syntax = implicitSyntax;
					SequenceElement seqE = new SequenceElement(dicomTag);
					// When the explicit-VR syntax does not fit the bytes at the reader, the
					// sequence is read as implicit VR instead.
					if (implicitSyntax.isExplicit()
							&& !TransferSyntaxDetector.matchesElement(
									implicitSyntax, reader)) {
						// try for "Implicit Transfer Syntax"
						syntax = new ImplicitVR(
								"1.2.840.10008.1.2");
						seqE.setUnknownVr();
					}
					// The sequence must parse from the start of the value, not from after the
					// probed tag.
					reader.seek(pos);
					seqE.setDicomElements(dicomElements);
					seqE.readElement(reader, syntax, lengthOfValues,
							codecInformation);
					// The sequence takes this element's place in the set, so this element is left
					// invalid and without a value.
					dicomElements.insertDicomElement(seqE);
					_isValid = false;
					valueBytes = null;
					valueMultiplication = 0;

					return;
				}
			} catch (Exception e) {
				if (logger.debugIsEnabled())
					logger.warn(
							"Trying to handle unknown data as sequence failed. This is NO ERROR!",
							e);
			}
			// Any parse failure, or a first tag outside group 0xFFFE, ends up here; rewinding lets
			// the value be read again as raw bytes.
			reader.seek(pos);
			valueDumpText = null;
		} // if > 4 or -1
		valueBytes = reader.getBytes(lengthOfValues);
		this.valueMultiplication = 1;
	}

	/**
	 * Returns the byte array read from the file
	 * 
	 * @return byte array of the value of the element
	 */
	public final byte[] getValueBytes() {
		return valueBytes;
	}

	/**
	 * Returns a String array with always length one containing a string
	 * representation of the byte array.
	 */
	@Override
	public final String[] getValues() {

		if (valueBytes != null) {
			String[] buffer = new String[1];
			// Decodes with the platform default charset; a null value yields one empty string
			// instead.
			buffer[0] = new String(valueBytes);
			return buffer;
		}
		return new String[] { "" };
	}

	/**
	 * Returns the Objects associated with this Element. This means: a byte
	 * array is returned.
	 * 
	 * @return the byte array wrapped in an object array, or null
	 */
	@Override
	public Object[] getElementValues() {
		if (valueBytes == null)
			return null;
		// Wraps the stored array itself, not a copy, so changes made to it alter this element.
		Object[] objKopie = { valueBytes };
		return objKopie;
	}

	/**
	 * Sets a byte array into the DataElement.
	 * 
	 * @param bytes
	 *            Byte array to set for writing
	 */

	public final void setValueBytes(byte[] bytes) {
		isModified();
		valueBytes = bytes;
		valueDumpText = null;
		printableValue = null;
		valueMultiplication = 1;
	}

	/**
	 * Removes a Data Element from memory. After this method was called, this
	 * Element must not be used any more.
	 */
	@Override
	public void kill() {
		valueBytes = null;
	}

	/**
	 * Checks the validity of the elements contents.
	 * <p>
	 * This element expects that no logical checks can be made.
	 * 
	 * @see InvalidDataException
	 */
	@Override
	public void check() throws InvalidDataException {
	}

	/**
	 * Returns a (textual) representation of the Data Element. If the bytes are
	 * printable, their text is returned. Otherwise a hexadecimal
	 * representation, shortened to the first 8 bytes.
	 */
	@Override
	public String valueDump() {
		// The dump is built once and then cached; printableValue is only filled when the dump is
		// built here.
		if (valueDumpText == null) {
			if (valueBytes == null) {
				valueDumpText = " {byte array #=0}";
			} else {
				if (StringTool.isPrintable(valueBytes)) {
					valueDumpText = new String(valueBytes).trim();
					printableValue = valueDumpText;
				} else {
					String suffixString = ".. length: " + valueBytes.length;
					// Data that is not printable shows only its first 8 bytes in hex, e.g. a
					// 20-byte value gives those 8 bytes followed by ".. length: 20".
					printableValue = ArrayUtils.getHexString(valueBytes, 0, 8)
							+ suffixString;
					valueDumpText = "{byte array #=" + printableValue + "}";
				}
			}
		}
		return valueDumpText;

	}

	public String getPrintableValue() {
		// Called for its side effect of filling printableValue.
		valueDump();
		return printableValue;
	}

	/**
	 * Writes the value bytes of the Data Element.
	 * 
	 * @param writer
	 *            The writer (ByteArrayWriter)
	 */
	@Override
	protected void write(ByteArrayWriter writer, TransferSyntax syntax,
			int lengthOfValues, boolean forceLittleEndian) {
		if (valueBytes != null) {
			writer.write(valueBytes);
		}
		if (forceLittleEndian)
			writer.write(new byte[1]); // 0x0 Pad Byte

	}

	@Override
	protected int getValueNumberOfBytesInStream(TransferSyntax syntax) {
		// Counts the unpadded length, with null counting as zero.
		if (valueBytes == null)
			return 0;
		return valueBytes.length;
	}

	@Override
	public byte[] getDataAsByteArray(TransferSyntax syntax) {
		byte data[];
		if (valueBytes != null) {
			// An odd length gets one trailing zero byte, e.g. 5 bytes become 6; an even length
			// returns the stored array itself.
			if (valueBytes.length % 2 != 0) {
				// pad to even length
				data = new byte[valueBytes.length + 1];
				System.arraycopy(valueBytes, 0, data, 0, valueBytes.length);
			} else {
				data = valueBytes;
			}
		} else {
			data = valueBytes;
		}
		return data;
	}

	@Override
	public byte[] getValueAsByteArray() {
		return valueBytes;
	}

}
