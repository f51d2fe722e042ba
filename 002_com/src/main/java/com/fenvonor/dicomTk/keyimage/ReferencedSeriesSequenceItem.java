/*
 * Deprecated model of one Referenced Series Sequence item, holding a series instance UID and a
 * nested Referenced SOP Sequence. The nested sequence is created on first access and then cached
 * in a field. Both add methods fill a ReferencedSOPSequenceItem built on a new element list and
 * insert that list into the nested sequence, so each call adds one entry.
 */
package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

@Deprecated
public class ReferencedSeriesSequenceItem extends DicomModule {

	/**
	 * Null until getReferencedSOPSequence first creates it.
	 */
	private DicomModuleList referencedSOPSequence;

	public ReferencedSeriesSequenceItem(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public ReferencedSeriesSequenceItem() {
		super();
	}

	public String getSeriesInstanceUID() {
		return getString(BaseDicomTagNames.TAG_seriesInstanceUID);
	}

	public void setSeriesInstanceUID(String seriesInstanceUID) throws InvalidDataException {
        insertDicomElement( new ValueRepUI(BaseDicomTagNames.TAG_seriesInstanceUID, seriesInstanceUID) );
	}

    @Deprecated
	public DicomModuleList getReferencedSOPSequence() {
		// Creating the list only once means repeated calls and both add methods work on the same
		// sequence.
		if (referencedSOPSequence == null) {
			referencedSOPSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedSOPSequence);
		}

		return referencedSOPSequence;
    }

    /**
     * Adds an entry holding only the class and instance UIDs.
     */
    public void addReferencedSOPSeqenceItem( String sopClassUID, String sopInstanceUID) throws InvalidDataException {

        ReferencedSOPSequenceItem item = new ReferencedSOPSequenceItem( new DicomElementList() );

        item.setReferencedSOPClassUID( sopClassUID);
        item.setReferencedSOPInstanceUID( sopInstanceUID );

        getReferencedSOPSequence().insertItem(item.getDicomElementList());
    }

    /**
     * Same as the two-argument form, but also writes the retrieve AE title and instance
     * availability tags.
     */
    public void addReferencedSOPSeqenceItem( String sopClassUID, String sopInstanceUID, String retrieveAETitle, String instanceAvailability) throws InvalidDataException {

        ReferencedSOPSequenceItem item = new ReferencedSOPSequenceItem( new DicomElementList() );

        item.setReferencedSOPClassUID( sopClassUID);
        item.setReferencedSOPInstanceUID( sopInstanceUID );
        item.setRetrieveAETilte( retrieveAETitle);
        item.setInstanceAvailability( instanceAvailability);

        getReferencedSOPSequence().insertItem(item.getDicomElementList());
    }

}
