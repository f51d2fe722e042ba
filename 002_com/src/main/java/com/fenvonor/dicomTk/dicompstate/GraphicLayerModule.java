package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Graphic layers allow to group graphic and/or text annotations according to the defined layers.
 * <p>
 * A graphic or text object element is associated with a specific graphic layer.
 * 
 * @see DicomTagNames
 * 
 */
public class GraphicLayerModule extends DicomModuleList {

    /**
     * Constructor
     * 
     * @param elements The dicom element list where the {@link GraphicLayerModule} attribut should be read from.
     */
    public GraphicLayerModule(DicomElementList elements) {
        super(BaseDicomTagNames.TAG_graphicLayerSequence, elements);
    }

    /**
     * Constructor
     * 
     * @param element Attribute holding the graphic layer SQ
     */
    public GraphicLayerModule(ValueRepSQ element) {
        super(element);
    }

    /**
     * Constructor
     */
    public GraphicLayerModule() {
        super(BaseDicomTagNames.TAG_graphicLayerSequence, null);
    }


    /**
     * Returns the module item at position {@code i}
     * 
     * @param i Item index
     * @return the module item at position {@code i}
     * @throws NoValidValueIndexException
     */
    public GraphicLayerModuleItem getGraphicLayerModuleItemAt(int i) throws NoValidValueIndexException {
        return (new GraphicLayerModuleItem(getItemAt(i)));
    }

    /**
     * Inserts a graphic layer item
     * 
     * @param annotationItem the graphic layer item to insert
     */
    public void insertGraphicLayerModuleItem(GraphicLayerModuleItem annotationItem) {
        insertItem(annotationItem.getDicomElementList());
    }

}
