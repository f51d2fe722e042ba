package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepElse;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.tools.core.lang.ArrayUtils;

/**
 * Implementation for the Explicit VR transfer syntaxes.
 */
public final class ExplicitVR extends TransferSyntax {
	
	/**
	 * Array with the first values in the first item of DICOM-sequences.
	 */
	private final byte[] sequenceStart= { 0,0, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xfe, (byte)0xff, 0, (byte)0xe0 };
	

	/**
	 * Create a new Explicit VR transfer syntax.
	 */
	public ExplicitVR(String _name) {
		// Defaults to little endian; no embedded pixel decoder is set by this constructor.
		this.name = _name;
		this.endian = new LittleEndian();
	}
	
	
	/**
	 * Create a new Explicit VR transfer syntax with a embedded pixel decoder.
	 */
	public ExplicitVR(EmbeddedPixelDecoder _embeddedPixelDecoder, String _name) {
		this.name = _name;
		this.endian = new LittleEndian();
		this.embeddedPixelDecoder = _embeddedPixelDecoder;
	}
	
	
	/**
	 * Create a new Explicit VR transfer syntax with a embedded
	 * pixel decoder and a specified endian.
	 */
	public ExplicitVR(Endian _endian, EmbeddedPixelDecoder _embeddedPixelDecoder, String _name) {
		this.name = _name;
		this.endian = _endian;
		this.embeddedPixelDecoder = _embeddedPixelDecoder;
	}
	
	
	
	/**
	 * Read and instantiate the next data element.
	 * 
	 * @param tagNumber			Tag number of the data element.
	 * @param baa				Data source.
	 * @param ts				Transfer syntax used for reading.
	 * @param dicomContent		Element list which receives the element.
	 * @param codecInformation	Current properties of the codec.
	 * @param length			Length of the data, or null to read it from the source.
	 */
	@Override
	public final DicomElement readElement(DicomTag tagNumber, ByteArrayAccessor baa, TransferSyntax ts, DicomElementList dicomContent, CodecInformation codecInformation, Integer length) throws UnsupportedDicomObjectException {
		DicomElement de = null;
		ElementInformation ei = super.dict.searchElement(tagNumber);
		// Unknown tags that are not overlay data take their VR from the stream. Overlay data
		// always goes through the else branch, even when the dictionary has no entry.
		if(ei == null && !tagNumber.isOverlayData()) {
			// make de with ValueRepElse representation
			String VR = this.getVR(null, baa);
			de = ElementInformation.createElement(VR, tagNumber);
			if(de == null) {
				de = new ValueRepElse(tagNumber, VR);
			}
			de.setDicomElements(dicomContent);
			if(length == null) {
				// evaluate length of the data in this Element
				int tmpLength = de.readLength(baa, ts);
				// get the data
				de.readElement(baa, ts, tmpLength, codecInformation);
			}
			else {
				de.readElement(baa, ts, length, codecInformation);
			}
		}
		else {
			// A tag of 0 in a non-empty list returns a UN placeholder tagged 0 before the VR is
			// read, so this method consumes no bytes for it.
			if(tagNumber.getTagNumber() == 0x0000000000000000l && dicomContent.getSize() != 0) {	
				return new ValueRepUN(new DicomTag(0x0000000000000000l));
			}
			else {
				String VR = this.getVR(tagNumber, baa);
				de = ElementInformation.createElement(VR, tagNumber);
				if(de == null) {
					// The two VR bytes are already consumed here. An unrecognised VR yields a UN
					// element tagged with all bits set instead of a read element.
					return new ValueRepUN(new DicomTag(0xffffffffffffffffl));
				}
			}
			
			// Overlay VR is corrected from BitsAllocated: 8 forces OB, 16 forces OW, and any other
			// value keeps the VR from the stream.
			if(tagNumber.isOverlayData()) {
				// in overlays it is possible, that a ValueRepOW is as IS, but BitsAllocated is = 8
				int bitsAllocated = dicomContent.getImageModule().getBitsAllocatedAsInt(0);

				if(bitsAllocated == 8 && de instanceof ValueRepOW) {
					// there is only a VR of OW, but BitsAllocated indicate 8
					// create ValueRepOB
					de = new ValueRepOB(tagNumber);
				}

				if(bitsAllocated == 16 && de instanceof ValueRepOB) {
					// there is a VR of ValueRepOB, but ValueRepOW is the correct mapping
					// create ValueRepOW
					de = new ValueRepOW(tagNumber);
				}
			}

			if(tagNumber.isPixelData()) {
				// start of pixel data //
				// in prinzppien there are two kind of
				// pixel data:
				// 1. compressed image, embedded in fragments. 
				//    In this case there is a sequence (SQ)
				//    with a undefined length. Inside there are
				//    items containing the frames of the image.
				// 2. native Pixeluncompressed data. In this case 
				//    we have the data in one chunk
				//    with no sequence and items. All elements have 
				//    explicit vr, and a real length value.
				// The first bytes are peeked to detect the start of
				// a sequence inside an icon image sequence; embedded
				// pixel data is read as a sequence.
				byte[] peek = baa.getBytes(10, false);
				
				// Compares the ten peeked bytes byte-for-byte with sequenceStart; any difference
				// means the data is treated as native pixel data.
				boolean isSequenceStart = ArrayUtils.arraysAreEqual(peek, this.sequenceStart);
				
				// The embedded decoder is switched on only when the sequence start sits inside an
				// icon image sequence. It is set on this transfer syntax object, and nothing in
				// this method sets it back to false.
				if(isSequenceStart && DicomTagNames.TAG_iconImageSequence.equals(dicomContent.getParent())) {
					this.setEmbeddedPixelDecoderEnabled(true);
				}
				
				if(isPixelDataEmbedded()) {
					// Embedded pixel data is always read as a sequence, whatever VR the stream
					// declared.
					de = new ValueRepSQ(tagNumber);
				}
				else {
					// in pixel data it is possible, that a ValueRepOW is as IS, but BitsAllocated is = 8
					int bitsAllocated = dicomContent.getImageModule().getBitsAllocatedAsInt(0);

					if(bitsAllocated == 8 && de instanceof ValueRepOW) {
						// there is only a VR of OW, but BitsAllocated indicate 8
						// create ValueRepOB
						de = new ValueRepOB(tagNumber);
					}

					if(bitsAllocated == 16 && de instanceof ValueRepOB) {
						// there is a VR of ValueRepOB, but ValueRepOW is the correct mapping
						// create ValueRepOW
						de = new ValueRepOW(tagNumber);
					}
				}
			}
			// Both branches attach the list before reading the length and value.
			de.setDicomElements(dicomContent);
			// With a null length the length field is read from the stream; otherwise the given
			// length is used and no length field is read here.
			if(length == null) {
				// evaluate length of the data in this Element
				int tmpLength = de.readLength(baa, ts);
				// get the data
				de.readElement(baa, ts, tmpLength, codecInformation);
			}
			else {
				de.readElement(baa, ts, length, codecInformation);
			}
		}
		return de;
	}
	
	
	/**
	 * For Explicit VR: Read VR field.
	 * 
	 * @param tagNumber		Current data element tag => not used here.
	 * @param baa			Data source.
	 * @return	Returns VR field.
	 */
	@Override
	public final String getVR(DicomTag tagNumber, ByteArrayAccessor baa)  {
		
		// The VR field has a length of 2 bytes.
		return baa.getVRasString(2, true);
	}
	
	
	/**
	 * Method for reading the length field of a DICOM data element from the 
	 * supplied stream. The length is read as an unsigned short with the
	 * specified endian.
	 * 
	 * @param baa	Data source.
	 * @return	Returns the length of the following data in bytes.
	 * @throws UnsupportedDicomObjectException when length is larger than the available bytes
	 */
	@Override
	public final int getLength(ByteArrayAccessor baa) throws UnsupportedDicomObjectException {
		
		// The short length field is two bytes unsigned, so 0 to 65535, and must not exceed the
		// bytes still available.
		int length = this.endian.getUnsignedShort(baa);
		
		if (length > baa.available())
			throw new UnsupportedDicomObjectException("Illegal value of length field: " + length);
		
		return length;
	}


