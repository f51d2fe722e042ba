package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.charset.CharsetLookup;
import com.fenvonor.dicomTk.charset.SpecificCharacterSet;
import com.fenvonor.dicomTk.charset.SpecificCharset;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.tools.lang.HashCodeBuilder;
import com.fenvonor.tools.util.i18n.CharsetBypass;

import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

/**
 * The container for all tags and its data of one data set, also known as item of 
 * a sequence. The elements are thus sorted when added via the public methods
 * or the internal adding mechanism.
 */
public class DicomElementList implements Cloneable, Iterable<DicomElement>
{
	/**
	 * Kept in ascending tag order with at most one element per tag; both binary searches below
	 * depend on this.
	 */
	protected final Vector<DicomElement>	elements;
	private ImageModule							imageModule;
	private SopCommonModule						sopCommonModule;
	private com.fenvonor.dicomTk.util.ContextHolder		parsedImageInformation;
	private DicomTag 								parent = null;
	private SpecificCharset 						definedTerm;
	/**
	 * Starts true, so a list built in memory reads its charset from (0008,0005) on demand; a
	 * stream reader can clear it.
	 */
	private boolean 								reachedCharsetTag = true;
	
	/**
	 * The standard constructor. The sorted vector is initialized with a size of 80.
	 */
	public DicomElementList()
	{
		elements = new Vector<>(80);		
	}

	/**
	 * Copies only those elements specified
	 * @param list 			The list from which to copy from. Shall not be null.
	 * @param referenceList	A list of DicomTags which to copy
	 * @return	A new DicomElementList only containing the copied elements.
	 */
	public static DicomElementList getCopy(DicomElementList list, Vector<DicomTag> referenceList)
	{
		DicomElementList elementList = new DicomElementList();
		for(int i = 0; i < list.elements.size(); i++)
		{
			DicomElement element = list.elements.get(i);
			// Matching goes by DicomTag.equals, i.e. by tag number; elements are cloned, so the
			// copy shares no element with the source.
			if(referenceList.contains(element.getDicomTag()))
				elementList.insertDicomElement((DicomElement) element.clone());
		}
		return elementList;
	}
	
	/**
	 * The elements of this sorted vector {@link DicomElement} can be accessed by this accessor.
	 * @return The underlying Vector used for storage
	 */
	public Vector<DicomElement> getDicomElements()
	{
		// This is the live vector: changes made through it skip sorting and the parent link, so
		// callers must keep ascending tag order for lookups to work.
		return elements;
	}

	/**
	 * Inserts in tag order and replaces an element with the same tag, detaching the old one. This
	 * relies on DicomElement.compareTo being positive when the receiver's tag is lower, matching
	 * the ascending order the binary search expects.
	 */
	private final void addObject(DicomElement object)
	{
		int i;
		int size;
		
		if ((size = elements.size()) > 0)
		{
			// A tag beyond the last one is appended at once; a strictly sorted list cannot already
			// hold it, so the duplicate check is skipped.
			if (elements.lastElement().compareTo(object) > 0)
			{
				elements.addElement(object);
				object.setDicomElements(this);
				return;
			}
			
			// notify the elements before objects get actually replaced
			int pos = getElementIndex(object.getDicomTag());
			if(pos != -1)
			{				
				elements.get(pos).setDicomElements(null);
				if(!(object instanceof SequenceElement))
				{				
					// simply replace an old element without sorting
					elements.setElementAt(object, pos);
					object.setDicomElements(this);
					return;
				}
				else
				{
					// a sequence is removed and inserted anew below
					elements.remove(pos);
					// Keeps the scan bound equal to the shrunken vector, which may now be empty.
					--size;
				}
			}			
			
			i = 0;
			// Removing a replaced sequence can leave the list empty; the element then goes in at
			// index 0.
			if (!elements.isEmpty())
			{
				// advance while the current element orders before the one to be inserted
				DicomElement elt = elements.elementAt(0);
				// The bound size - 1 keeps elementAt(i) in range. For example, with tags 10, 20,
				// 30 and a new 25, the scan stops at i = 2 on 30, which does not order before 25,
				// so 25 goes in at 2.
				for (; i < size - 1 && elt.compareTo(object) > 0; i++, elt = elements.elementAt(i))
				{
				}
				
				// the last examined element may still order before the new one
				if (elt.compareTo(object) > 0)
					i++;
			}
			elements.insertElementAt(object, i);
			object.setDicomElements(this);
		}
		else
		{
			elements.addElement(object);
		}
		object.setDicomElements(this);
	}

