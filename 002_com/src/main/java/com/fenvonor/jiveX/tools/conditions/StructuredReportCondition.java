/*
 * Checks a structured-report content node for a child item identified by a DICOM code and compares
 * that item's value with the configured one through the inherited checkValue. checkCondition finds
 * the child and then picks a path by value type: TEXT and NUM items compare their textual value,
 * CODE items compare a "(value;scheme)" string, and an absent child is compared as null. A failed
 * lookup counts as absence, while errors during comparison are logged and give false.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class StructuredReportCondition extends AttributeCondition {

	private static final String CFG_DICOM_CODE = "dicomCode";
	/**
	 * A single logger serves all instances and is also passed to checkValue on every comparison.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.dicomtk.util");
	private final DicomCode dicomCode;
	private final String value;

	public StructuredReportCondition(DicomCode dicomCode, String operator, String value) {
		this.dicomCode = dicomCode;
		this.operator = operator;
		this.value = value;
	}

	public DicomCode getDicomCode() {
		return dicomCode;
	}

	@Override
	public int getHash() {
		return toString().hashCode();
	}

	@Override
	public String getConfigName() {
		return CFG_DICOM_CODE;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public boolean checkCondition(Object object) {
		if (object instanceof SRContentNode) {
			SRContentNode dNode = (SRContentNode) object;
			SRContentNode element = getElement(dNode);
			if (element != null) {
				return checkExistingElementCondition(element);
			} else {
				return checkNonExistingElementCondition();
			}
		}
		// Objects of any other type never match, whatever the operator.
		return false;
	}

	private SRContentNode getElement(SRContentNode root) {
		// query the element and returns it if it exists, return null if it doesn't exist
		try {
			SRContentNode element = root.getContentSequenceItem(dicomCode);
			return element;
		} catch (Exception ex) {
			// A failing lookup is handled like a missing item, so it reaches
			// checkNonExistingElementCondition without being logged.
			return null;
		}

	}

	private boolean checkNonExistingElementCondition() {
		// element isn't present
		try {
			// Use logger if present and use right format for Dates
			return checkValue(null, value, logger, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		} catch (Exception ex) {
			logger.error(ex, ex);
			return false;
		}
	}

	private boolean checkExistingElementCondition(SRContentNode element) {
		// element is present
		// check the value depending on the value type
		try {
			if ("TEXT".equals(element.getValueType())) {
				return checkExistingElementConditionTEXT(element);
			} else if ("NUM".equals(element.getValueType())) {
				return checkExistingElementConditionNUM(element);
			} else if ("CODE".equals(element.getValueType())) {
				return checkExistingElementConditionCODE(element);
			}
			// Value types other than TEXT, NUM and CODE give false without calling checkValue.
			return false;
		} catch (Exception ex) {
			logger.error(ex, ex);
			return false;
		}
	}

	private boolean checkExistingElementConditionTEXT(SRContentNode element) {
		String existingTextValue = element.getDocumentContentMacroTable().getTextValue();
		// A present item with no text gives false directly, whereas a missing item still goes
		// through checkValue with null.
		if (existingTextValue != null) {
			return checkValue(existingTextValue, value, logger, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		}
		return false;
	}

	private boolean checkExistingElementConditionNUM(SRContentNode element) throws CommonDicomException {
		String existingNumValue = element.getDocumentContentMacroTable().getNumValue();
		if (existingNumValue != null) {
			return checkValue(existingNumValue, value, logger, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		} else {
			// When the direct numeric value is absent, the value from the numeric measurement
			// macro is tried next. Any exception here is caught in checkExistingElementCondition,
			// logged, and gives false.
			existingNumValue = element.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue();
			if (existingNumValue != null) {
				return checkValue(existingNumValue, value, logger, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
			}
		}
		return false;
	}

	private boolean checkExistingElementConditionCODE(SRContentNode element) {
		CodeSequenceMacroTable conceptCodeSequence = element.getConceptCodeSequence();

		if (conceptCodeSequence != null) {
			DicomCode existingCodeValue = conceptCodeSequence.getDicomCode();
			if (existingCodeValue != null) {
				// Create a string of the code in the format: "(<CODE_VALUE>;<CODE_SCHEME>)"
				String codeString = new StringBuilder("(").append(existingCodeValue.getValue()).append(";")
						.append(existingCodeValue.getSchemeDesignator()).append(")").toString();
				// For code value "T1" in scheme "XY", the configured value is compared against
				// "(T1;XY)".
				return checkValue(codeString, value, logger, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// getHash hashes this text, so two conditions with the same code, operator and value text
		// share a hash.
		StringBuilder b = new StringBuilder("SRCondition [");
		b.append(dicomCode).append(" ").append(operator).append(" ").append(value);
		b.append("]");
		return b.toString();
	}

}
