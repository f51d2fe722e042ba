/*
 * Decodes and encodes DICOM data elements whose value representation (VR) is written in the stream
 * as two characters after the tag. Byte order is delegated to a ByteOrderCodec, which defaults to
 * little endian. parseElementValue picks an element class from the VR read off the stream and, for
 * overlay and pixel data, swaps between OB and OW according to the image's bits allocated. It
 * turns pixel data into a sequence when the codec can decode it, then lets the element read its
 * own length and value. The encode methods size VR and length fields as two or four bytes
 * depending on the long-length flag.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.ByteArrayElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.DelimiterElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.tools.core.lang.ArrayUtils;

public final class ExplicitVrCodec extends TransferSyntaxCodec
{
	// reserved bytes, undefined length and the first item tag of encapsulated pixel data
	private final byte[] delimiterBytes =
		{
		(byte) 0x0,
		(byte) 0x0,
		(byte) 0xff,
		(byte) 0xff,
		(byte) 0xff,
		(byte) 0xff,
		(byte) 0xfe,
		(byte) 0xff,
		(byte) 0x0,
		(byte) 0xe0 };

	public ExplicitVrCodec(String transferSyntaxUid)
	{
		this.transferSyntaxUid = transferSyntaxUid;
		this.reader = new LittleEndianCodec();
	}

	public ExplicitVrCodec(Decoder codecContext, String transferSyntaxUid)
	{
		this.transferSyntaxUid = transferSyntaxUid;
		this.reader = new LittleEndianCodec();
		this.codecContext = codecContext;
	}

	public ExplicitVrCodec(ByteOrderCodec reader, Decoder codecContext, String transferSyntaxUid)
	{
		this.transferSyntaxUid = transferSyntaxUid;
		this.reader = reader;
		this.codecContext = codecContext;
	}

	@Override
	public boolean isBigEndian()
	{
		// For the value 1, a little-endian reader yields the bytes {1, 0} and a big-endian one
		// yields {0, 1}, so a zero first byte means big endian.
		return reader.shortToBytes(1)[0] == 0;
	}

	@Override
	public final DicomElement parseElementValue(
		DicomTag tag,
		ByteArrayAccessor accessor,
		TransferSyntaxCodec codec,
		DicomElementList owner,
		CodecInformation options,
		Integer elementLength) throws UnsupportedDicomObjectException
	{
		DicomElement result = null;

		ElementInformation ei = dictionary.searchElement(tag);

		// Tags absent from the dictionary, other than overlay data, are built only from the VR
		// read from the stream; when no element class exists for that VR, a DelimiterElement keeps
		// the tag and VR instead.
		if (ei == null && !tag.isOverlayData())
		{
			String vr = describeElement(null, accessor);

			DicomElement ei2 = ElementInformation.createElement(vr, tag);

			if (ei2 == null)
			{
				result = new DelimiterElement(tag, vr);
			}
			else
				result = ei2;

			result.setDicomElements(owner);

			// A caller-supplied length takes precedence; otherwise the element reads its own
			// length field from the accessor before reading its value.
			if (elementLength != null)
			{
				result.readElement(accessor,
					codec, elementLength.intValue(), options);
			}
			else
			{
				int length = result.readLength(accessor, codec);

				result.readElement(accessor, codec,
					length, options);
			}
			return result;
		}
		else
		{
			// A zero tag inside a non-empty list returns an empty placeholder without reading the
			// VR or the value.
			if (tag.getTagNumber() == 0L && owner.getSize() != 0)
			{
				return new ByteArrayElement(new DicomTag(0L));
			}

			String vrAsString = describeElement(tag, accessor);

			result = ElementInformation.createElement(vrAsString, tag);

			// A VR with no element class returns a placeholder tagged -1 and leaves the value
			// unread.
			if (result == null)
				return new ByteArrayElement(new DicomTag(-1L));

			if (tag.isOverlayData())
			{
				// With 8 bits allocated an OW element becomes OB, and with 16 an OB element
				// becomes OW; any other value keeps the element chosen from the VR.
				int bba = owner.getImageModule().getBitsAllocatedAsInt(0);

				if (bba == 8)
				{
					if (result instanceof ValueRepOW)
					{
						result = new ValueRepOB(tag);
					}
				}
				else if (bba == 16)
				{
					if (result instanceof ValueRepOB)
					{
						result = new ValueRepOW(tag);
					}
				}
			}

			if (tag.isPixelData())
			{
				// The first ten bytes are compared with delimiterBytes to tell encapsulated pixel
				// data from native pixel data.
				byte[] buffer = accessor.readByteArray(10, false);

				boolean compressed =
						ArrayUtils.arraysAreEqual(
							buffer,
							delimiterBytes);

				// Encapsulated pixel data whose owner's parent is the icon image sequence enables
				// this codec before canDecode is checked.
				if(compressed && DicomTagNames.TAG_iconImageSequence.equals(owner.getParent()))
				{
					setEnabled(true);
				}

				// Decodable pixel data is parsed as a sequence of items; otherwise OB or OW
				// follows bits allocated, as for overlays.
				if (canDecode())
				{
					result = new SequenceElement(tag);
				}
				else
				{
					int bba = owner.getImageModule().getBitsAllocatedAsInt(0);

					if (bba == 8)
					{
						if (result instanceof ValueRepOW)
						{
							result = new ValueRepOB(tag);
						}
					}
					else if (bba == 16)
					{
						if (result instanceof ValueRepOB)
						{
							result = new ValueRepOW(tag);
						}
					}
				}
			}

			result.setDicomElements(owner);

			if (elementLength == null)
			{
				int length = result.readLength(accessor, codec);

				result.readElement(accessor, codec,
					length, options);

				return result;
			}
			else
			{
				result.readElement(accessor,
					codec, elementLength.intValue(), options);
			}
			return result;
		}
	}

	@Override
	public final String describeElement(
		DicomTag tag,
		ByteArrayAccessor accessor)
	{
		return accessor.readString(2, true);
	}

	@Override
	public final int readLength(ByteArrayAccessor accessor) throws UnsupportedDicomObjectException
	{
		// The length field here is two bytes; a value larger than the bytes left, such as 300 with
		// 200 remaining, throws instead of reading past the end.
		int length = reader.readShort(accessor);

		if (length > accessor.remaining())
		{
			throw new UnsupportedDicomObjectException("Illegal value of length field: "
				+ length);
		}

		return length;
	}

	@Override
	public void skipValue(ByteArrayAccessor accessor)
	{
		// Skips a two-byte field.
		accessor.skip(2);
	}

	@Override
	public final byte[] encodeString(String value, boolean longLength)
	{
		if (!longLength)
			return value.getBytes();
		else
		{
			// In the long form, the two VR characters are followed by two zero bytes to give a
			// four-byte field, so the value must encode to at least two bytes.
			byte[] result = new byte[4];
			byte[] temp = value.getBytes();

			result[0] = temp[0];
			result[1] = temp[1];

			return result;
		}
	}

	@Override
	public final int encodeBooleanValue(boolean longLength)
	{
		// Returns the field size in bytes: 4 in the long form, 2 otherwise.
		if (longLength)
			return 4;
		else
			return 2;
	}

	@Override
	public int decodeBooleanValue(boolean longLength)
	{
		if (longLength)
			return 4;
		else
			return 2;
	}

	@Override
	public final byte[] encodeIntValue(int value, boolean longLength)
	{
		// Writes the value as four or two bytes in the reader's byte order.
		return longLength
			? reader.intToBytes(value)
			: reader.shortToBytes(value);
	}
}
