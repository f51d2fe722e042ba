/*
 * Wraps one series entry of a hierarchical reference as a DICOM module: the simple getters and
 * setters read or replace a single element by tag, such as the series instance UID, retrieve
 * location UID, retrieve AE title and storage media file-set ID and UID. Instance references live
 * in the referenced SOP sequence, which the add methods create on first use and then append to.
 * Reading returns a fresh wrapper for each stored item.
 */
package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Macro to reference a series. Must be used inside of a SOP Instance Reference Macro.
 */
public class HierarchicalSeriesReferenceMacro extends DicomModule {

	public HierarchicalSeriesReferenceMacro() {
	}

	public HierarchicalSeriesReferenceMacro(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public HierarchicalSeriesReferenceMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	public String getSeriesInstanceUID() {
		return getValueAsString(DicomTagNames.TAG_seriesInstanceUID);
	}

	public void setSeriesInstanceUID(String seriesInstanceUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, seriesInstanceUID));
	}
	
	public void setRetrieveLocationUID(String retrieveLocationUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_retrieveLocationUID, retrieveLocationUID));
	}

	public String getRetrieveLocationUID() {
		return getValueAsString(DicomTagNames.TAG_retrieveLocationUID);
	}
	
	public String getRetrieveAETitle() {
		return getValueAsString(DicomTagNames.TAG_retrieveAETitle);
	}

	public void setRetrieveAETitle(String retrieveAETitle) throws InvalidDataException { 
		insertDicomElement(new ValueRepAE(DicomTagNames.TAG_retrieveAETitle, retrieveAETitle));
	}	

	public String getStorageMediaFileSetID() {
		return getValueAsString(DicomTagNames.TAG_storageMediaFileSetID);
	}

	public void setStorageMediaFileSetID(String storageMediaFileSetID) throws InvalidDataException {
		insertDicomElement(new ValueRepSH(DicomTagNames.TAG_storageMediaFileSetID, storageMediaFileSetID));
	}
	
	public String getStorageMediaFileSetUID() {
		return getValueAsString(DicomTagNames.TAG_storageMediaFileSetUID);
	}

	public void setStorageMediaFileSetUID(String storageMediaFileSetUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_storageMediaFileSetUID, storageMediaFileSetUID));
	}
	
	/**
	 * Fills a new item with the class and instance UID and hands it to the item overload; it does
	 * not check whether the same instance is already referenced.
	 */
	public final void addReferencedSOPInstance(String sopInstanceUID, String sopClassUID) throws InvalidDataException {
		ReferencedSOPSequenceItem item = new ReferencedSOPSequenceItem();
		item.setReferencedSOPClassUID(sopClassUID);
		item.setReferencedSOPInstanceUID(sopInstanceUID);
		addReferencedSOPInstance(item);
	}
	
	public final void addReferencedSOPInstance(ReferencedSOPSequenceItem item) {
		// Assumes the element under this tag, when present, is a sequence (ValueRepSQ).
		ValueRepSQ sopSeq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedSOPSequence);
		// The sequence is created only when absent, so later calls append to the same sequence;
		// two calls give one sequence holding two items.
		if (sopSeq == null) {
			sopSeq = new ValueRepSQ(DicomTagNames.TAG_referencedSOPSequence);
			insertDicomElement(sopSeq);
		}
		// Only the item's element list is stored, not the wrapper object itself.
		sopSeq.insertNewSequenceItem(item.getDicomElementList());
	}	
	
	public List<ReferencedSOPSequenceItem> getAllReferencedSOPInstances() throws NoValidValueIndexException {
		List<ReferencedSOPSequenceItem> result = new ArrayList<ReferencedSOPSequenceItem>();
		ValueRepSQ sopSeq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedSOPSequence);
		// With no sequence the result is an empty list rather than null.
		if (sopSeq != null) {
			for (int i = 0; i < sopSeq.getNumberOfItems(); i++) {
				// Each call builds new wrapper objects over the stored items' element lists.
				result.add(new ReferencedSOPSequenceItem(sopSeq.getSequenceItemAt(i).getDicomElementList()));
			}
		}
		return result;
	}
	
}
