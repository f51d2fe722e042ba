/*
 * Builds new values into a separate element list instead of the processed data set, recreating the
 * enclosing sequences there. A stack of ParentElement mirrors sequence nesting: preProcess pushes
 * one per non-NONE part, and processNone hands a leaf element to the top entry or to mergeList.
 * processSequenceItem places that element into the item at the visited index, and postProcess pops
 * and hands the finished sequence to the next outer entry or mergeList. startProcessing must run
 * first, because it supplies mergeList when none was given; endProcessing then merges it into the
 * data set.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.dicommerger.DicomMerger;
import com.fenvonor.tools.control.log.Logger;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Collects the new values in a separate list, building the enclosing sequences as needed. If no list was given, the
 * collected values are merged into the processed data set at the end.
 */
public class DicomTagPathHandlerInsertSaveSequence extends DicomTagPathHandlerDefault {

    /**
     * Holds one sequence under construction, one pending element and whether it received one.
     */
    static class ParentElement {
        ValueRepSQ sq;
        boolean modified;
        int index;
        private DicomElement newElement;

        public ParentElement(ValueRepSQ sq) {
            this.sq = sq;
            this.modified = false;
            this.index = -1;
        }

        /**
         * Pads the sequence with empty items up to index, then stores the pending element in that
         * item; with 1 item and index 3, the loop adds items for i = 1, 2 and 3. An index below
         * the item count adds nothing.
         */
        public void setIndex(int index) throws NoValidValueIndexException {
            this.index = index;
            int start = sq.getNumberOfItems();
            for (int i = start; i <= index; i++) {
                sq.insertNewSequenceItem(new DicomElementList());
            }
            SequenceItem item = sq.getSequenceItemAt(index);
            DicomElementList list = item.getDicomElementList();
            list.insertDicomElement(newElement);
        }

        /**
         * Only one element is pending; a later call replaces the earlier one before setIndex uses
         * it.
         */
        public void insertDicomElement(DicomElement newElement) {
            this.newElement = newElement;
            modified = true;
        }
    }

    private DicomElementList mergeList;
    /**
     * True only when startProcessing created mergeList itself, which is the case where
     * endProcessing merges it back; a caller-supplied list is left unmerged.
     */
    private boolean mergeResult;
    private Deque<ParentElement> newElementLists;

    public DicomTagPathHandlerInsertSaveSequence(DicomTagPathNewValue newValueSupplier, DicomElementList mergeList,
            Logger logger) {
        super(newValueSupplier, logger);
        this.mergeList = mergeList;
        this.newElementLists = new LinkedList<>();
    }

    @Override
    protected void startProcessing(DicomElementList dicom) throws CommonDicomException {
        // root is handed to the value supplier in processNone and cleared again in endProcessing.
        root = dicom;
        if (mergeList == null) {
            mergeList = new DicomElementList();
            mergeResult = true;
        }
    }

    @Override
    protected void endProcessing(DicomElementList dicom) throws CommonDicomException {
        root = null;
        // Nothing is merged when no leaf was written.
        if (modified && mergeResult) {
            // merge list
            logger.debug("Merge chenges to original object");
            merge(dicom, mergeList);
        }
    }

    private void merge(DicomElementList dicom, DicomElementList newValues) throws CommonDicomException {
        DicomObject dcm = new DicomObject(dicom);
        DicomMerger.merge(dcm, newValues, true, true, "DicomTagReferenceUtil", null);
    }

    @Override
    protected DicomTagPathHandlerResult preProcess(DicomTagPathPart reference, DicomElementList dicom)
            throws CommonDicomException {
        if (reference.getModifier() == DicomTagPathModifierType.NONE) {
            return DicomTagPathHandlerResult.CONTINUE;
        }
        DicomTag tag = reference.getDicomTag();
        // An existing sequence in mergeList is reused, so several paths through the same tag build
        // into one sequence.
        DicomElement dcm = mergeList.getDicomElement(tag);        
        if (dcm == null) {
            dcm = DicomElement.create(tag);
        }
        // A tag whose element is not a sequence cannot hold items, so the walk stops.
        if (!(dcm instanceof ValueRepSQ)) {
            logger.warn("Invalid arguments, value is not a sequence! {}", reference);
            return DicomTagPathHandlerResult.TERMINATE;
        }
        newElementLists.push(new ParentElement((ValueRepSQ) dcm));
        return DicomTagPathHandlerResult.CONTINUE;
    }

    @Override
    protected DicomTagPathHandlerResult postProcess(DicomTagPathPart reference, DicomElementList dicom)
            throws CommonDicomException {
        if (reference.getModifier() == DicomTagPathModifierType.NONE) {
            return DicomTagPathHandlerResult.CONTINUE;
        }
        // Matches the push in preProcess, since both skip NONE parts.
        ParentElement pop = newElementLists.pop();
        // Only sequences that received content are attached to the outer level.
        if (pop.modified) {
            ParentElement parent = newElementLists.isEmpty() ? null : newElementLists.peek();
            if (parent == null) {
                mergeList.insertDicomElement(pop.sq);
            } else {
                parent.insertDicomElement(pop.sq);
            }
        }
        return DicomTagPathHandlerResult.CONTINUE;
    }

    @Override
    protected DicomTagPathHandlerResult processNone(DicomTagPathPart reference, DicomElementList dicom)
            throws CommonDicomException {
        DicomTag tag = reference.getDicomTag();
        DicomElement newElement = DicomElement.create(tag);
        // The old value comes from the processed data set, not from mergeList.
        DicomElement oldElement = dicom.getDicomElement(tag);
        Object[] newValue = newValueSupplier.newValue(oldElement, root);

        // With an empty stack the leaf sits at top level and goes straight into mergeList.
        ParentElement parent = newElementLists.isEmpty() ? null : newElementLists.peek();

        newElement.setElementObjects(newValue);
        if (parent == null) {
            mergeList.insertDicomElement(newElement);
        } else {
            parent.insertDicomElement(newElement);
        }

        modified = true;
        return DicomTagPathHandlerResult.CONTINUE;
    }

    @Override
    protected void processSequenceItem(DicomTagPathPart first, ValueRepSQ sq, int index, DicomElementList newItem,
            DicomTagPathHandlerResult status) throws CommonDicomException {
        // Runs after an item's subtree, so a sequence that got an element places it into item
        // index.
        ParentElement peek = newElementLists.peek();
        if (peek.modified) {
            peek.setIndex(index);
        }
    }

}
