/*
 * Holds one item of a DICOM sequence: either a list of parsed elements or, for encapsulated pixel
 * data, a single compressed fragment. readFrom fills the item from a byte accessor. It parses
 * nested elements until an item delimitation tag or the end of input, and copies in the parent
 * list's character set term once tags pass Specific Character Set. getStreamLength, getByteStream2
 * and writeByteStream2 encode the item again, following the same layout of item tag, body and, for
 * element lists, a delimiter. The fragment field decides which of the two layouts applies.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.tools.util.i18n.CharsetBypass;

/**
 * Represents a "SQ" DICOM sequence item, which consists of a list of DicomElements.
 */
public class DicomSequenceItem {
	
	static {
		// Runs DicomDictionary.instance() when the class loads, before any item is built or
		// parsed.
		DicomDictionary.instance();
	}

  /**
   * Set by the first two constructors and by setElements; the third constructor leaves it null
   * until readFrom replaces it with a fresh list.
   */
  private DicomElementList elements;

  private DicomTag tag;
  
  private TransferSyntaxCodec encoding;
  
  /**
   * If {@code fragment} is not {@code null}, the element represents 
   * the fragment of an encapsulated pixel data element. 
   */
  private ValueRepOB fragment = null;

  /**
   * Fragment position within the pixel data; the default -1 means none, and readFrom records the
   * stream position and index on the fragment only when this is 0 or more.
   */
  private int index = -1;
	  
  /**
   * This constructor will automatically create a new {@link DicomElementList}.
   */
  public DicomSequenceItem(DicomTag tag) {
    this.elements = new DicomElementList();
    this.tag = tag;
  }

  public DicomSequenceItem(DicomTag tag, DicomElementList elements) {
    this.elements = elements;
    this.tag = tag;
  }

  public DicomSequenceItem(DicomTag tag, TransferSyntaxCodec encoding, int index) {
    this.encoding = encoding;
    this.tag = tag;
    this.index = index;
  }

  public void readFrom(ByteArrayAccessor bis, CodecInformation options, boolean explicitLengthSer, DicomElementList parentElements) throws UnsupportedDicomObjectException  {
      this.elements = new DicomElementList();
      this.elements.setParent(tag);
      // With an explicit length and a codec that can decode, the whole remaining input is one
      // compressed fragment rather than nested elements; when pixel data is skipped an empty array
      // is stored, so the fragment exists but holds nothing.
      if (explicitLengthSer && encoding.canDecode()) {
        // Taken before reading, so it marks where the fragment bytes start.
        long exPos = bis.getPosition();
        if (options.isPixelDataSkipped()) {
          setPixelData(new byte[0]);
        } else {
          setPixelData(bis.readByteArray(bis.remaining(), true));
        }
        if (index > -1) {
          fragment.setStreamPosition(exPos);
          fragment.setFragmentIndex(index);
        }
        return;
      }
      
      // Starts false so that the item's own Specific Character Set, if present, can be noticed
      // before the parent's term is copied in.
      elements.setReachedCharsetTag(false);
        
      while (!bis.isAtEnd()) {
        
        DicomTag tag2 = encoding.readDicomTag(bis);
        
        // Once a tag sorts after Specific Character Set and the item has not set one, the parent's
        // defined term is copied in, so later elements use the inherited character set; the bypass
        // switch turns this off.
        if (!CharsetBypass.isBypass() && tag2.compareTo(DicomTagNames.TAG_specificCharacterSet) > 0) {
          if (!elements.isReachedCharsetTag()) {
            elements.setReachedCharsetTag(true);
            elements.setDefinedTerm(parentElements.getDefinedTerm());
          }
        }
        // Item-group tags are not parsed as elements; the item delimitation ends the item, and any
        // other such tag is read and passed over.
        if (!tag2.isInItemGroup()) {
          DicomElement xe = encoding.parseElement(tag2, bis, encoding, elements, options);
          if (!CharsetBypass.isBypass() && !elements.isReachedCharsetTag() && tag2.compareTo(DicomTagNames.TAG_specificCharacterSet) != 0) {
            if (tag2.compareTo(DicomTagNames.TAG_specificCharacterSet) > 0) {
              elements.setReachedCharsetTag(true);
              elements.setDefinedTerm(parentElements.getDefinedTerm());
            }
          } else if (!CharsetBypass.isBypass() && tag2.compareTo(DicomTagNames.TAG_specificCharacterSet) == 0) {
            // The item carries its own Specific Character Set, so marking it reached stops the
            // parent's term from being copied in later.
            elements.setReachedCharsetTag(true);
          }

          // Elements the parser reports as not valid are dropped.
          if (xe.isValid()) {
            elements.insertDicomElement(xe);
          }
        } else if (tag2.equals(DicomTagNames.TAG_itemDelimitationItem)) {
          // skip the length field of the delimiter
          encoding.readInt16(bis);
          // Returns with the accessor just past the delimiter, leaving any following bytes to the
          // caller.
          return; 
        }
        
      }

  }

  
  public DicomElementList getElements() {
    return elements;
  }

