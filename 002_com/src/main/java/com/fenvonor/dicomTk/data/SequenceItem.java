package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.tools.util.locale.CharsetConstants;

/**
 * This class is a value representative for SQ instances.
 * It contains the content of the sequenced items and provides methods for 
 * the handling of these elements.
 */
public class SequenceItem {
	
    private TransferSyntax ts;
	private DicomElementList dicomContent;
	private DicomTag parentDicomTag;
	private ValueRepOB pixelData=null;
	/**
	 * -1 means no stream length is known. Only then does readSQItem skip recording fragment
	 * positions for pixel data.
	 */
	private int length=-1;  // the length of the item as in the stream. 
	
	static {
		// Loading this class forces the dictionary instance to be created.
		DicomDictionary.instance();
	}
	
	
	private SequenceItem() {}
	
	public SequenceItem(final DicomTag parent) {
		dicomContent = new DicomElementList();
		parentDicomTag = parent;
	}


	public SequenceItem(final DicomTag parent, final DicomElementList _dicomContent) {
		dicomContent = _dicomContent;
		parentDicomTag = parent;
	}

	
	/**
	 * ts is set only by this constructor, and readSQItem needs it. Items built through the other
	 * constructors cannot be read from a stream.
	 */
	public SequenceItem(final DicomTag parent, final TransferSyntax _ts, final int length) {
		ts = _ts;
		parentDicomTag = parent;
		this.length = length;
	}
	
	
	/**
	 * Returns the dicom tag of the parent sequence.
	 */
	public DicomTag getParentDicomTag() {
		return parentDicomTag;
	}


	/**
	 * Reads an object of DICOM type Sequence Item (FFFE,E000) from the given stream.
	 * 
	 * @param baa					stream to read the item data from.
	 * @param codecInformation		the codec information that should be used.
	 * @param _pixelData	        if true, the sequence item is actually nested pixel data
	 * 								encoded in this form to allow for fragmentiation of the byte stream.
	 * @param parent				the parent (dicom file level) dicom element list.
	 * 
	 * @throws UnsupportedDicomObjectException If an unsupported DICOM object is found in the given stream.
	 */
	public void readSQItem(ByteArrayAccessor baa, CodecInformation codecInformation,
							boolean _pixelData, DicomElementList parent)
	throws UnsupportedDicomObjectException 
	{
		DicomElement de;
		dicomContent = new DicomElementList();
		dicomContent.setParent(parentDicomTag);

		// For pixel data, the item takes every remaining byte of baa as one value. baa must
		// therefore be bounded to this item.
		if (_pixelData && ts.isPixelDataEmbedded()) {
			// pixel data handling
			long streamStartPosition = baa.getCursor();
			if (codecInformation.isSkipPixelData()) {
				setData(new byte[0]);
			} else {
				setData(baa.getBytes(baa.available(),true));
			}

			// The start position and length are kept only when the stream length is known.
			if (length > -1) {
				// we read the pixel data as encapsulated pixel data
				// set fragements such that they can be easily accessed
				// later on in case of partial decompression.
				pixelData.setStreamStartPosition(streamStartPosition);
				pixelData.setStreamLength(length);
			}
			return;
		}

		// Reset for each item, so a charset decision from a previous item does not carry over.
		dicomContent.setReachedCharsetTag(false); // do it for eacht single sequence item
		
		while (!baa.endReached()) {
			DicomTag currentTag = ts.getDicomTag(baa);

			// cache if charset tag found in sequenzes
			if (!CharsetConstants.ignoreCharsetStrategy() && currentTag.compareTo(DicomTagNames.TAG_specificCharacterSet) > 0 
					&& !dicomContent.isReachedCharsetTag()) {
				dicomContent.setReachedCharsetTag(true);
				dicomContent.setDefinedTerm(parent.getDefinedTerm());
			}

			if (!currentTag.isInItemGroup()) {				
				de = ts.readElement(currentTag, baa, ts, dicomContent, codecInformation);
				
		        if (!CharsetConstants.ignoreCharsetStrategy() && !dicomContent.isReachedCharsetTag()) {
		        	// The item's own Specific Character Set tag stops the parent's term from being
		        	// inherited.
		        	if (currentTag.compareTo(DicomTagNames.TAG_specificCharacterSet) == 0) {
			        	dicomContent.setReachedCharsetTag(true);
			        }
		        	else
		    		// specificCharacterSet tag not reached yet but own tag is bigger
		    		if (currentTag.compareTo(DicomTagNames.TAG_specificCharacterSet) > 0) {
		    			dicomContent.setReachedCharsetTag(true);
		    			dicomContent.setDefinedTerm(parent.getDefinedTerm());
		    		}
		        }
		        
				if (de.isValid()) {
					dicomContent.insertDicomElement(de);
				}
			}
			else {
				// we are in item group
				if (currentTag.equals(DicomTagNames.TAG_itemDelimitationItem)) {
					// Consumes the 4 byte zero length, so the cursor ends right after the item.
					ts.getInt(baa); // [0x00000000]
					return;
				}
			}
		}
	}
	

