package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * The displayed area selection sequence allows for zooming and panning areas.<br>
 * It holds a sequence of displayed areas (regions) for referenced images.
 * 
 * @see DicomTagNames
 * 
 */
public class DisplayedAreaModule extends DicomModuleList {

    /**
     * Constructor
     * 
     * @param elements The dicom element list where the {@link DisplayedAreaModule} attribut should be read from.
     */
    public DisplayedAreaModule(DicomElementList elements) {
        super(BaseDicomTagNames.TAG_displayedAreaSelectionSequence, elements);
    }

    /**
     * Constructor
     * 
     * @param element Attribute holding the {@link DisplayedAreaModule} SQ
     */
    public DisplayedAreaModule(ValueRepSQ element) {
        super(element);
    }

    /**
     * Constructor
     */
    public DisplayedAreaModule() {
        super(BaseDicomTagNames.TAG_displayedAreaSelectionSequence, null);
    }


    /**
     * Returns the module item at position {@code i}
     * 
     * @param i Item index
     * @return the module item at position {@code i}
     * @throws NoValidValueIndexException
     */
    public DisplayedAreaModuleItem getDisplayedAreaModuleItemAt(int i) throws NoValidValueIndexException {
        return (new DisplayedAreaModuleItem(getItemAt(i)));
    }

    /**
     * Inserts a displayed area item
     * 
     * @param annotationItem the displayed area item to insert
     */
    public void insertDisplayedAreaModuleItem(DisplayedAreaModuleItem annotationItem) {
        insertItem(annotationItem.getDicomElementList());
    }

}
