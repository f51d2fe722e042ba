/*
 * Sequence visitor that looks up the element a reference path points to and keeps the first match
 * in foundElement. Only the selectors in VALID_MODIFIERS pass onEnter, plus ALL if it was allowed
 * at construction. An optional expected value filters candidates by their value dump.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.Arrays;
import java.util.List;

public class ValueSearchVisitor extends SequenceVisitor {

	/**
	 * Selectors accepted by onEnter; LESS, GREATER, NEW and, unless allowed, ALL end the search
	 * with a warning.
	 */
	private final static List<ItemModifier> VALID_MODIFIERS =
			Arrays.asList(ItemModifier.FIRST, ItemModifier.LAST, ItemModifier.NONE, ItemModifier.CONDITION)
	;

	private final Logger logger;
	private final boolean allowAllModifier;
	private final String expectedValue;
	private DicomElement foundElement;

	/**
	 * Defaults to ALL rejected and no value filter, so the first element reached is returned.
	 */
	public ValueSearchVisitor(Logger logger) {
		this(false, null, logger);
	}

	public ValueSearchVisitor(boolean shouldWeGraterThanOnes, String value, Logger logger_)
	{
		logger = logger_;
		allowAllModifier = shouldWeGraterThanOnes;
		expectedValue = value;
		foundElement = null;
	}

	public DicomElement getFoundElement() {
		return foundElement;
	}

	@Override
	protected void begin(DicomElementList aobject) {

	}

	@Override
	protected void finish(DicomElementList aobject) {

	}

	@Override
	protected ItemVisitResult onEnter(ElementReference element,	DicomElementList src) {
		final ItemModifier modifier = element.getModifier();
		if(allowAllModifier && modifier == ItemModifier.ALL)
			return ItemVisitResult.CONTINUE;

		if(!VALID_MODIFIERS.contains(modifier)) {
			logger.warn("Invalid modifier for get: {}", element);
			return ItemVisitResult.TERMINATE;
		}

		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected ItemVisitResult onLeave(ElementReference element,	DicomElementList src) {
		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected ItemVisitResult insertItem(ElementReference element, DicomElementList src) throws CommonDicomException {
		DicomElement se = src.getDicomElement(element.getTag());
		// With a filter, a mismatching element lets the search move on to the next item; a missing
		// element is not filtered and is recorded as null, ending the search.
		if(expectedValue != null && se != null) {
			String val = se.valueDump();
			if(!expectedValue.equals(val))
				return ItemVisitResult.CONTINUE;
		}

		// Terminating after the first accepted candidate keeps later items from overwriting
		// foundElement.
		foundElement = se;
		return ItemVisitResult.TERMINATE;
	}

	@Override
	protected void onElement(ElementReference ref, ValueRepSQ seq,
			int index, DicomElementList cur, ItemVisitResult ret) {
		// nothing to do here
	}
}
