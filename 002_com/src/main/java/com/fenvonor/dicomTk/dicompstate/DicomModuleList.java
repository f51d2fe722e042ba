package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * 
 * Base class for list like modules.<br>
 * It represents the defined dicom SQ for this module. The methods of this class can be used to visualize the module independent of the Dicom
 * SQ concept.
 * 
 * @see DicomTagNames
 * 
 */
public class DicomModuleList {

    /** A list element representing the SQ element for this module. */
    private ValueRepSQ element = null;

    /**
     * Constructor. Reads the respective SQ attribute of the given DicomElementList. If the attribute is not available a new, empty one
     * is created.
     * 
     * @param moduleTag The SQ tag describing this module
     * @param elements The dicom element list where the SQ attribut should be read from.
     */
    public DicomModuleList(DicomTag moduleTag, DicomElementList elements) {
        if (elements != null) {
            element = (ValueRepSQ)elements.getDicomElement(moduleTag);
        }

        if (element == null) {
            element = new ValueRepSQ(moduleTag);
        }
    }

    /**
     * Constructor.
     * 
     * @param element A instance of a ValueRepSQ containing SQ items for this module.
     */
    public DicomModuleList(ValueRepSQ element) {
        this.element = element;
    }
    
    /**
     * Constructor. Creates an empty ValueRepSQ for the given tag.
     * 
     * @param moduleTag The SQ tag describing this module
     */
    public DicomModuleList(DicomTag moduleTag) {
        element = new ValueRepSQ(moduleTag);
    }

    /**
     * Returns the number of existing module items
     * 
     * @return number of module items
     */
    public int getNumberOfItems() {
        return element.getNumberOfDicomElementLists();
    }

    /**
     * Returns the number of existing module items
     * 
     * @return number of module items
     */
    public int size() {
        return getNumberOfItems();
    }

    /**
     * Checks whether the module contains items.
     * 
     * @return true if the number of items is zero, else false.
     */
    public boolean isEmpty() {
        return (size() == 0);
    }

    /**
     * Returns the item at position {@code i}
     * 
     * @param i Item index
     * @return the module item at position {@code i}
     * @throws NoValidValueIndexException
     */
    public DicomElementList getItemAt(int i) throws NoValidValueIndexException {
        return (element.getValue(i));
    }

    /**
     * Returns the item at position {@code i} as DicomModule
     * 
     * @param i Item index
     * @return the module item at position {@code i}
     * @throws NoValidValueIndexException
     */
    public DicomModule getModuleAt(int i) throws NoValidValueIndexException {
        return (new DicomModule(getItemAt(i)));
    }

    /**
     * Returns the number of bytes in the stream
     * 
     * @param ts The transfer syntax of the stream.
     * @param i Item index
     * @return the number of bytes in the stream
     * @throws NoValidValueIndexException
     */
    public int getNumberOfBytesInStream(TransferSyntax ts, int i) throws NoValidValueIndexException {
        return (element.getNumberOfBytesInStreamForItem(ts, i));
    }

    /**
     * Removes the module item at position {@code i}
     * 
     * @param i Index of the item to remove
     */
    public void removeItemAt(int i) {
        element.removeSequenceItem(i);
    }

    /**
     * Removes all module items
     */
    public void removeAllItems() {
        element.removeAllItems();
    }

    /**
     * Removes annotation item
     * 
     * @param annotationItem the annotation item to remove
     */
    public void removeItem(DicomElementList annotationItem) {
        element.removeSequenceItem(annotationItem);
    }

    /**
     * Removes annotation item
     * 
     * @param annotationItem the annotation item to remove
     */
    public void removeItem(DicomModule annotationItem) {
        element.removeSequenceItem(annotationItem.getDicomElementList());
    }


    /**
     * Inserts an annotation item
     * 
     * @param annotationItem the annotation item to insert
     */
    public void insertItem(DicomElementList annotationItem) {
        element.insertNewSequenceItem(annotationItem);
    }

    /**
     * Inserts an annotation item
     * 
     * @param annotationItem the annotation item to insert
     */
    public void insertItem(DicomModule annotationItem) {
        element.insertNewSequenceItem(annotationItem.getDicomElementList());
    }

    /**
     * Return the module represented by this class as dicom sequence element
     */
    public ValueRepSQ getModuleDicomElement() {
        return element;
    }
}
