/*
 * Holds one item of a sequence: either a list of nested elements or, for encapsulated pixel data,
 * one compressed fragment wrapped as a single OB element. read() fills it from a byte accessor
 * using the transfer syntax given at construction. getStreamLength(), getByteStream2() and
 * writeByteStream2() encode it again. Item tags and lengths are written with the first transfer
 * syntax argument, and nested elements with the second. The item inherits the parent list's
 * defined term for character set handling, both while reading and, through getElementAt(), before
 * each element is measured or written.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class DicomItem  {

	/**
	 * Used only by read(), so read() requires an item built with the three-argument constructor.
	 */
	private TransferSyntax elementReader;
	private DicomElementList elements;
	private DicomTag tag;
	// set when the item holds a fragment of encapsulated pixel data
	private ValueRepOB pixelData = null;

	/**
	 * Encoded item length, or -1 when unknown. It is only copied to the fragment's stream length
	 * when it is not -1.
	 */
	private int length = -1;

	static {
		// Runs once when the class loads, so the dictionary is obtained before any item reads
		// elements.
		DicomDictionary.instance();
	}

	/**
	 * Used only by clone(), which fills the fields itself.
	 */
	private DicomItem() {

	}

	public DicomItem(DicomTag tag) {
		elements = new DicomElementList();
		this.tag = tag;
	}

	public DicomItem(DicomTag tag, DicomElementList elements) {
		this.elements = elements;
		this.tag = tag;
	}

	/**
	 * Leaves the element list null until read() creates it.
	 */
	public DicomItem(DicomTag tag, TransferSyntax elementReader, int length) {
		this.elementReader = elementReader;
		this.tag = tag;
		this.length = length;
	}

	public DicomTag getTag() {
		return tag;
	}

	public void read(ByteArrayAccessor accessor, CodecInformation codecInfo, boolean encapsulated, DicomElementList sourceElements) throws UnsupportedDicomObjectException {

		// Starts a fresh list on each call, dropping anything read before.
		elements = new DicomElementList();
		elements.setParent(tag);

		DicomTag actualTag;
		// For an encapsulated fragment, all remaining bytes of the accessor become the fragment,
		// or an empty array when pixel data is skipped. The start cursor and known length are kept
		// as the fragment's stream position.
		if (encapsulated && elementReader.isPixelDataEmbedded()) {
			long data = accessor.getCursor();
			if (codecInfo.isSkipPixelData()) {
				setPixelData(new byte[0]);
			} else {
				setPixelData(accessor.getBytes(accessor.available(), true));
			}
			if (length > -1) {
				pixelData.setStreamStartPosition(data);
				pixelData.setStreamLength(length);
			}
		} else {
			elements.setReachedCharsetTag(false);

			while (!accessor.endReached()) {

				actualTag = elementReader.getDicomTag(accessor);


				// The first tag sorting after Specific Character Set means the item has no charset
				// of its own, so it takes the parent's defined term before this element is
				// decoded.
				if (com.fenvonor.tools.util.i18n.CharsetBypass.isBypass()==false && actualTag.compareTo(DicomTagNames.TAG_specificCharacterSet)>0 && elements.isReachedCharsetTag()==false) {
					elements.setReachedCharsetTag(true);
					elements.setDefinedTerm(sourceElements.getDefinedTerm());

				}

				if (!actualTag.isInItemGroup()) {
					DicomElement de = elementReader.readElement(actualTag, accessor, elementReader, elements, codecInfo);

					// Reaching the charset tag itself only sets the flag, so the parent's term is
					// never copied over the item's own value afterwards.
					if (com.fenvonor.tools.util.i18n.CharsetBypass.isBypass()==false && elements.isReachedCharsetTag()==false)
					{
						if (actualTag.compareTo(DicomTagNames.TAG_specificCharacterSet) == 0) {

							elements.setReachedCharsetTag(true);
						} else if (actualTag.compareTo(DicomTagNames.TAG_specificCharacterSet) > 0) {
							elements.setReachedCharsetTag(true);
							elements.setDefinedTerm(sourceElements.getDefinedTerm());
						}
					}

					// Elements that report themselves invalid are dropped.
					if (de.isValid()) {
						elements.insertDicomElement(de);
					}

				} else if (actualTag.equals(DicomTagNames.TAG_itemDelimitationItem)) {
					// Consumes the delimiter's length field so the accessor ends just past the
					// item.
					elementReader.getInt(accessor);
					break;
				}

			}

		}



	}

	public DicomElementList getElements() {
		return elements;
	}

	/**
	 * Replaces all elements with one OB element of tag 0, and the non-null pixelData is what marks
	 * the item as encapsulated.
	 */
	public void setPixelData(byte[] data) {
		clear();

		pixelData = new ValueRepOB(new DicomTag(0L));
		pixelData.elementName = "PixelData (Part) compressed";
		pixelData.setValue(data);
		elements.insertDicomElement(pixelData);
	}

	public boolean isEncapsulated() {
		return (pixelData != null);
	}


	/**
	 * Must match exactly what getByteStream2() writes, because that method sizes its array from
	 * this value. Nested form: 8 bytes for the item tag and length, each element's bytes, and 8
	 * for the delimiter. Fragment form: 8 plus the value bytes, rounded up to even, e.g. 8 + 1001
	 * = 1009 becomes 1010.
	 */
	public int getStreamLength(TransferSyntax jpegBaseline, TransferSyntax elementReaderParsingTransferSyntax) {

		int l = 0;
		if (!isEncapsulated()) {
			l += 8;
			int n = elements.getSize();
			for (int i = 0; i < n; i++) {
				l += getElementAt(i).getNumberOfBytesInStream(elementReaderParsingTransferSyntax);
			}

			l += 8;
		} else {
			l += 8;
			l += pixelData.getValueNumberOfBytesInStream(jpegBaseline);
			if ((l & 0x01) > 0)
				l++;
		}

		return l;
	}

	public byte[] getByteStream2(TransferSyntax jpegBaseline, TransferSyntax elementReaderParsingTransferSyntax) {
		int byteArraySize = getStreamLength(jpegBaseline, elementReaderParsingTransferSyntax);
		byte[] data = new byte[byteArraySize];

		ByteArrayWriter writer = new ByteArrayWriter(data);

		if (isEncapsulated() == false) {
			int n = elements.getSize();

			writer.write(jpegBaseline.writeDicomTag(DicomTagNames.TAG_item));
			// Length -1 marks an undefined length, ended by the delimitation item written below.
			writer.write(jpegBaseline.writeInt(-1));
			for (int i = 0; i < n; i++) {
				byte[] byteStream = getElementAt(i).getByteStream(elementReaderParsingTransferSyntax);
				writer.write(byteStream);
			}
			writer.write(jpegBaseline.writeDicomTag(DicomTagNames.TAG_itemDelimitationItem));
			writer.write(jpegBaseline.writeInt(0));
		} else {
			writer.write(jpegBaseline.writeDicomTag(DicomTagNames.TAG_item));
			byte[] buff = pixelData.getValue();
			// Odd fragments get a length one larger and a trailing zero byte, e.g. 5 data bytes
			// are written with length 6.
			if ((buff.length & 0x01) > 0) {
				writer.write(jpegBaseline.writeInt(buff.length + 1));
				writer.write(buff);
				writer.write(new byte[] { (byte) 0x00 });
			} else {
				writer.write(jpegBaseline.writeInt(buff.length));
				writer.write(buff);
			}
		}

		writer.destroy();

		return data;
	}

	/**
	 * Same layout as getByteStream2() but appended to the caller's writer. The fragment's length
	 * and value are written by pixelData itself.
	 */
	public void writeByteStream2(TransferSyntax jpegBaseline, TransferSyntax elementReaderParsingTransferSyntax, ByteArrayWriter writer) {

		if (!isEncapsulated()) {
			int n = elements.getSize();

			writer.write(jpegBaseline.writeDicomTag(DicomTagNames.TAG_item));
			writer.write(jpegBaseline.writeInt(-1));
			for (int i = 0; i < n; i++) {
				DicomElement el = getElementAt(i);

				el.writeByteStream(elementReaderParsingTransferSyntax, writer);

			}
			writer.write(jpegBaseline.writeDicomTag(DicomTagNames.TAG_itemDelimitationItem));
			writer.write(jpegBaseline.writeInt(0));
		} else {
			writer.write(jpegBaseline.writeDicomTag(DicomTagNames.TAG_item));
			pixelData.storeValue(jpegBaseline, writer);

		}

	}

	/**
	 * Each element is killed before the list is emptied.
	 */
	public void clear() {
		for (int leEle = 0; leEle < elements.getSize(); leEle++) 
			elements.getDicomElementAt(leEle).kill();

		elements.removeAll();

	}

	public DicomElementList getElementList() {
		return elements;
	}

	public void setElements(DicomElementList elements) {
		this.elements = elements;
	}

	/**
	 * Gives the element a nested list if it lacks one and sets that list to this item's defined
	 * term, so nested values are encoded with the item's charset.
	 */
	private final DicomElement getElementAt(int idx) {
		DicomElement de;
		de = elements.getDicomElementAt(idx);


 		if (de.dicomElements == null)
			de.setDicomElements(new DicomElementList());
		de.dicomElements.setDefinedTerm(elements.getDefinedTerm());
 		

		return de;

	}


	@Override
	protected Object clone() {
		DicomItem er;

		try {
			er = new DicomItem();
			er.length = this.length;
			if (tag != null) 
				er.tag = new DicomTag(tag.getTagNumber());

			if (elementReader != null)
				er.elementReader = TransferSyntax.getTransferSyntax(elementReader.toString());

			if (elements != null)
				er.elements = (DicomElementList) elements.clone();

			if (pixelData != null)
				er.pixelData = (ValueRepOB) pixelData.clone();

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		return er;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((elements == null) ? 0 : elements.hashCode());
		result = prime * result + length;
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		result = prime * result + ((pixelData == null) ? 0 : pixelData.hashCode());
		result = prime * result + ((elementReader == null) ? 0 : elementReader.toString().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DicomItem other = (DicomItem) obj;
		if (elements == null) {
			if (other.elements != null)
				return false;
		} else if (!elements.equals(other.elements))
			return false;
		if (length != other.length)
			return false;
		if (tag == null) {
			if (other.tag != null)
				return false;
		} else if (!tag.equals(other.tag))
			return false;

		if (pixelData == null) {
			if (other.pixelData != null)
				return false;
		} else if (!pixelData.equals(other.pixelData))
			return false;

		if (elementReader == null) {
			if (other.elementReader != null)
				return false;
		} else if (!elementReader.toString().equals(other.elementReader.toString()))
			return false;

		return true;
	}

}
