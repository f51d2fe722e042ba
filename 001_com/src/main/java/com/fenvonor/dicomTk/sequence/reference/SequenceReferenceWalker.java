/*
 * Walks a SequencePath step by step through nested DICOM sequence items and reports each stage to
 * one SequenceVisitor. process calls the visitor's begin, then the recursive processReference,
 * then finish. Each step goes to onEnter first. Its modifier then picks which items of the step's
 * sequence are entered with the rest of the path. Each entered item is reported to onElement with
 * its status, and onLeave follows once the step's subtree is done. A TERMINATE from any level
 * stops all remaining iteration up the recursion, and CONDITION steps run a nested walker per item
 * to find the first match.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;

public class SequenceReferenceWalker {

    /**
     * The single visitor for this walker; every recursion level calls the same instance, so
     * whatever it collects (such as a found element) builds up over the whole walk.
     */
    private final SequenceVisitor handler;
    private final Logger logger;

    private SequenceReferenceWalker(SequenceVisitor handler, Logger logger) {
        this.handler = handler;
        this.logger = logger;
    }

    public static SequenceReferenceWalker create(SequenceVisitor handler, Logger logger) {
        return new SequenceReferenceWalker(handler, logger);
    }

    /**
     * path must be non-null because its steps are read directly; finish runs only when the walk
     * ends without an exception, whatever status the walk produced.
     */
    public void process(SequencePath path, DicomElementList dicomObject) throws CommonDicomException {
        logger.debug("Process: {}", path);
        handler.begin(dicomObject);
        processReference(path.getSteps(), dicomObject);
        handler.finish(dicomObject);
    }

    /* 	process path chain 	*/
    private ItemVisitResult processReference(List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        // Base case of the recursion: the path is used up once the last item-selecting step has
        // entered an item, because its nested subList is empty.
        if (references.isEmpty()) {
            logger.info("Empty sequence reference list");
            return ItemVisitResult.CONTINUE;
        }
        final ElementReference ref = references.get(0);
        // onEnter decides the step. TERMINATE aborts without onLeave. CONTINUE descends according
        // to the modifier. Any other value skips this step but returns CONTINUE, so sibling items
        // keep being visited.
        final ItemVisitResult status = handler.onEnter(ref, targetElementList);
        logger.debug("pre process: {}; status: {}", ref, status);
        if (status == ItemVisitResult.TERMINATE) {
            return status;
        }
        if (status == ItemVisitResult.CONTINUE) {
            // Every known modifier calls onLeave after its subtree, even when that subtree
            // returned TERMINATE. An unknown modifier returns TERMINATE without calling onLeave.
            switch (ref.getModifier()) {
                case ALL: {
                    final ItemVisitResult result = processAll(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case NEW: {
                    final ItemVisitResult result = processNew(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case FIRST: {
                    final ItemVisitResult result = processFirst(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case LAST: {
                    final ItemVisitResult result = processLast(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case GREATER: {
                    final ItemVisitResult result = processGreater(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case LESS: {
                    final ItemVisitResult result = processLess(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case CONDITION: {
                    final ItemVisitResult result = processCondition(ref, references, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                case NONE: {
                    // NONE marks a plain tag step: the visitor's insertItem alone produces the
                    // result. Any references after this step are never processed.
                    final ItemVisitResult result = handler.insertItem(ref, targetElementList);
                    handler.onLeave(ref, targetElementList);
                    return result;
                }
                default:
                    logger.warn("Unknown sequence modifier! {} ", ref);
                    break;
            }
            return ItemVisitResult.TERMINATE;
        }
        return ItemVisitResult.CONTINUE;
    }

    /*	process all sequence items	*/
    protected ItemVisitResult processAll(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        // A missing tag, which gives null, or a non-sequence element fails the instanceof check,
        // so there is nothing to visit and the walk carries on.
        final DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.CONTINUE;
        }
        final ValueRepSQ seq = (ValueRepSQ) element;
        final int count = seq.getNumberOfItems();
        if (count < 1) {
            logger.debug("Process sequence: {}; No items in sequence", ref);
            return ItemVisitResult.CONTINUE;
        }
        // The subList is a view of the rest of the path, shared by every item; it is only read,
        // never modified.
        final List<ElementReference> nestedReferences = references.subList(1, references.size());
        for (int i = 0; i < count; i++) {
            final DicomElementList seqElement = seq.getSequenceItemAt(i).getDicomElementList();
            final ItemVisitResult status = processReference(nestedReferences, seqElement);
            logger.debug("Process sequence: {}; index: {}; status: {}", ref, i, status);
            // onElement runs after the item's subtree has been processed and receives that
            // subtree's status, so the visitor sees the outcome before acting on the item.
            handler.onElement(ref, seq, i, seqElement, status);
            if (status == ItemVisitResult.TERMINATE) {
                return status;
            }
        }
        return ItemVisitResult.CONTINUE;
    }

    /*	add new item to sequence		*/
    protected ItemVisitResult processNew(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        // Unlike the other modes, this processes the rest of the path into a fresh, empty item. It
        // hands that item to onElement at the index it would take if appended: with 2 existing
        // items, idx is 2. This method itself never puts a newly created sequence element into
        // targetElementList; it only passes seq to onElement.
        ValueRepSQ seq;
        int idx;
        DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (element == null) {
            logger.debug("Process sequence: {}; add sequence tag", ref);
            element = DicomElement.create(ref.getTag());
        }
        // Reached when an existing element is not a sequence, or when the created element for this
        // tag is not a ValueRepSQ. Here the result is TERMINATE, not CONTINUE.
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.TERMINATE;
        }
        seq = (ValueRepSQ) element;
        idx = seq.getNumberOfItems();
        final List<ElementReference> nestedReferences = references.subList(1, references.size());
        final DicomElementList seqElement = new DicomElementList();
        final ItemVisitResult status = processReference(nestedReferences, seqElement);
        logger.debug("Process sequence: {}; index: {}; status: {}", ref, idx, status);
        handler.onElement(ref, seq, idx, seqElement, status);
        if (status == ItemVisitResult.TERMINATE) {
            return ItemVisitResult.TERMINATE;
        }
        return ItemVisitResult.CONTINUE;
    }

    /*	get item at the reference position, counted from the first	*/
    protected ItemVisitResult processFirst(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        final DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.CONTINUE;
        }
        // The position is a zero-based index counted from the front; processIndexed checks its
        // range.
        int idx = ref.getPosition();
        return processIndexed(ref, references, (ValueRepSQ) element, idx);
    }

    /*	target sequence item by index	*/
    protected ItemVisitResult processIndexed(ElementReference ref, List<ElementReference> references, ValueRepSQ seq, int idx) throws CommonDicomException {
        // Any idx outside 0..count-1 visits nothing and returns CONTINUE. This covers the -1 that
        // findMatchIndex returns for no match and negative results from processLast. With 3 items,
        // idx 3 is skipped.
        int lastIdx = seq.getNumberOfItems();
        if ((idx < 0) || (idx >= lastIdx)) {
            logger.debug("Process sequence: {}; invalid index {}; available: {}", ref, idx, lastIdx);
            return ItemVisitResult.CONTINUE;
        }
        final DicomElementList seqElement = seq.getSequenceItemAt(idx).getDicomElementList();
        final List<ElementReference> nestedReferences = references.subList(1, references.size());
        final ItemVisitResult status = processReference(nestedReferences, seqElement);
        logger.debug("Process sequence: {}; index {}; status: {}", ref, idx, status);
        handler.onElement(ref, seq, idx, seqElement, status);
        if (status == ItemVisitResult.TERMINATE) {
            return ItemVisitResult.TERMINATE;
        }
        return ItemVisitResult.CONTINUE;
    }

    /*	get item relative to the last item in list	*/
    protected ItemVisitResult processLast(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        final DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.CONTINUE;
        }
        final ValueRepSQ seq = (ValueRepSQ) element;
        // The position is an offset from the last item. With 5 items, position 0 gives idx 4 and
        // position -1 gives idx 3, while any positive position falls out of range.
        final int idx = seq.getNumberOfItems() - 1 + ref.getPosition();
        return processIndexed(ref, references, seq, idx);
    }

    /*	target items after given index	*/
    protected ItemVisitResult processGreater(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        final DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.CONTINUE;
        }
        final ValueRepSQ seq = (ValueRepSQ) element;
        final int count = seq.getNumberOfItems();
        // Visits the items strictly after the position. With 4 items and position 1, idx is 2, so
        // items 2 and 3 are entered. When idx equals count, the check passes but the loop enters
        // nothing; a position of -1 gives idx 0 and enters all items.
        final int idx = ref.getPosition() + 1;
        if (idx > count) {
            logger.debug("Process sequence: {}; invalid index {}; available: {}", ref, idx, count);
            return ItemVisitResult.CONTINUE;
        }
        final List<ElementReference> nestedReferences = references.subList(1, references.size());
        for (int i = 0; i < count; i++) {
            final DicomElementList seqElement = seq.getSequenceItemAt(i).getDicomElementList();
            if (i >= idx) {
                final ItemVisitResult status = processReference(nestedReferences, seqElement);
                logger.debug("Process sequence: {}; index {}; status: {}", ref, i, status);
                handler.onElement(ref, seq, i, seqElement, status);
                if (status == ItemVisitResult.TERMINATE) {
                    return ItemVisitResult.TERMINATE;
                }
            }
        }
        return ItemVisitResult.CONTINUE;
    }

    /*	target items before given index	*/
    private ItemVisitResult processLess(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        final DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.CONTINUE;
        }
        final ValueRepSQ seq = (ValueRepSQ) element;
        final int count = seq.getNumberOfItems();
        if (count < 1) {
            logger.debug("Process sequence: {}; available: {}", ref, count);
            return ItemVisitResult.CONTINUE;
        }
        // Visits the items strictly before the position, capped at the item count. Position 2
        // enters items 0 and 1; position 10 with 3 items enters all 3; a position of 0 or less
        // enters none.
        final int boundary = Math.min(count, ref.getPosition());
        final List<ElementReference> nestedReferences = references.subList(1, references.size());
        for (int i = 0; i < boundary; i++) {
            final DicomElementList seqElement = seq.getSequenceItemAt(i).getDicomElementList();
            final ItemVisitResult status = processReference(nestedReferences, seqElement);
            logger.debug("Process sequence: {}; index {}; status: {}", ref, i, status);
            handler.onElement(ref, seq, i, seqElement, status);
            if (status == ItemVisitResult.TERMINATE) {
                return ItemVisitResult.TERMINATE;
            }
        }
        return ItemVisitResult.CONTINUE;
    }

    /*	get first item matching condition	*/
    private ItemVisitResult processCondition(ElementReference ref, List<ElementReference> references, DicomElementList targetElementList) throws CommonDicomException {
        DicomElement element = targetElementList.getDicomElement(ref.getTag());
        if (!(element instanceof ValueRepSQ)) {
            logger.debug("Process sequence: {}; Not ValueRepSQ", ref);
            return ItemVisitResult.CONTINUE;
        }
        ValueRepSQ seq = (ValueRepSQ) element;
        int count = seq.getNumberOfItems();
        if (count < 1) {
            logger.debug("Process sequence: {}; available: {}", ref, count);
            return ItemVisitResult.CONTINUE;
        }
        // Only the first matching item is entered, even if later items match too.
        final int idx = findMatchIndex(ref, seq);
        return processIndexed(ref, references, seq, idx);
    }

    /*	search matching DicomElement within sequence, -1 if none	*/
    private int findMatchIndex(ElementReference ref, ValueRepSQ seq) throws CommonDicomException {
        // The condition must be non-null and its item list non-empty, or get(0) throws. The items
        // are chained into one SequencePath that is evaluated relative to each sequence item.
        final PathCondition cond = ref.getCondition();
        final List<ElementReference> refs = cond.getItems();
        int count = seq.getNumberOfItems();
        String value = cond.getValue();
        SequencePath path = SequencePath.ofStep( refs.get( 0 ) );
        for ( int i = 1; i < refs.size(); i++) {
            path = path.addStep( refs.get(i) );
        }
            for (int i = 0; i < count; i++) {
                // Items are tested in order, each with its own search, and the first one that
                // yields an element wins.
                final DicomElement target = matchElement(path, seq.getDicomElementList(i), value);
                if (target != null) {
                    return i;
                }
            }
        return -1;
    }

    /*	 get DicomElement matching path and value */
    private DicomElement matchElement(SequencePath path, DicomElementList elements, String value) throws CommonDicomException {
        // A fresh visitor and walker are used for each test, so the outer walker's visitor keeps
        // its state and receives no callbacks from the search.
        final ValueSearchVisitor handler = new ValueSearchVisitor(true, value, logger);
        create(handler, logger).process(path, elements);
        return handler.getFoundElement();
    }

}
