/*
 * Wraps an element list to get and set the study instance UID and study ID, and builds the
 * referenced series sequence one item at a time. The sequence list is created once and cached in a
 * field.
 */
package com.fenvonor.dicomTk.iod.notification;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.keyimage.ReferencedSeriesSequenceItem;

public class StudyContentModule extends DicomModule {
	private DicomModuleList referencedSeriesSequence;
	
	public StudyContentModule(DicomElementList dicomElementList) {
		super(dicomElementList);
	}
	
	public String getStudyInstanceUID() {
		return getString(BaseDicomTagNames.TAG_studyInstanceUID);
	}

	public void setStudyInstanceUID(String studyInstanceUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, studyInstanceUID));
	}

	public String getStudyID() {
		return getString(BaseDicomTagNames.TAG_studyID);
	}

	public void setStudyID(String id) throws InvalidDataException {
		insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_studyID, id));
	}

	/**
	 * The first call creates the sequence list for the referenced series tag, and later calls
	 * reuse it.
	 */
	public DicomModuleList getReferencedSeriesSequence(){
		if(this.referencedSeriesSequence == null){
			this.referencedSeriesSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence);
		}
		return this.referencedSeriesSequence;
	}
	
	/**
	 * Builds a new item, sets its series UID, inserts its element list into the sequence and
	 * returns the item, so callers such as addSeries can add SOP references to it.
	 */
	public ReferencedSeriesSequenceItem addReferencedSeriesSequenceItem(String seriesInstanceUID) throws InvalidDataException{
		ReferencedSeriesSequenceItem item = new ReferencedSeriesSequenceItem();
		item.setSeriesInstanceUID(seriesInstanceUID);
		getReferencedSeriesSequence().insertItem(item.getDicomElementList());
		return item;
	}
}
