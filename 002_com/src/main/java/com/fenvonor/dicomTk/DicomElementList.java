package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.DefinedTermValue;
import com.fenvonor.dicomTk.charset.DefinedTerms;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ParsedImageInformation;
import com.fenvonor.tools.lang.HashCodeBuilder;
import com.fenvonor.tools.util.locale.CharsetConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Collects all elements belonging to a SequenceItem.
 * 
 */
public class DicomElementList implements Cloneable, Iterable<DicomElement> {

    /**
     * Vector that stores the actual DicomElements.
     */
    protected final Vector<DicomElement> elements;

    /**
     * Lazily created by getImageModule().
     */
    private ImageModule imageModule;

    /**
     * Lazily created by getSOPCommonModule().
     */
    private SOPCommonModule sopCommonModule;

    /**
     * contains information about the Parsed Image
     */
    private ParsedImageInformation parsedImageInformation;

    /*
     * DICOM Stuff
     */

    private DicomTag parent = null;

    private DefinedTerm definedTerm;

    /**
     * Indicates whether the Specific Character Set DICOM Tag was reached while parsing the bit stream. Used so that the charset is only read from
     * this list once that tag has been reached.
     */
    private boolean reachedCharsetTag = true;

    /**
     * The identifier of the SR content item this list holds: its item number in the document's
     * content tree ("1.2.3": the third child of the root's second child). Kept with the item's data,
     * not written as an element; null until the document's items are numbered.
     */
    private String itemNumber = null;

    /**
     * Constructs a DicomElementList.
     */
    public DicomElementList() {
        elements = new Vector<>(80); // Private Member Vector for storing the DicomElements
    }

    public static DicomElementList getCopy(DicomElementList source) {
        return getCopy(source, null);
    }

    /**
     * Copies the elements of the source list, optionally restricted to the given tags.
     * 
     * @param source the list to copy from
     * @param wantedElements the tags to copy, or null for all elements
     * @return a new list containing clones of the selected elements
     */
    public static DicomElementList getCopy(DicomElementList source, List<DicomTag> wantedElements) {
        DicomElementList targetList = new DicomElementList();

        for (int i = 0; i < source.elements.size(); i++) {
            DicomElement elem = source.elements.get(i);
            // Membership uses DicomTag equality; null selects every element. Only elements are
            // copied, so parent, defined term and image information start unset.
            if (wantedElements == null || wantedElements.contains(elem.getDicomTag())) {
                targetList.insertDicomElement((DicomElement) elem.clone());
            }
        }
        return targetList;
    }

    /**
     * Retrieve Vector of DicomElements.
     * 
     * @return Vector of DicomElements
     */
    public Vector<DicomElement> getDicomElements() {
        // Returns the backing vector itself; adding through it skips the ordering and
        // back-references set by insertDicomElement, which the tag lookups rely on.
        return elements;
    }

    /*
     * addObject : [Internal] This function allows data to be added to the DICOM Header.
     */
    private final void addObject(DicomElement obj) {

        // Keep the tags in the Dicom header in order
        int vsize = elements.size(); // Current size of the Vector

        // An empty list needs no ordering
        if (vsize > 0) {
            DicomElement lo = elements.lastElement();
            int compareTo = lo.compareTo(obj);
            if (compareTo > 0) {
                elements.addElement(obj);
                obj.setDicomElements(this);
                return;
            }

            // Check if element already exists in table
            // if so, replace the old element
            int index = getElementIndex(obj.getDicomTag());
            // A tag already present replaces its old element; the old element's back-reference is
            // cleared so it no longer points at this list.
            if (index != -1) {
                DicomElement oldElement = elements.get(index);
                DicomElement de = oldElement;
                de.setDicomElements(null);

                // A VR SQ is not replaced in place, because a SequenceItem could otherwise end up containing two or more
                // DicomElements
                if (!(obj instanceof ValueRepSQ)) {
                    elements.setElementAt(obj, index);
                    obj.setDicomElements(this);
                    return;
                } else {
                    // A sequence replaces its old element by removal and a fresh sorted insert;
                    // vsize shrinks so the scan below stays inside the remaining elements.
                    elements.remove(index);
                    --vsize;
                }
            }

            // Need to actually sort the tags
            int i = 0;

            if (!elements.isEmpty()) {
                DicomElement o = elements.elementAt(0);
                // The scan stops at the first element whose compareTo(obj) is not positive, or at
                // the last element, so elementAt never runs past the end.
                while (!(i >= vsize - 1 || o.compareTo(obj) <= 0)) {
                    o = elements.elementAt(++i);
                }

                // If even the element the scan stopped at compares positive, obj goes after it.
                if (o.compareTo(obj) > 0) {
                    ++i;
                }
            }

            // Insert actual data element at indexed position
            elements.insertElementAt(obj, i);
            obj.setDicomElements(this);
        } else {

            // Direct addition to empty table
            elements.addElement(obj);
        }
        // Make sure everything is up to date
        obj.setDicomElements(this);
    }

