package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Annotation module is a list of text, graphic or other objects associated with the images.
 * 
 * @see DicomTagNames
 * 
 */
public class GraphicAnnotationModule extends DicomModuleList {

    /**
     * Constructor
     * 
     * @param elements The dicom element list where the {@link GraphicAnnotationModule} attribut should be read from.
     */
    public GraphicAnnotationModule(DicomElementList elements) {
        super(BaseDicomTagNames.TAG_graphicAnnotationSequence, elements);
    }

    /**
     * Constructor
     * 
     * @param element Attribute holding the {@link GraphicAnnotationModule} SQ
     */
    public GraphicAnnotationModule(ValueRepSQ element) {
        super(element);
    }

    /**
     * Constructor
     */
    public GraphicAnnotationModule() {
        super(BaseDicomTagNames.TAG_graphicAnnotationSequence, null);
    }


    /**
     * Returns the module item at position {@code i}
     * 
     * @param i Item index
     * @return the module item at position {@code i}
     * @throws NoValidValueIndexException
     */
    public GraphicAnnotationModuleItem getGraphicAnnotationModuleItemAt(int i) throws NoValidValueIndexException {
        return (new GraphicAnnotationModuleItem(getItemAt(i)));
    }

    /**
     * Inserts an annotation item
     * 
     * @param annotationItem the annotation item to insert
     */
    public void insertGraphicAnnotationModuleItem(GraphicAnnotationModuleItem annotationItem) {
        insertItem(annotationItem.getDicomElementList());
    }

}
