/*
 * Declares the callbacks a walker over a sequence path calls on its visitor. The implementations
 * here use begin and finish to hold the walked dataset, insertItem to write values, and onElement
 * to append items. The step callbacks return an ItemVisitResult so that a visitor can steer the
 * walk.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public abstract class SequenceVisitor {
	protected abstract void begin(DicomElementList ds) throws CommonDicomException;

	protected abstract void finish(DicomElementList ds) throws CommonDicomException;

	protected abstract ItemVisitResult onEnter(ElementReference path,
			DicomElementList ds) throws CommonDicomException;

	protected abstract ItemVisitResult onLeave(ElementReference path,
			DicomElementList ds) throws CommonDicomException;

	protected abstract ItemVisitResult insertItem(ElementReference path,
			DicomElementList ds) throws CommonDicomException;

	protected abstract void onElement(ElementReference path, ValueRepSQ element,
			int itemIdx, DicomElementList ds, ItemVisitResult step) throws CommonDicomException;

}