	/**
	 * Returns the content of the sequenced item as DicomElementList instance.
	 * @return DicomElementList  the dicom element list
	 * 
	 */
	public DicomElementList getValue() {
		return dicomContent;
	}

	
	/**
	 * Sets the sequence item data to be pixel data.
	 * If already data in content, we free the sequence array.
	 * 
	 * @param data
	 */
	public void setData(final byte[] data) {
		// Existing content is released first, so a pixel data item holds exactly this one element.
		// Requires dicomContent to be non-null.
		kill();
		
		pixelData = new ValueRepOB(new DicomTag(0L));
		pixelData.elementName = "PixelData (Part) compressed";
		pixelData.setValue(data);
		dicomContent.insertDicomElement(pixelData);
	}

	
	public boolean isPixelData() {
		return pixelData != null;
	}
	

	/**
	 * Returns the number of bytes that this element requires when it is
	 * stored in a byte stream.
	 * @param tsMain only needed for the length calculation of possibly
	 * contained pixel data.
	 * @param tsItems sequence item streaming code shall be in this transfer syntax.
	 */
	public int getNumberOfBytesInStream(final TransferSyntax tsMain, final TransferSyntax tsItems) {
		int n = 0;
		if (!isPixelData()) {
			// 8 bytes = item tag plus its 4 byte undefined length.
			n += 8;
	
			int length = dicomContent.getSize();
			
			int byteLen=0;
			DicomElement de;
			
			for (int i=0; i < length; i++) {				
				de = getElementWithParentDefinedTerm(i);
				byteLen += de.getNumberOfBytesInStream(tsItems);
			}
			
			n += byteLen;
			
			// For example, two elements of 10 and 14 bytes give 8 + 24 + 8 = 40.
			n += 8; // item delimitertag
		}
		else {
			// 8 bytes = item tag plus length, followed by the value padded to even. For example, a
			// 1001 byte value gives 1009, padded to 1010.
			n = 8+pixelData.getValueNumberOfBytesInStream(tsMain);
			if ((n & 1) > 0) n++; // pad to even
		}
		return n;
	}
	
	
	/**
	 * Returns the content of the element as byte array.
	 * @param tsMain only needed for handling of possibly contained pixel data.
	 * @param tsItems sequence item streaming code shall be in this transfer syntax.
	 */
	public byte[] getByteStream(final TransferSyntax tsMain, final TransferSyntax tsItems) {
		// The buffer is sized exactly from getNumberOfBytesInStream, so both methods must write
		// the same layout.
		int fieldLength = getNumberOfBytesInStream(tsMain, tsItems);
		byte[] res = new byte[fieldLength];
		ByteArrayWriter baw = new ByteArrayWriter(res);
		if (!isPixelData()) {
			int length = dicomContent.getSize();
			DicomElement de;
			
			// write SQItem Tag
			baw.write(tsMain.writeDicomTag(DicomTagNames.TAG_item));
			// followed by (FFFFFFFF)
			baw.write(tsMain.writeInt(-1));
			
			for (int i=0; i < length; i++) {
				de = getElementWithParentDefinedTerm(i);
				baw.write(de.getByteStream(tsItems));
			}
			// Item tags and lengths use tsMain, while the contained elements use tsItems.
			baw.write(tsMain.writeDicomTag(DicomTagNames.TAG_itemDelimitationItem));
			baw.write(tsMain.writeInt(0));
		}
		else {
			// write SQItem Tag
			baw.write(tsMain.writeDicomTag(DicomTagNames.TAG_item));
			byte[] data = pixelData.getValue();
			// An odd-length fragment gets one zero pad byte, and its stated length is rounded up
			// to stay even.
			if ((data.length & 1) > 0) {
				baw.write(tsMain.writeInt(data.length+1));
				baw.write(data);
				byte[] extraByte = {0x00};
				baw.write(extraByte);
				
			}
			else {
				baw.write(tsMain.writeInt(data.length));
				baw.write(data);
			}
		}
		baw.destroy();
		return res;
	}
	

