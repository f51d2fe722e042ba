/*
 * Deprecated module that stores a study instance UID and a lazily created Referenced Series
 * Sequence. addReferencedSeriesSequenceItem creates a series item, writes its series UID, inserts
 * its element list into that sequence and hands the item back to the caller.
 */
package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

/**
 * This module defineds a reference for series,  studies. Retrieval of the actual keyj images does not occurs in this module.
 *
 */

@Deprecated
public class SOPInstanceReferenceMarco extends DicomModule {

	/**
	 * Null until getReferencedSeriesSequence first creates it, after which the same list is
	 * returned.
	 */
	private DicomModuleList referencedSeriesSeqence;

	public SOPInstanceReferenceMarco(DicomElementList dicomElementList) {
		super(dicomElementList);
    }

    public String getStudyInstanceUID(){
		return getString(BaseDicomTagNames.TAG_studyInstanceUID);
    }

	public void setStudyInstanceUID( String studyInstanceUID) throws InvalidDataException {
        insertDicomElement( new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, studyInstanceUID) );
    }

    public DicomModuleList getReferencedSeriesSequence(){
        if (referencedSeriesSeqence == null) {
            referencedSeriesSeqence = createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence);
        }

        return referencedSeriesSeqence;
    }

    /**
     * The series UID is set before the item's element list is inserted, and the new item is
     * returned.
     */
    public ReferencedSeriesSequenceItem addReferencedSeriesSequenceItem(String seriesInstanceUID) throws InvalidDataException {

        ReferencedSeriesSequenceItem item = new ReferencedSeriesSequenceItem();
        item.setSeriesInstanceUID( seriesInstanceUID );

        getReferencedSeriesSequence().insertItem(item.getDicomElementList());

        return item;
    }
}
