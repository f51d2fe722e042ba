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
 * Handler to get a {@link DicomElement} via a path from a {@link DicomElementList}. This class can be used to get simple objects and also sequence element items. The path
 * needs to point to a leaf node in that case
 */
public class DicomTagPathHandlerGet extends DicomTagPathHandler {

	/**
	 * This operator are that are accepted; the {@link DicomTagPathModifierType#ALL} operator is only accepted if the {@link #allowAllMatch} is <code>true</code>
	 */
	private final static List<DicomTagPathModifierType> ACCEPTET_OPERATORS = Arrays.asList(
			DicomTagPathModifierType.FIRST,
			DicomTagPathModifierType.LAST,
			DicomTagPathModifierType.NONE,
			DicomTagPathModifierType.CONDITION);

	/** Flag if the {@link DicomTagPathModifierType#ALL} is accepted (<code>true</code>) or not (<code>false</code>) */
	private final boolean allowAllMatch;

	/** Expected value dump of the found element; <code>null</code> accepts any value */
	private final String expected;

	/** Logger for warnings and errors */
	private final Logger logger;

	/** Result of the operation; is null, if no element was found */
	private DicomElement result;

	/** Create a new get handler for simple objects; the modifier {@link DicomTagPathModifierType#ALL} is not allowed */
	public DicomTagPathHandlerGet(Logger logger) {
		// expected is null, so any found value is accepted.
		this(false, null, logger);
	}

	/**
	 * Create a new get handler for simple objects
	 * 
	 * @param allowAllMatch allow the {@link DicomTagPathModifierType#ALL} modifier
	 * @param expected the expected value
	 * @param logger {@link #logger}
	 */
	public DicomTagPathHandlerGet(boolean allowAllMatch, String expected, Logger logger) {
		this.logger = logger;
		this.allowAllMatch = allowAllMatch;
		this.expected = expected;
		this.result = null;
	}

	/**
	 * @return the {@link #result}
	 */
	public DicomElement getResult() {
		return result;
	}

	@Override
	protected void startProcessing(DicomElementList dicom) {
		// nothing to do here
	}

	@Override
	protected void endProcessing(DicomElementList dicom) {
		// nothing to do here
	}

	@Override
	protected DicomTagPathHandlerResult preProcess(DicomTagPathPart reference, DicomElementList dicom) {
		DicomTagPathModifierType operator = reference.getModifier();
		// ALL is checked before the list, because it is not in ACCEPTET_OPERATORS.
		if (allowAllMatch && operator == DicomTagPathModifierType.ALL) {
			return DicomTagPathHandlerResult.CONTINUE;
		}
		if (!ACCEPTET_OPERATORS.contains(operator)) {
			// The walk stops and result stays null.
			logger.warn("Invalid modifier for get: {}", reference);
			return DicomTagPathHandlerResult.TERMINATE;
		} else {
			return DicomTagPathHandlerResult.CONTINUE;
		}
	}

	@Override
	protected DicomTagPathHandlerResult postProcess(DicomTagPathPart reference, DicomElementList dicom) {
		return DicomTagPathHandlerResult.CONTINUE;
	}

	@Override
	protected DicomTagPathHandlerResult processNone(DicomTagPathPart reference, DicomElementList dicom)
			throws CommonDicomException {
		DicomTag tag = reference.getDicomTag();
		DicomElement element = dicom.getDicomElement(tag);
		// Without an expected value, a missing element is stored as a null result.
		if (expected != null) {
			String value = element == null ? null : element.valueDump();
			// The value is compared as its valueDump string. A mismatch continues, so with ALL the
			// next item can still match.
			if (!expected.equals(value)) {
				return DicomTagPathHandlerResult.CONTINUE;
			}
		}
		result = element;
		// The first accepted element ends the walk.
		return DicomTagPathHandlerResult.TERMINATE;
	}

	@Override
	protected void processSequenceItem(DicomTagPathPart reference, ValueRepSQ sq, int index,
			DicomElementList newItem, DicomTagPathHandlerResult status) {
		// nothing to do here
	}

}
