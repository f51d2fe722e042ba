/*
 * Deletes the leaf elements named by a path from the data set and rejects NEW parts, which
 * describe insertion. currentPath is a stack of the tags walked so far, pushed in preProcess and
 * popped in postProcess, used only for the debug log. Both startProcessing and endProcessing clear
 * it, so tags from an earlier walk do not carry over. Sequence items need no action of their own.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Removes all nodes described by specified {@link DicomTagPathPart}.
 */
class DicomTagPathHandlerRemove extends DicomTagPathHandler {

    private Logger logger;

    /**
     * Innermost tag on top; its content is only logged.
     */
    private final Deque<DicomTag> currentPath;

    DicomTagPathHandlerRemove(Logger logger) {
        this.logger = logger;
        this.currentPath = new LinkedList<>();
    }

    @Override
    protected DicomTagPathHandlerResult preProcess(DicomTagPathPart reference, DicomElementList dicom)
            throws CommonDicomException {
        // A NEW part has no existing element to remove, so its subtree is skipped and no tag is
        // pushed.
        if (reference.getModifier() == DicomTagPathModifierType.NEW) {
            logger.warn("Invalid modifier for removing DICOM tags! " + reference);
            return DicomTagPathHandlerResult.SKIP_SUBTREE;
        }
        this.currentPath.push(reference.getDicomTag());
        return DicomTagPathHandlerResult.CONTINUE;
    }

    @Override
    protected DicomTagPathHandlerResult postProcess(DicomTagPathPart reference, DicomElementList dicom)
            throws CommonDicomException {
        this.currentPath.pop();
        return DicomTagPathHandlerResult.CONTINUE;
    }

    @Override
    public DicomTagPathHandlerResult processNone(DicomTagPathPart reference, DicomElementList dicom) {
        // A null list has nothing to remove; the walk still continues.
        if (dicom != null) {
            DicomTag dicomTag = reference.getDicomTag();
            // Only the leaf tag is removed; enclosing sequences stay, even if empty.
            dicom.removeDicomElement(dicomTag);
            logger.debug("Removing dicom element {}", this.currentPath);
        }
        return DicomTagPathHandlerResult.CONTINUE;
    }

    @Override
    protected void startProcessing(DicomElementList dicom) throws CommonDicomException {
        this.currentPath.clear();
    }
    
    @Override
    protected void endProcessing(DicomElementList dicom) throws CommonDicomException {
        this.currentPath.clear();
    }
    
    @Override
    protected void processSequenceItem(DicomTagPathPart first, ValueRepSQ sq, int index, DicomElementList newItem,
            DicomTagPathHandlerResult status) throws CommonDicomException {
        // nothing to do
    }

}
