package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.tools.control.log.Logger;

import java.util.List;

/**
 * Utility methods for sequence path.
 *
 */
public class SequenceReferenceUtils {

    /**
     * Holds static helpers only and cannot be instantiated.
     */
    private SequenceReferenceUtils() {
    }

    /**
     * Creates a DicomElement from the last tag of the path.
     *
     * @param path SequencePath to use
     * @return created DicomElement, or null if the path has no tag
     */
    public static DicomElement createElement(SequencePath path) {
        // The result is null when the path has no last tag, so callers must handle null.
        DicomTag tag = path.getLastTag();
        DicomElement result = null;
        if (tag != null) {
            result = DicomElement.create(tag);
        }
        return result;
    }

    /**
     * Walks through the path in the source item and processes the value
     * providers into the target item.
     *  @param valueProvider to use
     * @param path          SequencePath to use
     * @param sourceList    the source item
     * @param targetList    the target item
     * @param logger        logger to use
     */
    public static void applyHandler(ValueProvider valueProvider, SequencePath path, DicomElementList sourceList, DicomElementList targetList, Logger logger) throws CommonDicomException {
        // The walk follows the path through sourceList. targetList is given only to the visitor,
        // which decides what is written there.
        SequenceReferenceWalker.create(new SequenceCreateVisitor(valueProvider, targetList, logger), logger)
                .process(path, sourceList);
    }

    /**
     * Finds an element in the target DicomElementList by the path.
     *
     * @param path           the SequencePath to be used to search
     * @param elementList    the target item
     * @param logger         logger to use
     * @return the result if found; otherwise null
     * @throws CommonDicomException
     */
    public static DicomElement findElement(SequencePath path, DicomElementList elementList, Logger logger) throws CommonDicomException {
        // A null path or null list returns null without walking.
        if ((path == null) || (elementList == null)) {
            return null;
        }
        final ValueSearchVisitor handler = new ValueSearchVisitor(logger);
        SequenceReferenceWalker.create(handler, logger).process(path, elementList);
        return handler.getFoundElement();
    }

    /**
     * Removes tag given in the path references from the dicom object.
     *
     * @param dicomObject target dicom object
     * @param pathList    paths to the tag.
     * @param logger      logger to use
     * @throws CommonDicomException
     */
    public static void removeTags(DicomObject dicomObject, List<SequencePath> pathList, Logger logger) throws CommonDicomException {
        // A null object or an empty list does nothing. Otherwise the paths are removed one after
        // another, in list order, from the object's element list.
        if (dicomObject == null) {
            logger.debug("Skip removing tags, no dicom object");
            return;
        }
        if ((pathList == null) || pathList.isEmpty()) {
            logger.debug("Skip removing tags, empty list");
            return;
        }
        for (SequencePath seq : pathList) {
            removeTag(dicomObject.getDicomElementList(), seq, logger);
        }
    }

    /**
     * Removes what a single path leads to. A null list or null path is logged and ignored.
     */
    public static void removeTag(DicomElementList dicomObject, SequencePath sequencePath, Logger logger) throws CommonDicomException {
        if (dicomObject == null) {
            logger.debug("Skip removing tags, no dicom object");
            return;
        }
        if (sequencePath == null) {
            logger.debug("Skip removing tags, no path");
            return;
        }
        final RemoveElementVisitor removeHandler = new RemoveElementVisitor(logger);
        final SequenceReferenceWalker walker = SequenceReferenceWalker.create(removeHandler, logger);
        logger.info("Remove tag {}", sequencePath);
        walker.process(sequencePath, dicomObject);
    }

    /**
     * Walks through the path in the target element list and processes the value
     * providers.
     *  @param valueProvider to use
     * @param path          SequencePath to use
     * @param target        the element list to be changed
     * @param logger        logger to use
     */
    public static void applyAdding(ValueProvider valueProvider, SequencePath path, DicomElementList target, Logger logger) throws CommonDicomException {
        // The walker itself changes nothing; all edits to target come from SequenceInsertVisitor.
        SequenceReferenceWalker.create(new SequenceInsertVisitor(valueProvider, logger), logger)
                .process(path, target);
    }

    /**
     * Walks through the path in the target element list and processes the value
     * providers.
     *  @param valueProvider to use
     * @param path          SequencePath to use
     * @param target        the element list to be changed
     * @param logger        logger to use
     */
    public static void applyValue(ValueProvider valueProvider, SequencePath path, DicomElementList target, Logger logger) throws CommonDicomException {
        // This is the same walk as applyRequiredValue; only the visitor's boolean flag differs,
        // and it is false here.
        SequenceReferenceWalker.create(new ConditionalSequenceInsertVisitor(valueProvider, false, logger), logger)
                .process(path, target);
    }

    /**
     * Walks through the path in the target element list and processes the value
     * providers.
     *  @param valueProvider to use
     * @param path          SequencePath to use
     * @param target        the element list to be changed
     * @param logger        logger to use
     */
    public static void applyRequiredValue(ValueProvider valueProvider, SequencePath path, DicomElementList target, Logger logger) throws CommonDicomException {
        // This is the same walk as applyValue, with the visitor's flag set to true.
        SequenceReferenceWalker.create(new ConditionalSequenceInsertVisitor(valueProvider, true, logger), logger)
                .process(path, target);
    }

}
