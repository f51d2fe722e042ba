package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

/**
 * @DICOM Module:Displayed Area Module
 * 
 * 
 */
public class DisplayedAreaSelectionSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public DisplayedAreaSelectionSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_displayedAreaSelectionSequence, list);
    }
    
    /**
     * This constructor creates an DisplayedAreaSelectionSequence upon an given
     * sequence instance.
     * 
     * @param seq
     */
    public DisplayedAreaSelectionSequence(final SequenceElement seq) {
        super(seq);
    }
    
    /**
     * Creates this sequence without a Dicom element list.
     */
    public DisplayedAreaSelectionSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_displayedAreaSelectionSequence, null);
    }

    /**
     * Returns a specific Selection.
     * 
     * @param index
     *            The index of the DisplayedAreaSelectionItem.
     * @return The wanted DisplayedAreaSelectionItem.
     * @throws NoValidValueIndexException
     */
    public DisplayedAreaSelectionItem getSelection(int index)
            throws NoValidValueIndexException {
        // A new wrapper is built on every call, so two calls with the same index return distinct
        // DisplayedAreaSelectionItem objects.
        return new DisplayedAreaSelectionItem(getItem(index));
    }
    
    /**
     * Adds a new selection to this Displayed Area Module.
     * 
     * 
     * @param selection
     */
    public void addSelection(DisplayedAreaSelectionItem selection)
    {
        // Only the selection's element list is handed to the sequence; the wrapper object itself
        // is not kept.
        addItem(selection.getDicomElementList());
    }

}
