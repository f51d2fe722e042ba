/*
 * Writes computed values to the element that a reference path names, creating sequences and items
 * along the way. onEnter pushes a PendingSequence for each sequence step and passes through steps
 * without a modifier. insertItem builds the leaf element from the provider's values and hands it
 * to the innermost pending sequence. onElement places that element into the item at the visited
 * index, and onLeave attaches each modified sequence to its parent or to the target list. Without
 * a supplied target, results go into a fresh list that finish merges into the visited object.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.dicommerger.DicomMerger;
import com.fenvonor.tools.control.log.Logger;

import java.util.Deque;
import java.util.LinkedList;

public class SequenceCreateVisitor extends BaseSequenceVisitor {

	/**
	 * Top-level list that receives created elements; null at construction means begin creates one.
	 */
	private DicomElementList target;

	/**
	 * True only when begin created target, which is what makes finish merge it back.
	 */
	private boolean created;

	/**
	 * The innermost pending sequence is on top; insertItem, onElement and nested onLeave calls
	 * work against it.
	 */
	private Deque<PendingSequence> levelStack;




	public SequenceCreateVisitor(ValueProvider provider, DicomElementList target, Logger logger) {
		super(provider, logger);

		this.target = target;
		levelStack = new LinkedList<>();
	}

	@Override
	protected void begin(DicomElementList aobject) throws CommonDicomException {
		this.ds = aobject;
		if(target == null) {
			target = new DicomElementList();
			created = true;
		}
	}

	@Override
	protected void finish(DicomElementList aobject) throws CommonDicomException {
		ds = null;
		// we changed nothing -> job done
		// if we are the responsible party for this data
		// we also have to (if we have changes) merge them back into the original object
		if(modified && created) {
			logger.debug("Merge chenges to original object");
			mergeInto(aobject, target);
		}
	}

	private void mergeInto(DicomElementList aobject, DicomElementList target) throws CommonDicomException {
		DicomMerger.merge(new DicomObject(aobject), target, true, true, "DicomTagReferenceUtil", null);
	}

	@Override
	protected ItemVisitResult onEnter(ElementReference element, DicomElementList dst) throws CommonDicomException {
		if(element.getModifier() == ItemModifier.NONE)
			return ItemVisitResult.CONTINUE;

		DicomTag tag = element.getTag();
		// An existing sequence in target is reused so new items extend it; otherwise an empty one
		// is created.
		DicomElement se = target.getDicomElement(tag);
		if(se == null)
			se = DicomElement.create(tag);

		if(!(se instanceof ValueRepSQ)) {
			logger.warn("Invalid arguments, value is not a sequence! {}", element);
			return ItemVisitResult.TERMINATE;
		}

		levelStack.push(new PendingSequence((ValueRepSQ)se));
		return ItemVisitResult.CONTINUE;

	}

	@Override
	protected ItemVisitResult onLeave(ElementReference element, DicomElementList dst) throws CommonDicomException {
		if(element.getModifier() == ItemModifier.NONE)
			return ItemVisitResult.CONTINUE;

		// pending.modified becomes true only through setElement, which insertItem or a nested
		// onLeave calls; untouched sequences are dropped here.
		PendingSequence pending = levelStack.pop();
		// we only have to handle modified sequences
		if(pending.modified) {

			PendingSequence parent = levelStack.isEmpty() ? 
					null : levelStack.peek();
			if(parent == null)
				target.insertDicomElement(pending.sequence);
			else
				parent.setElement(pending.sequence);
		}
		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected ItemVisitResult insertItem(ElementReference element,	DicomElementList src) throws CommonDicomException {
		DicomTag tag = element.getTag();
		DicomElement newElement = DicomElement.create(tag);

		DicomElement oldElement = src.getDicomElement(tag);
		// Values are computed from the element currently in the visited list, which may be null,
		// and the dataset stored in begin.
		Object[] elms = config.computeValues(oldElement, ds);

		// insert objects into new element
		PendingSequence parent = levelStack.isEmpty() ? 
				null : levelStack.peek();
		newElement.setElementObjects(elms);
		if(parent == null)
			target.insertDicomElement(newElement);
		else
			parent.setElement(newElement);
		modified = true;
		return ItemVisitResult.CONTINUE;

	}

	@Override
	protected void onElement(ElementReference ref, ValueRepSQ seq,
			int index, DicomElementList cur, ItemVisitResult ret) throws CommonDicomException {
		// expandAndInsert is reached only after setElement has run, so the element it inserts is
		// never the initial null.
		PendingSequence ps = levelStack.peek();
		if(ps.modified)
			ps.expandAndInsert(index);
	}




	static class PendingSequence {
		ValueRepSQ sequence;
		boolean modified;
		int index;
		private DicomElement element;


		public PendingSequence(ValueRepSQ seq) {
			sequence = seq;
			modified =false;
			// index stays -1 until expandAndInsert records the item it filled.
			index = -1;
		}


		/**
		 * Pads with empty items up to itemIdx. For example, with 1 existing item and itemIdx 2,
		 * the loop adds items 1 and 2 before the element goes into item 2.
		 */
		public void expandAndInsert(int itemIdx) throws NoValidValueIndexException {
			index = itemIdx;
			int nextIdx = sequence.getNumberOfItems();

			// expand the sequence if needed
			for(int i = nextIdx; i <= itemIdx; i++) {
				DicomElementList items = new DicomElementList();
				sequence.insertNewSequenceItem(items);
			}
			// insert the item
			sequence.getSequenceItemAt(itemIdx).getDicomElementList().insertDicomElement(element);
		}

		public void setElement(DicomElement toInsert) {
			element = toInsert;
			modified = true;
		}
	}
}