  /**
   * Replaces all existing elements, each killed by clearElements, with one fragment element under
   * tag 0; elements must be non-null here.
   */
  public void setPixelData(byte[] bArr) {
    clearElements();
    fragment = new ValueRepOB(new DicomTag(0L));
    
    fragment.elementName = "PixelData (Part) compressed";;

    fragment.setFragmentData(bArr);
    elements.insertDicomElement(fragment);
  }

  public boolean isFragment() {
    return fragment != null;
  }
  
  /**
   * Length of an encoded sequence item, including the tag and length size.
   */
  public int getStreamLength(TransferSyntaxCodec cs, TransferSyntaxCodec encoding) {
    int l = 0;
    // A list item counts 8 bytes for the item tag and length, each element as encoded by encoding,
    // and 8 for the delimiter; a fragment counts 8 plus its value length under cs, rounded up to
    // even, e.g. 13 value bytes give 8 + 13 = 21, then 22.
    if (!isFragment()) {
      int n = elements.getSize();

      l += 8;
      int ml = 0;
      for (int i = 0; i < n; i++) {
        DicomElement xe = getElementAt(i);
        ml += xe.getNumberOfBytesInStream(encoding);
      }
      l += ml;
      
      // delimiter
      l += 8;
    } else {
      // only the fragment
      l += 8;
      l += fragment.getValueNumberOfBytesInStream(cs);
      if ((l & 1) > 0) {
        l ++;
      }
    }
    
    return l;
    
  }

  public byte[] getByteStream2(TransferSyntaxCodec cs, TransferSyntaxCodec encoding) {
    int l = getStreamLength(cs, encoding);
    // The buffer is sized by getStreamLength, so the bytes appended below must total exactly that
    // length.
    byte[] bs = new byte[l];
    
    ByteArrayWriter bw = new ByteArrayWriter(bs);
    if (!isFragment()) {
      int n = elements.getSize();
      bw.append(cs.encodeTag(DicomTagNames.TAG_item));  // Item Tag
      // An item holding elements is written with undefined length and closed by the delimiter
      // written after its elements.
      bw.append(cs.encodeShortValue(-1)); // 0xffffffff undefined length
      for (int i = 0; i < n; i++) {
        DicomElement xe = getElementAt(i);
        byte[] bs2 = xe.getByteStream(encoding);
        bw.append(bs2);
      }

      bw.append(cs.encodeTag(DicomTagNames.TAG_itemDelimitationItem)); // Delimiter Tag
      bw.append(cs.encodeShortValue(0)); // 0x00000000 length
      
    } else {
      bw.append(cs.encodeTag(DicomTagNames.TAG_item));
      byte[] bs2 = fragment.getFragmentData();

      // Odd fragments are padded with one zero byte and the declared length counts it, e.g. 13
      // data bytes declare 14; this matches the even rounding in getStreamLength.
      if ((bs2.length & 1) > 0) {
        bw.append(cs.encodeShortValue(bs2.length + 1));
        bw.append(bs2);
        bw.append(new byte[] {(byte)0});
      } else {
        bw.append(cs.encodeShortValue(bs2.length));
        bw.append(bs2);
      }
    }
    
    bw.release();
    return bs;
  }

  /**
   * Writes the same layout as getByteStream2 into the caller's writer instead of a new buffer; the
   * fragment's length, data and padding are left to writeFragment.
   */
  public void writeByteStream2(TransferSyntaxCodec cs, TransferSyntaxCodec encoding, ByteArrayWriter bw) {
    if (!isFragment()) {
      int n = elements.getSize();
      bw.append(cs.encodeTag(DicomTagNames.TAG_item));  // Item Tag
      bw.append(cs.encodeShortValue(-1)); // 0xffffffff undefined length
      for (int i = 0; i < n; i++) {
        DicomElement xe = getElementAt(i);
        xe.writeByteStream(encoding, bw);
      }

      bw.append(cs.encodeTag(DicomTagNames.TAG_itemDelimitationItem)); // Delimiter Tag
      bw.append(cs.encodeShortValue(0)); // 0x00000000 length
      
    } else {
      bw.append(cs.encodeTag(DicomTagNames.TAG_item));
      fragment.writeFragment(cs, bw);
    }
  }
 
  
  /**
   * kill runs on every element before the list is emptied.
   */
  public void clearElements() {
    for (int i = 0; i < elements.getSize(); i++) {
      elements.getDicomElementAt(i).kill();
    }
    elements.removeAll();
    
  }
  
  /**
   * Returns the same list as getElements.
   */
  public DicomElementList getElements2() {
    return elements;
  }

  public void setElements(DicomElementList elements) {
    this.elements = elements;
  }

  /**
   * Gives the element a nested list if it lacks one and copies this item's defined term onto it,
   * so both the length computation and the encoding see the item's character set.
   */
  private final DicomElement getElementAt(int i) {
    DicomElement xe = elements.getDicomElementAt(i);
    if (xe.dicomElements == null) {
    	xe.setDicomElements(new DicomElementList());
    }
    xe.dicomElements.setDefinedTerm(elements.getDefinedTerm());
    return xe;
  }

}