	/**
	 * Stores the content of the element in the given byte array writer.
	 * 
	 * @param tsMain is only needed for handling of possibly contained pixel data.
	 * @param tsItems sequence item streaming code shall be in this transfer syntax.
	 * @param baw  the ByteArrayWriter instance.
	 */
	public void writeByteStream(final TransferSyntax tsMain, final TransferSyntax tsItems, final ByteArrayWriter baw) {
		if (!isPixelData()) {			
			int length = dicomContent.getSize();
			DicomElement de;
			
			// write SQItem Tag
			baw.write(tsMain.writeDicomTag(DicomTagNames.TAG_item));
			// followed by (FFFFFFFF)
			baw.write(tsMain.writeInt(-1));
			
			for (int i=0; i < length; i++) {				
				de = getElementWithParentDefinedTerm(i);
				de.writeByteStream(tsItems, baw);
			}
			baw.write(tsMain.writeDicomTag(DicomTagNames.TAG_itemDelimitationItem));
			baw.write(tsMain.writeInt(0));
		}
		else {
			// write SQItem Tag
			baw.write(tsMain.writeDicomTag(DicomTagNames.TAG_item));
			pixelData.storeValue(tsMain, baw);
		}
		
	}	
	
	
	public void kill() {
		DicomElement de;
		for (int i=0; i < dicomContent.getSize(); i++) {
			de = dicomContent.getDicomElementAt(i);
			de.kill();
		}
		dicomContent.removeAll();
	}

	
	public DicomElementList getDicomElementList() {
		return dicomContent;
	}
	
	
	public void setDicomElementList(final DicomElementList _dicomContent) {
		dicomContent = _dicomContent;
	}
	
	
	/**
	 * Returns the element at the given index and set this defined term
	 * to that of the current element list.
	 */
	private final DicomElement getElementWithParentDefinedTerm(final int index) {
		final DicomElement element = dicomContent.getDicomElementAt(index);
		
		// A list is created when missing, so the defined term can be set. This changes the stored
		// element.
		if (element.dicomElements == null) {
			element.setDicomElements(new DicomElementList());
		}
		
		element.dicomElements.setDefinedTerm(dicomContent.getDefinedTerm());
		
		return element;
	}
	
	
	/**
	 * Clones this instance.
	 * 
	 * @return a copy of this instance.
	 */
	@Override
	protected Object clone() {
		try {
			SequenceItem clone = new SequenceItem();
			
			clone.length = length;
			
			if (parentDicomTag != null) {
				clone.parentDicomTag = new DicomTag(parentDicomTag.getTagNumber());
			}
			
			if (ts != null) {
				// The transfer syntax is looked up again by its name rather than copied.
				clone.ts = TransferSyntax.getTransferSyntax(ts.toString());
			}
			
			if (dicomContent != null) {
				clone.dicomContent = (DicomElementList) dicomContent.clone();
			}
			
			if (pixelData != null) {
				clone.pixelData = (ValueRepOB) pixelData.clone();
			}
			
			return clone;
		}
		catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	
	/**
	 * Calculates <code>this</code>' hash code.
	 * 
	 * @return this instance's hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dicomContent == null) ? 0 : dicomContent.hashCode());
		result = prime * result + length;
		result = prime * result + ((parentDicomTag == null) ? 0 : parentDicomTag.hashCode());
		result = prime * result + ((pixelData == null) ? 0 : pixelData.hashCode());
		// ts is compared by its string form both here and in equals, keeping hashCode consistent
		// with equals.
		result = prime * result + ((ts == null) ? 0 : ts.toString().hashCode());
		return result;
	}

	
	/**
	 * Checks this and the given instance for equality.
	 * 
	 * @param obj	the instance to check for.
	 * 
	 * @return <code>true</code> if <code>this</code> and <code>obj</code> are equal,
	 *  otherwise <code>false</code>.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

        if (obj == null) return false;

        if (getClass() != obj.getClass()) return false;
        
        final SequenceItem other = (SequenceItem) obj;
        
		if (dicomContent == null) {
			if (other.dicomContent != null)
				return false;
		} else if (!dicomContent.equals(other.dicomContent))
			return false;
		if (length != other.length)
			return false;
		if (parentDicomTag == null) {
			if (other.parentDicomTag != null)
				return false;
		} else if (!parentDicomTag.equals(other.parentDicomTag))
			return false;
		if (pixelData == null) {
			if (other.pixelData != null)
				return false;
		} else if (!pixelData.equals(other.pixelData))
			return false;
		if (ts == null) {
			if (other.ts != null)
				return false;
		} else if (other.ts == null || !ts.toString().equals(other.ts.toString()))
			return false;
		return true;
	}
}
