/*
 * Sequence visitor that deletes the referenced leaf element from each item list the traversal
 * hands to insertItem. It keeps a stack of the tags entered so far only so debug output can show
 * the path. The stack is cleared at begin and finish, so a reused visitor starts empty.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.Deque;
import java.util.LinkedList;

class RemoveElementVisitor extends SequenceVisitor {

	private Logger logger;
	private final Deque<DicomTag> tagStack;


	RemoveElementVisitor(Logger logger) {
		this.logger = logger;
		tagStack = new LinkedList<>();
	}

	@Override
	protected ItemVisitResult onEnter(ElementReference element,
			DicomElementList aobject) throws CommonDicomException {
		// Removal is refused for NEW selectors: the visitor warns and skips the subtree instead of
		// pushing a tag.
		if(element.getModifier() == ItemModifier.NEW) {
			logger.warn("Invalid modifier for removing DICOM tags! " + element);
			return ItemVisitResult.SKIP_SUBTREE;
		}

		tagStack.push(element.getTag());
		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected ItemVisitResult onLeave(ElementReference element,
			DicomElementList aobject) throws CommonDicomException {
		// Pops the tag pushed by the matching onEnter, keeping the stack equal to the current
		// path.
		tagStack.pop();
		return ItemVisitResult.CONTINUE;
	}

	@Override
	public ItemVisitResult insertItem(ElementReference element,
			DicomElementList src) {
		// A null list has nothing to remove, so the traversal simply continues.
		if(src == null)
			return ItemVisitResult.CONTINUE;

		DicomTag tag = element.getTag();
		src.removeDicomElement(tag);
		logger.debug("Removing dicom element {}", tagStack);
		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected void onElement(ElementReference ref,
			ValueRepSQ seq, int index, DicomElementList cur,
			ItemVisitResult ret) throws CommonDicomException {
		// nothing to do here
	}

	@Override
	protected void begin(DicomElementList aobject) throws CommonDicomException {
		tagStack.clear();
	}

	@Override
	protected void finish(DicomElementList aobject) throws CommonDicomException {
		tagStack.clear();
	}
}