    // Private method used internally by framework to remove DicomObjects
    private void removeObject(DicomElement obj) {
        if (obj != null) {
            // Removal goes by element equality; an element not in the list is ignored, and null
            // does nothing at all.
            elements.removeElement(obj);
            obj.setDicomElements(null);
        }
    }

    /**
     * Removes all DicomElements from the list of elements.
     */
    public void removeAll() {
        elements.removeAllElements();
    }

    /**
     * Retrieve size of DicomElements
     * 
     * @return Size The size of the vector array of DicomElements
     */
    public int getSize() {
        return elements.size();
    }

    /*
     * getElementLike : Returns the element with the specified tag id or null if not found.
     */
    private final DicomElement getElementLike(DicomTag obj) {

        if (obj == null)
            return null;

        // Binary search is only correct while elements stay sorted ascending by
        // DicomTag.compareTo, which addObject maintains.
        int left = 0;
        int right = elements.size() - 1;
        int mid;
        int cmp;

        // Use a binary search over the sorted tags
        while (left <= right) {

            mid = (left + right) >> 1; // >>1 for divide by 2

            DicomElement o = elements.elementAt(mid);

            cmp = o.getDicomTag().compareTo(obj);

            if (cmp < 0)
                left = mid + 1;
            else if (cmp > 0)
                right = mid - 1;
            else if (cmp == 0)
                return o;
        }

        return null;
    }

    /*
     * getElementIndex : Returns the index of element with the specified tag id or -1 if not found.
     */
    private final int getElementIndex(DicomTag obj) {

        if (obj == null)
            return -1;

        // Same search as getElementLike, returning the position instead of the element.
        int left = 0;
        int right = elements.size() - 1;
        int mid;
        int cmp;

        // Use a binary search over the sorted tags
        while (left <= right) {
            mid = (left + right) >> 1; // >>1 for divide by 2

            DicomElement o = elements.elementAt(mid);

            cmp = o.getDicomTag().compareTo(obj);

            if (cmp < 0)
                left = mid + 1;
            else if (cmp > 0)
                right = mid - 1;
            else if (cmp == 0)
                return mid;
        }

        return -1;
    }

    /**
     * TODO: Performance test should be done regarding speed of sorted vector vs TreeMap.
     * 
     */
    public final boolean hasDicomElement(long tagNumber) {
        return hasDicomElement(new DicomTag(tagNumber));
    }

    /**
     * Tell whether you have this DicomElement in the DicomElementList
     * 
     * @param tag the DicomTag to search for
     * @return true if element exists
     */
    public final boolean hasDicomElement(DicomTag tag) {
        return getElementLike(tag) != null;
    }

    /**
     * Get element with specific tag
     * 
     * @param tagNumber
     * @return the element you asked for or null if the element does not exist.
     */
    public final DicomElement getDicomElement(long tagNumber) {
        return getElementLike(new DicomTag(tagNumber));
    }

    /**
     * Retrieve Method for DICOM Tags.
     * 
     * @return the actual DicomElement, or null if the element does not exist
     */
    public DicomElement getDicomElement(DicomTag tag) {
        return getElementLike(tag);
    }

    /**
     * Gets the element at a certain index of the element list
     * 
     * @param index - the index value
     * @return the element at that index
     */
    public DicomElement getDicomElementAt(int index) {
        return elements.elementAt(index);
    }

    /**
     * Adds a DICOM element to the list and consequently to the DICOM header.< br>
     * Replaces an element that has been previously added to the list.<br>
     * Note that elements that have been explicitly created, stay in the list, even if their value is null.
     */
    public DicomElementList insertDicomElement(DicomElement de) {
        // Null is ignored, and this list is returned so calls can be chained.
        if (de != null) {
            addObject(de); // sorting takes place
        }
        return this;
    }

    /**
     * Removes a DICOM element from the list and consequently from the DICOM header.<br>
     * If the specified element is not in the list, this method 'does nothing'.
     */
    public void removeDicomElement(DicomElement de) {
        removeObject(de);
    }

    /**
     * Removes a DICOM element from the list and the associated DICOM header.
     * 
     * @param tag Element Tag to remove
     */
    public void removeDicomElement(DicomTag tag) {
        // An unknown tag looks up null, which removeObject ignores.
        removeObject(getDicomElement(tag));
    }

