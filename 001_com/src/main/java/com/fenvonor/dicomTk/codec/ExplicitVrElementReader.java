/*
 * Decodes data elements whose value representation is written as two characters in the stream, and
 * encodes the matching VR and length headers. readElement picks the element type from the
 * dictionary or from the stream VR and corrects it for overlay and pixel data using the parent's
 * Bits Allocated. The element then reads its own length and value through this reader. A short
 * header has a two-byte length; a long one adds two reserved bytes and a four-byte length, and the
 * size and encode methods follow that split.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.UnknownElement;
import com.fenvonor.dicomTk.data.UnknownVrElement;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.tools.core.lang.ArrayUtils;

public final class ExplicitVrElementReader extends TransferSyntax {

	/**
	 * Ten bytes compared with the next bytes of pixel data; a match under an icon image sequence
	 * marks the object as an icon image.
	 */
	private final byte itemTagPattern[] = new byte[] {0,0,-1,-1,-1,-1,-2,-1,0,-32};
	
	
	/**
	 * Uses a LittleEndianCodec and sets no parser.
	 */
	public ExplicitVrElementReader(final String uid) {
		super();
		this.uid = uid;
		this.codec = new LittleEndianCodec();
	}
	
	public ExplicitVrElementReader(final ElementParser parser,final String uid) {
		super();
		this.uid = uid;
		this.codec = new LittleEndianCodec();
		this.parser = parser;
	}
	
	public ExplicitVrElementReader(
			final ValueCodec codec, final ElementParser parser,final String uid) {
		super();
		this.uid = uid;
		this.codec = codec;
		this.parser = parser;
	}
	
	
	/**
	 * Two cases return before any value is read: tag number 0 inside a non-empty parent gives an
	 * UnknownElement with tag 0, and a known tag whose VR the factory cannot map gives one with
	 * tag -1. A non-null useLength replaces the length field, so readLength is skipped.
	 */
	@Override
	public final DicomElement readElement(final DicomTag attribute, final ByteArrayAccessor identifier, final TransferSyntax transferSyntax, final DicomElementList parent,final CodecInformation codecInformation , final Integer useLength) throws UnsupportedDicomObjectException {
		DicomElement element;
		ElementInformation info = this.dictionary.searchElement(attribute);
		
		if(info != null || attribute.isOverlayData()) {
			
			if(attribute.getTagNumber() == 0 && parent.getSize() != 0) {
				return new UnknownElement(new DicomTag(0L));
			}else{
				element = ElementInformation.createElement(readVr(attribute, identifier), attribute);
				if(element != null) {
					// For overlay data, Bits Allocated of the parent's image module overrides the
					// VR read: 8 gives ValueRepOB and 16 gives ValueRepOW. Any other
					// value keeps the element.
					if(attribute.isOverlayData()) {
						int bitsAllocated = parent.getImageModule().getBitsAllocatedAsInt(0);
						
                  if(bitsAllocated == 8 && element instanceof ValueRepOW) {
                     element = new ValueRepOB(attribute);
                  }else if(bitsAllocated == 16 && element instanceof ValueRepOB) {
                     element = new ValueRepOW(attribute);
                  }
                  
					}
					if(attribute.isPixelData()) {
						
						byte[] v = identifier.getBytes(10, false);
                  final boolean matches = ArrayUtils.arraysAreEqual(v, itemTagPattern);
						if(matches) {
							if(DicomTagNames.TAG_iconImageSequence.equals(parent.getParent())) {
	                     setIconImage(true);
	                  }
						}
						// Encapsulated pixel data becomes a SequenceElement whatever VR was read;
						// otherwise the same Bits Allocated correction as for overlays applies.
						if(isEncapsulated()) {
							element = new SequenceElement(attribute);
						}else{
							
							int bitsAllocated = parent.getImageModule().getBitsAllocatedAsInt(0);
							
	                  if(bitsAllocated == 8 && element instanceof ValueRepOW) {
	                     element = new ValueRepOB(attribute);
	                  }else if(bitsAllocated == 16 && element instanceof ValueRepOB) {
	                     element = new ValueRepOW(attribute);
	                  }
						}
						
					}
				}else{
					return new UnknownElement(new DicomTag(-1L));
				}
			}
		}else{
			// not in the dictionary: the VR is taken from the stream
			final String vr = readVr(null, identifier);
			element = ElementInformation.createElement(vr, attribute);
			// An unmapped VR still yields an element: UnknownVrElement keeps the VR string read
			// from the stream.
			if(element == null) {
				element = new UnknownVrElement(attribute, vr);
			}
		}
		element.setDicomElements(parent);
		if(useLength == null) {
			element.readElement(identifier,transferSyntax,element.readLength(identifier,transferSyntax),codecInformation);
		}else{
			element.readElement(identifier,transferSyntax,useLength.intValue(),codecInformation);
		}
		return element;
	}
	
	/**
	 * Reads the two VR characters from the stream; the tag argument is not used.
	 */
	@Override
	public final String readVr(final DicomTag e, final ByteArrayAccessor identifier) {
		return identifier.readString(2, true);
	}
	
	/**
	 * The two-byte unsigned length ranges from 0 to 65535; a length above the bytes still
	 * available throws, e.g. 0x0100 (256) with 200 bytes left.
	 */
	@Override
	public final int readValueLength(final ByteArrayAccessor identifier) throws UnsupportedDicomObjectException {
		int length = codec.readUnsignedShort(identifier);
		if(length > identifier.available()){
			throw new UnsupportedDicomObjectException("Illegal value of length field: " + length);
		}
		return length;
	}

	@Override
	public void skipReservedBytes(final ByteArrayAccessor identifier) {
		identifier.skip(2);
	}

	@Override
	public boolean hasExplicitVr() {
		return true;
	}

	/**
	 * A short VR gives the string's bytes in the platform charset; a long VR gives four bytes, the
	 * first two bytes of value and then two zero bytes, so value must encode to at least two
	 * bytes.
	 */
	@Override
	public final byte[] encodeStringValue(final String value,boolean longVr) {
		if(!longVr) {
			return value.getBytes();
		}
		byte[] a = new byte[4];
		byte[] b = value.getBytes();
		a[0] = b[0];
		a[1] = b[1];
		return a;
	}
	@Override
	public final int getVrHeaderSize(boolean longVr) {
		if(!longVr) {
			return 2;
		}
		return 4;
	}

	/**
	 * The length is written as two bytes for a short header and four for a long one, matching
	 * getLengthFieldSize.
	 */
	@Override
	public final byte[] encodeLength(final int value,boolean longVr) {
		if(!longVr) {
			return codec.writeUnsignedShort(value);
		}
		return codec.writeInt(value);
	}
	
	@Override
	public int getLengthFieldSize(boolean longVr) {
		if(!longVr) {
			return 2;
		}
		return 4;
	}
}
