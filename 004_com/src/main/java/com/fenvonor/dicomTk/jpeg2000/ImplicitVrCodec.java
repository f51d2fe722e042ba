/*
 * Parses and encodes DICOM data elements whose stream carries no VR, so the element type and VR
 * come from a dictionary lookup by tag. Length fields are four-byte integers in the reader's byte
 * order, which defaults to little endian. The VR-related encode methods produce an empty string or
 * a zero field size.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.ByteArrayElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public final class ImplicitVrCodec extends TransferSyntaxCodec
{
	public ImplicitVrCodec(String transferSyntaxUid)
	{
		this.transferSyntaxUid = transferSyntaxUid;
		this.reader = new LittleEndianCodec();
	}

	public ImplicitVrCodec(ByteOrderCodec reader, String transferSyntaxUid)
	{
		this.transferSyntaxUid = transferSyntaxUid;
		this.reader = reader;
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
		DicomElement result;

		ElementInformation ei = dictionary.searchElement(tag);

		// Tags missing from the dictionary are read as raw byte arrays.
		if (ei == null)
		{
			result = new ByteArrayElement(tag);
		}
		else
		{
			result = ei.createElement(owner, accessor, codec);
		}

		result.setDicomElements(owner);

		// An explicit elementLength is used as given; without it, the element reads its own
		// four-byte length field first.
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

	@Override
	public final String describeElement(
		DicomTag tag,
		ByteArrayAccessor accessor)
	{
		ElementInformation infos = dictionary.searchElement(tag);

		// Returns null for tags not in the dictionary, since the stream itself holds no VR.
		return infos == null ? null : infos.getVR();
	}

	@Override
	public final int readLength(ByteArrayAccessor accessor) throws UnsupportedDicomObjectException
	{
		// The length is a four-byte integer; a value larger than the bytes remaining throws rather
		// than reading past the end.
		int length = reader.readInt(accessor);

		if (length > accessor.remaining())
		{
			throw new UnsupportedDicomObjectException(
				"Illegal value of length field: " + length);
		}

		return length;
	}

	@Override
	public final byte[] encodeString(String value, boolean largeLength)
	{
		// No VR is written in this encoding, so the encoded string is empty and its field size is
		// zero.
		return new byte[0];
	}

	@Override
	public int encodeBooleanValue(boolean largeLength)
	{
		return 0;
	}

	@Override
	public final byte[] encodeIntValue(int value, boolean longLength)
	{
		// Writes four bytes whatever longLength is, matching the four-byte length fields.
		return reader.intToBytes(value);

	}

	@Override
	public int decodeBooleanValue(boolean longLength)
	{
		// The length field is four bytes whatever longLength is.
		return 4;
	}

}