    /**
     * Sets the item number of the SR content item this list holds (see getIdentifier).
     */
    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    /**
     * The identifier of the SR content item this list holds: its item number in the document's
     * content tree as set by setItemNumber, or null while the items are not numbered.
     */
    public String getIdentifier() {
        return itemNumber;
    }

    /**
     * Clones a DicomElementList.
     */
    @Override
    public Object clone() {
        // As in getCopy, only the elements are cloned; parent, charset state and image information
        // are not carried over.
        DicomElementList del = new DicomElementList();
        // Any failure while cloning an element yields null rather than a partly filled list.
        try {
            int size = elements.size();
            for (int i = 0; i < size; i++) {
                del.insertDicomElement((DicomElement) getDicomElementAt(i).clone());
            }
        } catch (Exception e) {
            return null;
        }
        return del;
    }

    /**
     * Adds an attribute to the DicomElementList using the DicomDictionary.<br>
     * Tags unknown to the dictionary are added with VR UN.
     */
    public void addAttribute(DicomTag tag) {
        DicomElement dcmElement = null;
        ElementInformation element = DicomDictionary.instance().searchElement(tag);
        if (element == null) { // TODO: get the correct VR!
            // Unknown tags get VR UN so they can still be stored.
            dcmElement = ElementInformation.createElement("UN", tag);

        } else
            dcmElement = element.createElement();
        insertDicomElement(dcmElement);
    }

    /**
     * Gets the image module.
     * 
     * @return the image module
     */
    public ImageModule getImageModule() {
        if (imageModule == null) {
            imageModule = new ImageModule(this);
        }
        return imageModule;
    }

    /**
     * Gets the SOP common module.
     * 
     * @return the SOP common module
     */
    public SOPCommonModule getSOPCommonModule() {
        if (sopCommonModule == null) {
            sopCommonModule = new SOPCommonModule(this);
        }
        return sopCommonModule;
    }

    /**
     * Sums the lengths of all elements connected to this object and returns the result. Even the sequences are taken into account!
     * 
     * @return size of all element byte arrays in byte
     * @throws UnsupportedTransferSyntaxException If the stated transfer syntax is not supported.
     */
    public int getByteArraySizeForAllElements(String ts) throws UnsupportedTransferSyntaxException {

        // The UID is checked first so an unknown syntax raises the checked exception instead of
        // reaching the lookup.
        if (!TransferSyntax.isValidTransferSyntax(ts))
            throw new UnsupportedTransferSyntaxException();
        return getByteArraySizeForAllElements(TransferSyntax.getTransferSyntax(ts));
    }

    /**
     * Sums the lengths of all elements connected to this object and returns the result. Even the sequences are taken into account!
     * 
     * @param transferSyntax
     * 
     * @return size of all element byte arrays in byte
     */
    public int getByteArraySizeForAllElements(TransferSyntax transferSyntax) {
        int s = getSize();
        int num = 0;

        for (int i = 0; i < s; i++) {
            // Sequences report their own nested size, so nested items are counted once here. An
            // empty list gives 0.
            num += getDicomElementAt(i).getNumberOfBytesInStream(transferSyntax);
        }

        return num;
    }

    /**
     * Removes all elements with one of (odd) group numbers (9,11,13,...,65533).<br>
     * Used for de-identification<br>
     * Also removes elements that may be inside sequences.
     * 
     * @return the number of removed elements and sequence items
     */
    public int removePrivateTags() {
        int elementsRemoved = 0;
        int groupNumber;
        int c = 0;
        // The index advances only when nothing is removed, because a removal shifts the next
        // element into position c.
        while (c < getSize()) {
            DicomElement de = getDicomElementAt(c);
            groupNumber = de.getDicomTag().getGroupNumber();
            if (groupNumber % 2 != 0) // private tags may be in every odd group
            {
                // Odd groups below 9 and group 65535 are kept; any other odd group is removed
                // whole, including sequences, without looking inside them.
                if (groupNumber < 9 || groupNumber == 65535) {
                    c++;
                    continue;
                } else {
                    removeDicomElement(de);
                    elementsRemoved++;
                    continue;
                }
            }

            // Also look in Sequences
            if (de instanceof ValueRepSQ) {
                ValueRepSQ sequence = (ValueRepSQ) de;
                int i = 0;
                while (i < sequence.getNumberOfItems()) {
                    try {
                        DicomElementList item = sequence.getDicomElementList(i);
                        elementsRemoved += item.removePrivateTags();
                        // An item left empty after the recursive pass is dropped and counted, and
                        // i stays put because the next item shifts into its place.
                        if (item.getSize() == 0) {
                            sequence.removeSequenceItem(i);
                            elementsRemoved++;
                            continue;
                        }
                        i++;
                    }
                    catch (NoValidValueIndexException e) {
                        i++;
                        continue;
                    }
                }
                // Remove the whole Sequence if it is empty afterwards
                if (sequence.getNumberOfItems() == 0) {
                    removeDicomElement(de);
                    elementsRemoved++;
                    continue;
                }
            }

            c++;
        }
        return elementsRemoved;
    }

