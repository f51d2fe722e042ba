package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Graphic Object Sequence, holding GraphicObjectModuleItem entries.
 */     
public class GraphicObjectModule extends DicomModuleList
{
    
    /**
     * Constructor for the GraphicObjectModule 
     * @param dicomElementList The DicomElementList of the data set in which this module is located
     */
    public GraphicObjectModule(DicomElementList dicomElementList)
    {
        // Binds the graphic object sequence tag to the given data set's element list.
        super(BaseDicomTagNames.TAG_graphicObjectSequence, dicomElementList);
    }
    
    /**
     * Constructor called for an existing graphic object sequence
     * @param element The sequence element of the graphic objects
     */
    public GraphicObjectModule(ValueRepSQ element)
    {
        super(element);
    }
    
    /**
     * constructor to create a new DicomModuleList with no DicomElementList 
     */
    public GraphicObjectModule()
    {
        // Creates the sequence without any surrounding data set.
        super(BaseDicomTagNames.TAG_graphicObjectSequence, null);
    }
    
    /**
     * Each call returns a new wrapper. An index with no item surfaces as
     * NoValidValueIndexException from getItemAt.
     */
    public GraphicObjectModuleItem getGraphicObjectModuleItemAt(int index) throws NoValidValueIndexException  
    {
        return new GraphicObjectModuleItem(getItemAt(index));
    }
    
    /**
     * Only the item's element list goes into the sequence, not the wrapper.
     */
    public void insertGraphicObjectModuleItem(GraphicObjectModuleItem item) 
    {
        insertItem(item.getDicomElementList());
    }    
}