	/**
	 * Removal goes by Vector.removeElement, i.e. by equals, not by tag; null is ignored.
	 */
	private void removeObject(DicomElement object)
	{
		if (object != null)
		{
			elements.removeElement(object);
			object.setDicomElements(null);
		}
	}

	/**
	 * Removes all elements. 
	 */
	public void removeAll()
	{
		// Only the vector is emptied; cached modules, the charset and the elements' back links are
		// left as they are.
		elements.removeAllElements();
	}

	/**
	 * @return	The number of elements in this list.
	 */
	public int getSize()
	{
		return elements.size();
	}

	/**
	 * Retrieves a reference to the element like the given tag.  
	 * Rather a binary search than the vector method is used. 
	 * 
	 * @param tag The tag in question.
	 * @return A matching element from this list, or null, if no such exists.
	 */
	private final DicomElement getElementLike(DicomTag tag)
	{
		if(tag == null)
			return null;
		
		int min = 0;
		int max = elements.size() - 1;
		while(min <= max)
		{
			final int mid = (min + max) >> 1;
			DicomElement elt = elements.elementAt(mid);
			// A lower tag at mid means the target lies to the right, so this only works on a
			// vector ascending by tag.
			int comp = elt.getDicomTag().compareTo(tag);
			if(comp < 0)
				min = mid + 1;
			else if(comp > 0)
				max = mid - 1;
			else if(comp == 0)
				return elt;
		}
		return null;
	}
	
	/**
	 * Retrieves the index of the element like the given tag.  
	 * <p>A binary search is preferred instead of the {@link Vector#indexOf(Object)} method.</p> 
	 * 
	 * @param tag the tag in question.
	 * @return	The index of a matching element from this list, or -1, if no such element exists.
	 */
	private final int getElementIndex(DicomTag tag)
	{
		if(tag == null)
			return -1;
		
		int min = 0;
		int max = elements.size() - 1;
		while(min <= max)
		{
			// Same search as getElementLike, but it returns the position so addObject can replace
			// or remove in place.
			final int mid = (min + max) >> 1;
			DicomElement elt = elements.elementAt(mid);
			int comp = elt.getDicomTag().compareTo(tag);
			if(comp < 0)
				min = mid + 1;
			else if(comp > 0)
				max = mid - 1;
			else if(comp == 0)
				return mid;
		}
		return -1;
	}
	
	/**
	 * Checks whether an element of this list has the same tag as the parameter
	 * @param tagNumber	One long value specifying the tag in question.
	 * @return	Whether an element with a matching tag exists.
	 */
	public final boolean hasDicomElement(long tagNumber)
	{
		// DicomTag masks the long to 32 bits, so higher bits are ignored in the lookup.
		return hasDicomElement(new DicomTag(tagNumber));
	}	
	
	/**
	 * Checks whether an element of this list has the same tag as the parameter
	 * @param tag	The tag in question.
	 * @return	Whether an element with the same tag exists.
	 */
	public final boolean hasDicomElement(DicomTag tag)
	{
		return getElementLike(tag) != null;
	}	
	
	/**
	 * Retrieves a reference to the element like the given tag. 
	 * @param tagNumber One long specifying the tag in question.
	 * @return A matching element from this list, or null, if no such exists.
	 */
	public final DicomElement getDicomElement(long tagNumber)
	{
		return getElementLike(new DicomTag(tagNumber));
	}
	
	/**
	 * Retrieves a reference to the element like the given tag. 
	 * @param tag The tag in question.
	 * @return A matching element from this list, or null, if no such exists.
	 */
	public DicomElement getDicomElement(DicomTag tag)
	{
		return getElementLike(tag);
	}

	/**
	 * Retrieves a reference to the element of position. 
	 * @param position	The position from 0 to {@link #getSize()} of the element in question.
	 * @return	The element at the given position.
	 */
	public DicomElement getDicomElementAt(int position)
	{
		// Valid positions are 0 to getSize() - 1; any other makes Vector throw
		// ArrayIndexOutOfBoundsException.
		return elements.elementAt(position);
	}

	/**
	 * Inserts an element into this {@link DicomElementList}
	 * @param element	The element to be inserted.
	 * @return	This DicomElementList for chain-calls.
	 */
	public DicomElementList insertDicomElement(DicomElement element)
	{
		 // A null element is ignored; an element whose tag is already present replaces the
		 // existing one.
		 if (element != null)
			 addObject(element);
		 return this;
	}

	/**
	 * Removes an element from this {@link DicomElementList}
	 * @param element	The element to be removed.
	 */
	public void removeDicomElement(DicomElement element)
	{
		this.removeObject(element);
	}
	