	@Override
	public void skip2BytesIfExplicitVR(ByteArrayAccessor baa) {
		// In explicit VR the two bytes after the VR are skipped here.
		baa.skip(2);
	}


	@Override
	public boolean mustSkippedIfExplicitVR() {
		return true;
	}
	
	

	@Override
	public final byte[] writeVR(String vr, boolean specialVR) {
		if(!specialVR) {
			// VR bytes use the platform default charset. In the special form only the first two
			// bytes are kept, then two zero bytes, e.g. "OB" becomes 'O','B',0,0.
			return vr.getBytes();
		}
		else {
			byte[] returnValue = new byte[4];
			byte[] b = vr.getBytes();
			returnValue[0] = b[0];
			returnValue[1] = b[1];
			return returnValue;
		}
	}


	@Override
	public final int getLengthVRField(boolean specialVR) {
		if(specialVR) {
			// Must match the size of the array returned by writeVR for the same flag.
			return 4;
		}
		else {
			return 2;
		}
	}


	@Override
	public final byte[] writeLengthField(int len, boolean specialVR) {
		if(specialVR) {
			// Special VRs get a four-byte length; all others get a two-byte unsigned length,
			// matching getLengthFieldLength.
			return this.endian.writeInt(len);
		}
		 
		return this.endian.writeUnsignedShort((len));
	}


	@Override
	public int getLengthFieldLength(boolean specialVR) {
		if(specialVR) {
			return 4;
		}
		else {
			return 2;
		}
	}
}