    /**
     * Removes all elements that are not defined in the Dicom Dictionary
     */
    public void removeUnknownTags() {
        DicomDictionary ddict = DicomDictionary.instance();

        int c = 0;
        // Same index handling as removePrivateTags: c advances only when the element is kept.
        while (c < getSize()) {
            DicomElement de = getDicomElementAt(c);
            if (ddict.searchElement(de.getDicomTag()) == null) {
                removeDicomElement(de);
                continue;
            }

            c++;
        }
    }

    public ParsedImageInformation getParsedImageInformation() {
        return parsedImageInformation;
    }

    public void setParsedImageInformation(ParsedImageInformation _parsedImageInformation) {
        parsedImageInformation = _parsedImageInformation;
    }

    /**
     * Creates a textual representation of this list: the number of elements followed by the elements themselves.
     */
    @Override
    public String toString() {

        return "[Element Count:" + getDicomElements().size() + "], elements: " + elements;
    }

    /**
     * Dumps content and returns a String
     * 
     * @return String
     */
    public String dumpToString() {
        StringBuilder sb = new StringBuilder();
        for (DicomElement element : elements) {
            sb.append(element);
            sb.append("\n");
        }
        return sb.toString();
    }

    public DefinedTerm getDefinedTerm() {
        // With the ignore strategy on, no lookup happens and setDefinedTerm stores nothing, so
        // this stays null.
        if (!CharsetConstants.ignoreCharsetStrategy()) {
            // The term is resolved once and cached; while reachedCharsetTag is false nothing is
            // read and null is returned unless a term was set.
            if (definedTerm == null && isReachedCharsetTag()) {
                DefinedTermValue definedTerm = readSpecificCharacterSet();
                this.definedTerm = DefinedTerms.lookUp(definedTerm);
            }
        }
        return definedTerm;
    }

    public final void setDefinedTerm(DefinedTerm term) {
        if (!CharsetConstants.ignoreCharsetStrategy()) {
            definedTerm = term;
        }
    }

    /**
     * Get the character set of parsed data.
     * 
     * @return the defined term value
     */
    private final DefinedTermValue readSpecificCharacterSet() {
        DefinedTermValue term = null;
        DicomElement de = this.getDicomElement(BaseDicomTagNames.TAG_specificCharacterSet);
        if (de != null) {
            String[] values = de.getValues();
            if (values != null && values.length > 0) {
                term = DefinedTermValue.forName(values[0]);
                // With several values whose first maps to the default term, ISO_2022_IR_6 is used
                // instead of the default; a missing tag or no values gives the default.
                if (values.length > 1 && DefinedTermValue.getDefault().equals(term)) {
                    term = DefinedTermValue.ISO_2022_IR_6;
                }
            }
        }
        return term != null ? term : DefinedTermValue.getDefault();
    }

    /**
     * Gets a flag to indicate whether the specific Charset DICOM Tag was reached or not.<br>
     * Needed to avoid loading extra stuff for no purpose
     * 
     * @return true if the Specific Character Set tag was reached
     */
    public final boolean isReachedCharsetTag() {
        return reachedCharsetTag;
    }

    /**
     * Sets a flag to indicate whether the specific Charset DICOM Tag was reached or not.<br>
     * Needed to avoid loading extra stuff for no purpose
     */
    public final void setReachedCharsetTag(boolean reachedCharsetTag) {
        this.reachedCharsetTag = reachedCharsetTag;
    }

    @Override
    public Iterator<DicomElement> iterator() {
        // This is the backing vector's iterator, so it is fail-fast if the list is changed during
        // iteration.
        return elements.iterator();
    }

    public DicomTag getParent() {
        return parent;
    }

    public void setParent(DicomTag parent) {
        this.parent = parent;
    }

    @Override
    public final int hashCode() {
        // Built from the same fields as equals, so equal lists hash alike.
        return new HashCodeBuilder().append(parent).append(elements).getTotal();
    }

    @Override
    public final boolean equals(Object object) {

        if (object == null) {
            return false;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        final DicomElementList other = (DicomElementList) object;
        // Vector equality is positional, so two lists match only with the same elements in the
        // same order; the size check just short-circuits the full comparison.
        return Objects.equals(parent, other.parent)
                && this.elements.size() == other.elements.size()
                && Objects.equals(this.elements, other.elements);
    }
}
