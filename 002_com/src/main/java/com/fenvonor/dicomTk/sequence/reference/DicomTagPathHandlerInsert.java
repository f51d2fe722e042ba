/*
 * Writes a leaf element at the end of a path. Any element already there is replaced by a newly
 * created element whose values come from newValueSupplier. preProcess stops the walk with a
 * warning when a part's modifier is not in the accepted list. processNone performs the write and
 * sets the shared modified flag. processSequenceItem reads that flag and adds the new item for NEW
 * parts only after the leaf has been written into it.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Handler to insert (or reset a {@link DicomElement}) in a {@link DicomElementList}. The path needs to point to a leaf node in that case
 */
public class DicomTagPathHandlerInsert extends DicomTagPathHandlerDefault {

	/** This operator are that are accepted */
	private final static List<DicomTagPathModifierType> ACCEPTET_OPERATORS = Arrays.asList(
			DicomTagPathModifierType.FIRST,
			DicomTagPathModifierType.LAST,
			DicomTagPathModifierType.NONE,
			DicomTagPathModifierType.NEW,
			DicomTagPathModifierType.CONDITION);

	/**
	 * Create a new insert handler
	 * 
	 * @param newValueSupplier {@link #newValueSupplier}
	 * @param logger {@link #logger}
	 */
	public DicomTagPathHandlerInsert(DicomTagPathNewValue newValueSupplier, Logger logger) {
		super(newValueSupplier, logger);
	}

	@Override
	protected DicomTagPathHandlerResult preProcess(DicomTagPathPart reference, DicomElementList dicom)
			throws CommonDicomException {
		DicomTagPathModifierType operator = reference.getModifier();
		// A modifier outside the list, such as ALL, logs a warning and returns TERMINATE.
		if (!ACCEPTET_OPERATORS.contains(operator)) {
			logger.warn("Invalid modifier for insert: {}", reference);
			return DicomTagPathHandlerResult.TERMINATE;
		} else {
			return DicomTagPathHandlerResult.CONTINUE;
		}
	}

	@Override
	protected DicomTagPathHandlerResult processNone(DicomTagPathPart reference, DicomElementList dicom)
			throws CommonDicomException {
		DicomTag tag = reference.getDicomTag();
		DicomElement newElement = DicomElement.create(tag);
		// The old element is read before it is removed, so the supplier can base the new values on
		// it.
		DicomElement oldElement = dicom.getDicomElement(tag);
		// root is the dataset stored by startProcessing, so that method must run before this one.
		Object[] newValue = newValueSupplier.newValue(oldElement, this.root);
		newElement.setElementObjects(newValue);
		// Removing the tag first means the inserted element replaces any existing one instead of
		// sitting next to it.
		dicom.removeDicomElement(tag);
		dicom.insertDicomElement(newElement);
		modified = true;
		return DicomTagPathHandlerResult.TERMINATE;
	}

	@Override
	protected void processSequenceItem(DicomTagPathPart reference, ValueRepSQ sq, int index,
			DicomElementList newItem, DicomTagPathHandlerResult status) throws CommonDicomException {
		// A NEW item is added to the sequence only after something was written into it. The flag
		// is set to false only in the constructor, so once it is true it stays true for later
		// paths run on the same handler.
		if (modified) {
			if (reference.getModifier() == DicomTagPathModifierType.NEW) {
				sq.insertNewSequenceItem(newItem);
			}
		}
	}

}
