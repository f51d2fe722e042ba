package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomItem;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.sequence.ReferencedImageModule;

/**
 * Read-only view of the Referenced Image Sequence; it can only be built from an element list.
 */
public class ReferencedImagesModule extends DicomModule {

    public ReferencedImagesModule(DicomElementList elementList) {
        super(elementList);
    }

    /**
     * Returns 0 when the sequence is absent.
     */
    public int getReferencedImageCount() {
        SequenceElement seq = getReferencedImageSequence();
        if (seq != null) {
            return seq.countItems();
        } else
            return 0;
    }

    public SequenceElement getReferencedImageSequence() {
        return getSequence(DicomTagNames.TAG_referencedImageSequence);
    }

    /**
     * Returns null when the sequence is absent. Range checking of idx is left to getItem.
     */
    public ReferencedImageModule getReferencedImage(int idx)
            throws NoValidValueIndexException {
        SequenceElement sEl = getReferencedImageSequence();

        if (sEl != null) {
            DicomItem item = sEl.getItem(idx);

            return new ReferencedImageModule(item.getElementList());
        } else {
            return null;
        }
    }

}
