package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * This class represents one sequence in DICOM. DicomSequence encapsulates the
 * access to the DICOM dataset and give a interface to read and write sequence values.
 * @see DicomElementList
 * @see DicomTag
 */
public class DicomSequence {

	/**
	 * The tag-based constructors always set this. The SequenceElement constructor stores its
	 * argument as given.
	 */
	private ValueRepSQ element = null;

	/**
	 * Constructor to create a new DicomSequence instance. Sequence values will be read
	 * from the DicomDataSet if available.
	 * @param element The DicomTag of this sequence.
	 * @param data DicomElementList containing the DicomDataSet to read from
	 */
	public DicomSequence(DicomTag element, DicomElementList data) {
		if (data != null) {
			// The cast throws ClassCastException if the element under this tag is not a
			// SequenceElement.
			this.element = (ValueRepSQ) data.getDicomElement(element);
		}
		// If there is no data set, or no element under this tag, a new empty SequenceElement is
		// used.
		if (this.element == null) {
			this.element = new ValueRepSQ(element);
		}
	}

	/**
	 * Constructor to create a new DicomSequence instance.
	 * @param element SequenceElement that was read from the data set
	 */
	public DicomSequence(ValueRepSQ element) {
		// A null argument is kept, so later calls on this sequence throw NullPointerException.
		this.element = element;
	}

	/**
	 * Constructor for newly created sequence elements.
	 * @param element The DicomTag of this element.
	 */
	public DicomSequence(DicomTag element) {
		this.element = new ValueRepSQ(element);
	}

	/**
	 * Get the number of items in this sequence
	 * @return number of items in this sequence
	 */
	public int getItemCount() {
		return element.getNumberOfItems();
	}

	/**
	 * Same as {@link #getItemCount()}.
	 * @return number of items in this sequence
	 */
	public int count() {
		return getItemCount();
	}

	/**
	 * Check if this sequence is empty
	 * @return true if this sequence is empty
	 */
	public boolean isEmpty() {
		return count() == 0;
	}

	/**
	 * Get an item from this sequence.
	 * @param idx the item position
	 * @return the DicomElementList representing the item
	 * @throws NoValidValueIndexException
	 */
	public DicomElementList getItem(int idx) throws NoValidValueIndexException {
		return element.getValue(idx);
	}

	/**
	 * Get an DicomModule item from this sequence.
	 * @param idx the array index of the item
	 * @return the DicomModule representing the item
	 * @throws NoValidValueIndexException
	 */
	public DicomModule getModule(int idx) throws NoValidValueIndexException {
		// Each call wraps the item in a new DicomModule.
		return new DicomModule(getItem(idx));
	}

	/**
	 * Get the data length of an sequence element.
	 * @param syntax the TransferSyntax to encode the value
	 * @param idx the index of the sequence item
	 * @return the item length in bytes
	 * @throws NoValidValueIndexException
	 */
	public int getValue(TransferSyntax syntax, int idx) throws NoValidValueIndexException {
		return element.getNumberOfBytesInStreamForItem(syntax, idx);
	}

	/**
	 * Remove an item from this sequence
	 * @param idx array index of the item
	 */
	public void removeItem(int idx) {
		element.removeSequenceItem(idx);
	}

	/**
	 * Remove all values from this field.
	 */
	public void clear() {
		element.removeAllItems();
	}

	/**
	 * Add an item to this sequence
	 * @param item the DicomElementList representing the item
	 */
	public void addItem(DicomElementList item) {
		element.insertNewSequenceItem(item);
	}

	/**
	 * Add an DicomModule item to this sequence
	 * @param item the DicomModule representing the item
	 */
	public void addModule(DicomModule item) {
		element.insertNewSequenceItem(item.getDicomElementList());
	}

	/**
	 * Add an item to this sequence
	 * @param item the DicomElementList representing the item
	 */
	public void setItems(DicomElementList item) {
		element.insertNewSequenceItem(item);
	}

	/**
	 * Add an DicomModule item to this sequence
	 * @param item the DicomModule representing the item
	 */
	public void setModule(DicomModule item) {
		element.insertNewSequenceItem(item.getDicomElementList());
	}

	/**
	 * Get the SequenceElement object that represents this sequence
	 * @return the SequenceElement object
	 */
	public ValueRepSQ getElement() {
		// This is the same object this wrapper reads and writes, so changes made to it show in
		// this sequence.
		return element;
	}

}
