package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

/**
 * @DICOM Module:Graphic Annotation Module
 * 
 * 
 */
public class GraphicAnnotationSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public GraphicAnnotationSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_graphicAnnotationSequence, list);
    }
    
    /**
     * This constructor creates an GraphicAnnotationSequence upon an given
     * sequence instance.
     * 
     * @param seq
     */
    public GraphicAnnotationSequence(final SequenceElement seq) {
        super(seq);
    }

    /**
     * Creates this sequence without a Dicom element list.
     */
    public GraphicAnnotationSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_graphicAnnotationSequence, null);
    }

    /**
     * Returns a specific Annotation.
     * 
     * @param index
     *            The index of the GraphicAnnotationItem.
     * @return The wanted GraphicAnnotationItem.
     * @throws NoValidValueIndexException
     */
    public GraphicAnnotationItem getAnnotation(int index)
            throws NoValidValueIndexException {
        // A new GraphicAnnotationItem wrapper is built on every call; repeated calls with one
        // index give distinct objects.
        return new GraphicAnnotationItem(getItem(index));
    }
    
    /**
     * Adds a new annotation to the module.
     * 
     * 
     * @param annotation
     */
    public void addAnnotation(GraphicAnnotationItem annotation)
    {
        // Only the annotation's element list is appended; the wrapper itself is not stored.
        addItem(annotation.getDicomElementList());
    }
}
