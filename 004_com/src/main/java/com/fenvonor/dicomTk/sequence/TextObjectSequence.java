package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

public class TextObjectSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public TextObjectSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_textObjectSequence, list);
    }
    
    /**
     * This constructor creates an TextObjectSequence upon an given sequence
     * instance.
     * 
     * @param seq
     */
    public TextObjectSequence(final SequenceElement seq) {
        super(seq);
    }
    
    /**
     * Creates this sequence without a Dicom element list.
     */
    public TextObjectSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_textObjectSequence, null);
    }
    
    /**
     * Returns a specific textItem.
     * 
     * @param index
     *            The index of the TextObjectItem.
     * @return The wanted TextObjectItem.
     * @throws NoValidValueIndexException
     */
    public TextObjectItem getTextObject(int index)
            throws NoValidValueIndexException {
        // A new TextObjectItem wrapper is returned on each call.
        return new TextObjectItem(getItem(index));
    }

    /**
     * Adds a new TextObject to this sequence.
     * 
     * @param textObject
     *            A new textObject.
     */
    public void addTextObject(TextObjectItem textObject)
    {
        // Only the text object's element list is appended; the wrapper is not kept.
        addItem(textObject.getDicomElementList());
    }
}
