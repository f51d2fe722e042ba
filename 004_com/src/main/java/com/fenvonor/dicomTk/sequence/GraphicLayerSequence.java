package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

public class GraphicLayerSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public GraphicLayerSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_graphicLayerSequence, list);
    }
    
    /**
     * This constructor creates an GraphicLayerSequence upon an given sequence
     * instance.
     * 
     * @param seq
     */
    public GraphicLayerSequence(final SequenceElement seq) {
        super(seq);
    }

    /**
     * Creates this sequence without a Dicom element list.
     */
    public GraphicLayerSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_graphicLayerSequence, null);
    }
    
    /**
     * Returns a specific Layer.
     * 
     * @param index
     *            The index of the GraphicLayerItem.
     * @return The wanted GraphicLayerItem.
     * @throws NoValidValueIndexException
     */
    public GraphicLayerItem getLayer(int index)
            throws NoValidValueIndexException {
        // Each call wraps the item in a new GraphicLayerItem, so callers get a fresh wrapper every
        // time.
        return new GraphicLayerItem(getItem(index));
    }

    /**
     * Adds a new Layer to the module.
     * 
     * @param layer
     */
    public void addLayer(GraphicLayerItem layer)
    {
        // Only the layer's element list is appended; the wrapper is not kept.
        addItem(layer.getDicomElementList());
    }
}
