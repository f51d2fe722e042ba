package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Base class for handling a {@link DicomTagPath}.
 * <p>
 * The subclass defines that follow operations for the elements on the path.
 */
public abstract class DicomTagPathHandler {

	/**
	 * Method that is called, when the path processing starts.
	 * 
	 * @param dicom the dataset that is processed
	 * @throws CommonDicomException if any error occurs
	 */
	protected abstract void startProcessing(DicomElementList dicom) throws CommonDicomException;

	/**
	 * Method that is called, when the path processing ends.
	 * 
	 * @param dicom the dataset that is processed
	 * @throws CommonDicomException if any error occurs
	 */
	protected abstract void endProcessing(DicomElementList dicom) throws CommonDicomException;

	/**
	 * A method that processes the element at the current level before the nested levels are processed.
	 * 
	 * @param reference reference to the element at the current level
	 * @param dicom the dataset that is processed
	 * @throws CommonDicomException if any error occurs
	 */
	protected abstract DicomTagPathHandlerResult preProcess(DicomTagPathPart reference,
			DicomElementList dicom) throws CommonDicomException;

	/**
	 * A method that processes the element at the current level after all nested levels are processed.
	 * 
	 * @param reference reference to the element at the current level
	 * @param dicom the dataset that is processed
	 * @throws CommonDicomException if any error occurs
	 */
	protected abstract DicomTagPathHandlerResult postProcess(DicomTagPathPart reference,
			DicomElementList dicom) throws CommonDicomException;

	/**
	 * A method that processes an element of type {@link DicomTagPathModifierType#NONE}.
	 * 
	 * @param reference reference to the element at the last level
	 * @param dicom the dataset that is processed
	 * @throws CommonDicomException if any error occurs
	 */
	protected abstract DicomTagPathHandlerResult processNone(DicomTagPathPart reference, DicomElementList dicom)
			throws CommonDicomException;

	/**
	 * Method that processes a sequence item of the current level.
	 * 
	 * @param reference reference to the element at the current level
	 * @param sq sequence element of the current level
	 * @param index index of the item of the current level
	 * @param newItem new item that is added at the next cycle level
	 * @param status processing status of this level
	 * @throws CommonDicomException if any error occurs
	 */
	protected abstract void processSequenceItem(DicomTagPathPart reference,
			ValueRepSQ sq, int index, DicomElementList newItem, DicomTagPathHandlerResult status)
			throws CommonDicomException;

}