	/**
	 * Removes an element of a specified tag, if such exists.
	 * @param tag	The tag in question.
	 */
	public void removeDicomElement(DicomTag tag)
	{
		this.removeObject(getDicomElement(tag));
	}
	
	@Override
	public Object clone()
	{
		// Only the elements are copied; parent, charset, flag and cached modules start with a new
		// list's defaults. One failing element clone makes the whole result null.
		DicomElementList list = new DicomElementList();
		int num = elements.size(); // scan every element and clone it
		try
		{			
			for (int i = 0; i < num; i++)
			{
				list.insertDicomElement((DicomElement) this.getDicomElementAt(i).clone());
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return list;
	}
	
	/**
	 * Adds an attribute to this DicomElementList based on the tag. 
	 * The encoding strategy shall conform to information taken from the DicomDictionary.
	 * If the tag is not listed, an element of type UN is created.   
	 * @param tag The tag to create the element for. May be null.
	 */
	public void addAttribute(DicomTag tag)
	{
		DicomElement element = null;
		ElementInformation info = DicomDictionary.instance().searchElement(tag);
		if(info == null) // no info found
			element = ElementInformation.createElement("UN", tag);		// hence create a common UN element
		else
			element = info.createElement();
		// An element already present with this tag is replaced by the new, empty one.
		insertDicomElement(element);
	}

	/**
	 * An algorithm to access all tags defined in the ImageModule. All tags
	 * are searched for and made available in the ImageModule class for later
	 * access. Thus the auxiliary class eliminates the need to search for those
	 * tags needed quite independently.
	 * 
	 * @return	A reference to the {@link ImageModule} constructed
	 * 			from the underlying data sets 
	 */
	public ImageModule getImageModule()
	{
		// Built on the first request and then reused; later changes to the list do not create a
		// new module.
		if(imageModule == null)
			imageModule = new ImageModule(this);
		return imageModule;
	}
	
	/**
	 * An algorithm to access all tags defined in the SOPCommonModule. All tags
	 * are searched for and made available in the SopCommonModule class for later
	 * access. Thus the auxiliary class eliminates the need to search for those
	 * tags needed quite independently.
	 * 
	 * @return	A reference to the {@link SopCommonModule} constructed
	 * 			from the underlying data sets 
	 */
	public SopCommonModule getSOPCommonModule()
	{
		// Built on the first request and then reused for later calls.
		if(sopCommonModule == null)
			sopCommonModule = new SopCommonModule(this);
		return sopCommonModule;
	}
	
	/**
	 * Determines how much every element of this {@link DicomElementList} will 
	 * occupy when writing it directly to a byte array. May be used to reserve 
	 * enough space before creation of a byte arrays.
	 * <p>See {@link DicomElement#getNumberOfBytesInStream(com.fenvonor.dicomTk.codec.TransferSyntax)}</p>
	 *
	 * @param transferSyntaxUID		The transfer syntax in which the bytes are to be calculated.
	 *                              Shall be a valid SyntaxUID, e.g.
	 *                              "1.2.840.10008.1.2.1" for the transfer syntax
	 *                              "Little Endian Explicit VR".
	 * @return	How many bytes this DicomElementList will occupy as an array of bytes.
	 * 			Supposedly the minimum size of such an array.
	 * @throws 	UnsupportedTransferSyntaxException, 
	 * 			if a TransferSyntax is unknown or not supported by this library.
	 */
	public int getByteArraySizeForAllElements(String transferSyntaxUID) throws UnsupportedTransferSyntaxException
	{
		// Unsupported syntaxes are rejected before fromUid is reached.
		if(!TransferSyntax.isValidTransferSyntax(transferSyntaxUID))
			throw new UnsupportedTransferSyntaxException();
		
		return getByteArraySizeForAllElements(TransferSyntax.getTransferSyntax(transferSyntaxUID));
	}
	
	/**
	 * Determines how much every element will occupy when writing it directly
	 * to a byte array. May be used to reserve enough space before creation
	 * of a byte arrays.
	 * <p>See {@link DicomElement#getNumberOfBytesInStream(com.fenvonor.dicomTk.codec.TransferSyntax)}</p>
	 * 
	 * @param transferSyntax	the {@link TransferSyntax} to calculate the
	 * 							number of bytes for.
	 * @return	The number of bytes output
	 */
	public int getByteArraySizeForAllElements(TransferSyntax transferSyntax)
	{
		int length = this.getSize(); // scan every element and calculate its overall length
		int numberOfBytes = 0;
		
		for (int i = 0; i < length; i++)
			numberOfBytes += this.getDicomElementAt(i).getNumberOfBytesInStream(transferSyntax);
		return numberOfBytes;
	}
	
	/**
	 * Unused elements with private tags added by the producer
	 * can be removed with this algorithm. Private tags shall be those
	 * elements with an odd group number with the exception of groups 1,3,5,7
	 * and FFFF.
	 * Thus 0001 from 0001,0000 is never a private tag, but 0009 always is.
	 * <p>Sequences that are left empty due to the removal are likewise removed.
	 * Thus if a private element resides spare inside one data set sequence,
	 * the complete sequence is removed.</p>
	 *
	 * @return The number of removed elements (counting the recursively removed elements too).
	 */
	public int removePrivateTags()
	{
		// The count covers each removed private tag, each emptied item and each removed sequence.
		// For example, a sequence whose only item holds just (0009,0010) adds 3.
		DicomElement elt;
		DicomTag tag;
		int i = 0;
		int group;
		int elements = 0;
		while(i < getSize() )
		{
			elt = getDicomElementAt(i);
			tag = elt.getDicomTag();
			group = tag.getGroupNumber();
			// Only even-group sequences are searched; odd-group sequences from group 0009 on are
			// removed whole by the branch below.
			if(group % 2 == 0 && elt instanceof SequenceElement)
			{
				int num = 0;
				while(num < ((SequenceElement)elt).countItems())
				{
					try
					{
						DicomElementList list = ((SequenceElement)elt).getElementsOfItem(num);
						elements += list.removePrivateTags();
						if(list.getSize() == 0) // an empty sequence is useless data for us
						{
							((SequenceElement)elt).removeItemAt(num);
							++elements;
						}
						else
						{
							++num;
						}
					}
					catch(NoValidValueIndexException e)
					{
						// An item that cannot be read is left in place and skipped.
						++num;
					}
				}
				if(((SequenceElement)elt).countItems() == 0) // if empty, remove but don't omit following position
				{
					// This also drops a sequence that had no items to begin with.
					removeDicomElement(elt);
					++elements;
				}
				else ++i;
				continue;
			}
			else if(group % 2 == 1
						&& group != 0x0001 && group != 0x0003
						&& group != 0x0005 && group != 0x0007
						&& group >= 0x0009 && group != 0xFFFF)
			{
				// Because group >= 0x0009 is required, odd groups below 0x0009 and group 0xFFFF
				// stay.
				removeDicomElement(elt);
				++elements;
				// i is not advanced, because the next element has moved into position i.
				continue;
			}
			++i;
		}
		return elements;
	}

	/**
	 * Dicom data sets may have content that is not listed in the DICOM
	 * standard. Hence the tags are private or otherwise valid but
	 * not covered by the dictionary.
	 * <p>This algorithm removes all tags that are not covered by the universal
	 * DICOM dictionary {@link DicomDictionary}.
	 * Note that also retired tags are covered by the dictionary.</p>
	 * <p><b>No sequences are scanned for this, only the top-most items.</b></p>
	 * 
	 */
	public void removeUnknownTags()
	{
		DicomElement elt;
		DicomDictionary dict = DicomDictionary.instance();
		int i = 0;	
		while(i < getSize())
		{
			elt = getDicomElementAt(i);
			// Only the top level is checked; after a removal i stays, as the next element shifts
			// into its place.
			if(dict.searchElement(elt.getDicomTag()) == null)
				removeDicomElement(elt);
			else ++i;
		}			
	}

	/**
	 * @return The parsed image information associated with this dicom element list.
	 */
	public com.fenvonor.dicomTk.util.ContextHolder getParsedImageInformation()
	{
		return parsedImageInformation;
	}

	/**
	 * Associates parsed image information with this dicom element list.
	 */
	public void setParsedImageInformation(
			com.fenvonor.dicomTk.util.ContextHolder parsedImageInformation)
	{
		this.parsedImageInformation = parsedImageInformation;
	}
	
	@Override
	public String toString()
	{
		// super.toString() appends the class name and identity hash.
		return "[Element Count:" + getDicomElements().size() + "]"
				+ super.toString();
	}
	
	/**
	 * All element strings and values are dumped to a string with one line
	 * per {@link DicomElement}.
	 */
	public String dumpToString()
	{
		StringBuilder out = new StringBuilder();
		for(DicomElement dicomElement : elements)
		{
			DicomElement elt = dicomElement;
			out.append(elt);
			out.append("\n");
		}
		return out.toString();
	}
	
	/**
	 * The charset is retrieved from the first DICOM attribute of each item.
	 * The charset may be used to convert the strings from a byte array or
	 * vice-versa.
	 * 	
	 * @return If not yet read, the attribute (0008,0005) is sought for and read.
	 * 	If not found, the charset for {@link SpecificCharacterSet#getDefault()} is returned.	
	 */
	public SpecificCharset getDefinedTerm()
	{
		// With the bypass on, the stored value is returned without any lookup and may be null.
		if(CharsetBypass.isBypass())
			return definedTerm;
		
		if(definedTerm == null)
		{
			// The charset is resolved once and cached. If the flag was cleared, null is returned
			// until setDefinedTerm is called.
			if( isReachedCharsetTag() )
			{			
				definedTerm = CharsetLookup.charsetFor(readSpecificCharacterSet());
			}
		}
		return definedTerm;
	}	
	
	/**
	 * The charset is retrieved from the first DICOM attribute of each item.
	 * The charset may be used to convert the strings from a byte array or
	 * vice-versa.
	 * 
	 * @param definedTerm the new charset for this data set.
	 * 	If the charset is not valid, the effects are undefined. 
	 */
	public final void setDefinedTerm(SpecificCharset definedTerm)
	{
		// Under the bypass the call is ignored, so the stored charset stays unchanged.
		if(CharsetBypass.isBypass())
			return;		
		
		this.definedTerm = definedTerm;
	}
	
	/**
	 * Only the first value selects the charset; a missing tag, no values or a null from fromString
	 * yield the default.
	 */
	private final SpecificCharacterSet readSpecificCharacterSet()
	{
		DicomElement elt;
		String[] val;
		SpecificCharacterSet result = null;		
		if((elt = getDicomElement(BaseDicomTagNames.TAG_specificCharacterSet)) != null){
			if((val = elt.getValues()) != null && val.length > 0)
			{
				result = SpecificCharacterSet.fromString(val[0]);
				// Several values mean code extensions are in use, so a default first value maps to
				// ISO_2022_IR_6 rather than the plain default.
				if(val.length > 1 && SpecificCharacterSet.getDefault().equals(result))
					result = SpecificCharacterSet.ISO_2022_IR_6; //sequence of unspecified
			}
		}		
		return result != null ? result : SpecificCharacterSet.getDefault();
	}
	
	/**
	 * This flag is delivered with the strings read from a dicom stream.
	 * 
	 * <p>
	 * If a dicom stream is read and the charset has already been specified
	 * before reaching the specified character set tag or if reading can not be completed,
	 *  then this flag remains <i>false</i> and the charset might not be
	 * specified. Otherwise this flag is created <i>true</i>
	 * </p>
	 * @return whether the specific character set tag has been reached
	 */
	public final boolean isReachedCharsetTag()
	{
		return reachedCharsetTag;
	}

	/**
	 * This flag is delivered with the strings read from a dicom stream.
	 * 
	 * <p>
	 * If a dicom stream is read and the charset has already been specified
	 * before reaching the specified character set tag or if reading can not be completed,
	 *  then this flag remains <i>false</i> and the charset might not be
	 * specified. Otherwise this flag is <i>true</i>
	 * </p>
	 * @param reachedCharsetTag whether the specific character set tag has been reached
	 */
	public final void setReachedCharsetTag(boolean reachedCharsetTag)
	{
		this.reachedCharsetTag = reachedCharsetTag;
	}

	@Override
	public Iterator<DicomElement> iterator()
	{
		// Vector's iterator is fail-fast: inserting or removing through this list while iterating
		// throws ConcurrentModificationException.
		return elements.iterator();
	}

	public DicomTag getParent()
	{
		return parent;
	}

	public void setParent(DicomTag parent)
	{
		this.parent = parent;
	}

	/**
	 * Returns a hash code based on the parent tag and the elements,
	 * consistent with {@link #equals(Object)}
	 */
	@Override
	public final int hashCode()
	{
		// Parent and elements are mutable, so the hash changes with them; a list kept in a hash
		// set must not change.
		return new HashCodeBuilder().append(parent)
				.append(elements).getTotal();
	}
	
	/**
	 * Compares the parent tag and the elements of a DicomElementList with those
	 * of another DicomElementList to determine whether the two objects can be
	 * considered equal or not. 
	 * 
	 * @return True if and only if parent and elements are equal.
	 */
	@Override
	public final boolean equals(Object other)
    {
		if (other == null) return false;
		// The classes must match exactly, so a subclass instance never equals a plain
		// DicomElementList.
		if (getClass() != other.getClass()) return false;
		DicomElementList that = (DicomElementList) other;
		// Vector.equals compares in order, which suffices since both lists keep ascending tag
		// order; the size test is only a shortcut.
		return Objects.equals(parent, that.parent)
				&& elements.size() == that.elements.size()
				&& Objects.equals(elements, that.elements);
    }	
}
