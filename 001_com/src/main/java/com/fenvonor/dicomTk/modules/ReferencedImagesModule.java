/*
 * Reads the referenced image sequence of a DICOM element list. Each sequence item is exposed as a
 * ReferencedImageModule built from that item's element list. The module can only be built by
 * wrapping an existing element list.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.sequence.ReferencedImageModule;

public class ReferencedImagesModule extends DicomModule {

    public ReferencedImagesModule(DicomElementList elementList) {
        super(elementList);
    }

    /**
     * An absent sequence counts as zero items, so a loop from 0 to this count never calls
     * getReferencedImage when there is no sequence.
     */
    public int getReferencedImageCount() {
        ValueRepSQ seq = getReferencedImageSequence();
        if (seq != null) {
            return seq.getNumberOfItems();
        } else
            return 0;
    }

    public ValueRepSQ getReferencedImageSequence() {
        return getSequence(DicomTagNames.TAG_referencedImageSequence);
    }

    /**
     * Returns null when the sequence is absent. An index outside the stored items is reported by
     * getSequenceItemAt as NoValidValueIndexException. The returned module wraps the item's own
     * element list.
     */
    public ReferencedImageModule getReferencedImage(int idx)
            throws NoValidValueIndexException {
        ValueRepSQ sEl = getReferencedImageSequence();

        if (sEl != null) {
            SequenceItem item = sEl.getSequenceItemAt(idx);

            return new ReferencedImageModule(item.getDicomElementList());
        } else {
            return null;
        }
    }

}
