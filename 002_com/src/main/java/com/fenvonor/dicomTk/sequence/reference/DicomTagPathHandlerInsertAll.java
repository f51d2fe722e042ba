/*
 * Writes supplied values into leaf elements of the processed data set, creating a missing element
 * unless onlyReplace is set. processNone handles each leaf and sets the inherited modified flag.
 * processSequenceItem, called per sequence item, reads that flag to decide whether a fresh item
 * for a NEW path part is appended to its sequence. This class sets modified but never clears it.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

/**
 * Creates new DICOM elements in the main data set if they do not exist, unless only replacing is requested. All
 * created DicomElements will be inserted into the main data set.
 */
public class DicomTagPathHandlerInsertAll extends DicomTagPathHandlerDefault {

    /**
     * When true, tags absent from the list stay absent and only existing elements get new values.
     */
    private final boolean onlyReplace;

    public DicomTagPathHandlerInsertAll(DicomTagPathNewValue newValueSupplier, boolean onlyReplace, Logger logger) {
        super(newValueSupplier, logger);
        this.onlyReplace = onlyReplace;
    }

    @Override
    protected DicomTagPathHandlerResult processNone(DicomTagPathPart reference, DicomElementList dicom) throws CommonDicomException {
        DicomTag tag = reference.getDicomTag();

        // Kept apart from element so the supplier is given null for an absent tag, even after a
        // fresh element is created.
        DicomElement oldElement = dicom.getDicomElement(tag);

        DicomElement element = oldElement;
        if (onlyReplace && element == null) {
            return DicomTagPathHandlerResult.CONTINUE;
        }
        if (element == null) {
            element = DicomElement.create(tag);
        }
        // The supplier sees the old element (or null) and the root list, and returns the full
        // value array.
        Object[] newValue = newValueSupplier.newValue(oldElement, root);
        element.setElementObjects(newValue);
        // The old entry is removed before inserting, so the list holds the updated element under
        // this tag.
        dicom.removeDicomElement(tag);
        dicom.insertDicomElement(element);
        modified = true;
        logger.debug("insert item: {}", element);
        return DicomTagPathHandlerResult.CONTINUE;
    }
    
    @Override
    protected void processSequenceItem(DicomTagPathPart first, ValueRepSQ sq, int index, DicomElementList newItem,
            DicomTagPathHandlerResult status) throws CommonDicomException {
        // An item for a NEW part is added only after something was written, so unused new items
        // are dropped.
        if (modified && first.getModifier() == DicomTagPathModifierType.NEW) {
            sq.insertNewSequenceItem(newItem);
        }
    }

}
