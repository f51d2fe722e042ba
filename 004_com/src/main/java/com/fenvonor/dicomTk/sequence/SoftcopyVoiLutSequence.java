package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

public class SoftcopyVoiLutSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public SoftcopyVoiLutSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_softcopyVOILUTSequence, list);
    }
    
    /**
     * This constructor creates an SoftcopyVoiLutSequence upon an given sequence
     * instance.
     * 
     * @param seq
     */
    public SoftcopyVoiLutSequence(final SequenceElement seq) {
        super(seq);
    }
    
    /**
     * Creates this sequence without a Dicom element list.
     */
    public SoftcopyVoiLutSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_softcopyVOILUTSequence, null);
    }
    
    /**
     * Returns the Voi Lut item that matches the given index.
     * 
     * @param index
     *            the index of the voiLut
     * @return the voiLut
     * @throws NoValidValueIndexException
     */
    public SoftcopyVoiLutItem getVoiLut(int index)
            throws NoValidValueIndexException {
        // Each call wraps the item at the index in a new SoftcopyVoiLutItem.
        return new SoftcopyVoiLutItem(getItem(index));
    }

    /**
     * Adds a new VoiLut to the sequence.
     * 
     * @param voiLut
     */
    public void addVoiLut(SoftcopyVoiLutItem voiLut)
    {
        // Only the element list of the given item is appended; the wrapper is not kept.
        addItem(voiLut.getDicomElementList());
    }
}
