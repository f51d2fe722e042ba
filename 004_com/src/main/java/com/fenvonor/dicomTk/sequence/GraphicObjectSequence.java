package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

/**
 * @DICOM Module:Graphic Object Module
 * 
 * 
 */
public class GraphicObjectSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public GraphicObjectSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_graphicObjectSequence, list);
    }
    
    /**
     * This constructor creates an GraphicObjectSequence upon an given sequence
     * instance.
     * 
     * @param seq
     */
    public GraphicObjectSequence(final SequenceElement seq) {
        super(seq);
    }
    
    /**
     * Creates this sequence without a Dicom element list.
     */
    public GraphicObjectSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_graphicObjectSequence, null);
    }

    

    /**
     * Returns a specific graphic object.
     * 
     * @param index
     *            The index of the GraphicObjectItem.
     * @return The wanted GraphicObjectItem.
     * @throws NoValidValueIndexException
     */
    public GraphicObjectItem getObject(int index)
            throws NoValidValueIndexException {
        // Each call builds a new GraphicObjectItem wrapper around the item at that index.
        return new GraphicObjectItem(getItem(index));
    }
    
    /**
     * Adds a new Object to the module.
     * 
     * 
     * @param annotation
     */
    public void addObject(GraphicObjectItem annotation)
    {
        // Only the element list of the given item is appended; the wrapper object is dropped.
        addItem(annotation.getDicomElementList());
    }
}
