/*
 * Gives typed access to the elements that locate a study's instances: series UID, retrieve
 * location UID, retrieve AE title and storage media file-set ID and UID. It also keeps a
 * referenced SOP sequence whose items are ReferencedInstance objects. Adding goes through
 * addReferencedSOPItem, which creates the sequence element on first use. getReferencedSOPs
 * rebuilds a list from the stored items in order.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;

import java.util.ArrayList;
import java.util.List;

public class StudyReferenceModule extends DicomModule {

    public StudyReferenceModule() {
        super();
    }

    public StudyReferenceModule(DicomElementList elementList) {
        super(elementList);
    }

    public StudyReferenceModule(DicomModule module) {
        super(module);
    }

    /**
     * Reads through getValueAsString, as the other getters in this class do, rather than the
     * getString helper used by most other modules.
     */
    public String getSeriesInstanceUID() {
        return getValueAsString(DicomTagNames.TAG_seriesInstanceUID);
    }

    public void setSeriesInstanceUID(String uid) throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, uid));
    }

    public void setRetrieveLocationUID(String uid) throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepUI(DicomTagNames.TAG_retrieveLocationUID, uid));
    }

    public String getRetrieveLocationUID() {
        return getValueAsString(DicomTagNames.TAG_retrieveLocationUID);
    }

    public String getRetrieveAETitle() {
        return getValueAsString(DicomTagNames.TAG_retrieveAETitle);
    }

    /**
     * Stored as AE, the value type for application entity titles, unlike the UI elements around
     * it.
     */
    public void setRetrieveAETitle(String title) throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepAE(DicomTagNames.TAG_retrieveAETitle, title));
    }

    public String getStorageMediaFileSetID() {
        return getValueAsString(DicomTagNames.TAG_storageMediaFileSetID);
    }

    /**
     * The file-set ID is stored as SH, while its UID counterpart below is stored as UI.
     */
    public void setStorageMediaFileSetID(String fileSetID)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepSH(DicomTagNames.TAG_storageMediaFileSetID,
                                     fileSetID));
    }

    public String getStorageMediaFileSetUID() {
        return getValueAsString(DicomTagNames.TAG_storageMediaFileSetUID);
    }

    public void setStorageMediaFileSetUID(String fileSetUID)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepUI(DicomTagNames.TAG_storageMediaFileSetUID,
                                     fileSetUID));
    }

    /**
     * The arguments come instance UID first and class UID second, the reverse of the order in
     * which they are set on the ReferencedInstance.
     */
    public final void addReferencedSOP(String sopInstanceUID, String sopClassUID)
            throws InvalidDataException {

        ReferencedInstance ref = new ReferencedInstance();
        ref.setSopClassUid(sopClassUID);
        ref.setSopInstanceUid(sopInstanceUID);

        addReferencedSOPItem(ref);
    }

    /**
     * A new empty sequence is inserted under the tag before the first item is added. Later calls
     * find it and add to the same sequence, so items keep their insertion order.
     */
    public final void addReferencedSOPItem(ReferencedInstance ref) {
        // The cast fails with ClassCastException if the element stored under this tag is not a
        // ValueRepSQ.
        ValueRepSQ seq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedSOPSequence);

        if (seq==null) {
            seq = new ValueRepSQ(DicomTagNames.TAG_referencedSOPSequence);
            this.insertDicomElement(seq);
        }

        seq.insertNewSequenceItem(ref.getDicomElementList());
    }

    /**
     * Returns an empty list when no sequence exists. Each ReferencedInstance wraps the element
     * list of its item. An index error from getSequenceItemAt is passed on to the caller.
     */
    public List<ReferencedInstance> getReferencedSOPs() throws NoValidValueIndexException {

        List<ReferencedInstance> refFiles = new ArrayList<ReferencedInstance>();

        ValueRepSQ seq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedSOPSequence);

        if (seq != null) {

            for (int itemCounter = 0; itemCounter < seq.getNumberOfItems(); ++itemCounter) {
                refFiles.add(new ReferencedInstance(seq.getSequenceItemAt(itemCounter).getDicomElementList()));
            }
        }
        return refFiles;
    }
}
