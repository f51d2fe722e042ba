/*
 * Tests one field of a TransmitInformation object's value map against a configured value with a
 * named operator. Construction checks the field name against TransmitInformationFields; the
 * three-argument form also checks the operator and stores the name upper-cased. checkCondition
 * strips an optional trailing "IC" case flag, fetches the field from the map and passes both sides
 * to checkValue, and a wrong argument type or a failing parse or regex gives false.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.jiveX.general.data.TransmitInformation;
import com.fenvonor.jiveX.general.data.TransmitInformationFields;
import com.fenvonor.tools.lang.StringTool;

import java.util.Map;

public class TransmitInformationCondition extends AttributeCondition {

	private static final long serialVersionUID = 7813329331855685082L;
	private static final String CFG_TRANSMIT_INFO = "transmitInfo";

	private String tInfoField;
	private String value;

	/**
	 * Validation upper-cases the name, but this constructor stores it as given, and the map lookup
	 * uses exactly the stored text.
	 */
	public TransmitInformationCondition(String tInfoField, String value) {
		if ((tInfoField == null) || ("".equals(tInfoField))) {
			throw new IllegalArgumentException("Empty TransmissionInformation field");
		}

		if (!TransmitInformationFields.isValid(tInfoField.toUpperCase())) {
			throw new IllegalArgumentException("Invalid TransmissionInformation field name: " + tInfoField);
		}
		this.tInfoField = tInfoField;
		this.value = value;
	}

	public TransmitInformationCondition(String tInfoField, String value, String operator) {
		if ((tInfoField == null) || ("".equals(tInfoField))) {
			throw new IllegalArgumentException("Empty TransmissionInformation field");
		}

		if (!TransmitInformationFields.isValid(tInfoField.toUpperCase())) {
			throw new IllegalArgumentException("Invalid TransmissionInformation field name: " + tInfoField);
		}

		if (!operatorsV.contains(operator)) {
			throw new IllegalArgumentException("Invalid operator: " + operator);
		}

		// The upper-cased name, e.g. "abc" stored as "ABC", is also the key read from the
		// TransmitInformation value map.
		this.tInfoField = tInfoField.toUpperCase();
		this.value = value;
		this.operator = operator;
	}

	public boolean checkCondition(Object object) {
		String operation = this.operator;
		boolean ignoreCase = false;
		if (operation.endsWith("IC")) {
			operation = operation.substring(0, operation.indexOf("IC"));
			ignoreCase = true;
		}
		try {
			// An argument of another type throws ClassCastException here, which the catch below
			// turns into false.
			TransmitInformation transmitInfo = (TransmitInformation) object;
			Map<String, Object> transmitInfoMap = transmitInfo.getValues();
			Object actualValue = null;

			// A missing field leaves the actual value null. Text operators then see "null", and
			// "=" or "!=" give false.
			if (transmitInfoMap.containsKey(this.tInfoField)) {
				actualValue = transmitInfoMap.get(this.tInfoField);
			}
			return this.checkValue(actualValue, this.value, operation, ignoreCase);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean checkValue(Object actual, Object expected, String operation, boolean ignoreCase) {
		String actualString = String.valueOf(actual);
		String expectedString = String.valueOf(expected);
		if (ignoreCase) {
			actualString = actualString.toLowerCase();
			// With "IC", a regex keeps its pattern and gains the inline (?iu) flags instead of
			// being lower-cased, so escapes such as \D keep their meaning. For example, value
			// "AB.*" against actual "Abc" tests "abc" against "(?iu)AB.*" and matches.
			expectedString = operation.equals("regex") ? "(?iu)" + expectedString : expectedString.toLowerCase();
		}

		if (operation.equals("=")) {
			if (actual != null && actualString.equals(expectedString)) {
				return true;
			}
		} else if (operation.equals("!=")) {
			if (actual != null && !actualString.equals(expectedString)) {
				return true;
			}
		} else if (operation.equals("starts")) {
			if (actualString.startsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("greater")) {
			// The expected value is always the String field, so a numeric actual value parses it as
			// a number; otherwise this compares text, where "10" is lower than "9".
			if (actual instanceof Number) {
				return Double.parseDouble(String.valueOf(actual)) > Double.parseDouble(String.valueOf(expected));
			} else {
				return actualString.compareTo(expectedString) > 0;
			}
		} else if (operation.equals("lower")) {
			if (actual instanceof Number) {
				// Actual Integer 10 with value "9.5" gives 10.0 < 9.5, which is false. A value
				// that is null or not a number throws NumberFormatException, and checkCondition
				// turns that into false.
				return Double.parseDouble(String.valueOf(actual)) < Double.parseDouble(String.valueOf(expected));
			} else {
				return actualString.compareTo(expectedString) < 0;
			}
		} else if (operation.equals("startsnot")) {
			if (!actualString.startsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("ends")) {
			if (actualString.endsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("endsnot")) {
			if (!actualString.endsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("contains")) {
			int index = actualString.indexOf(expectedString);
			if (index != -1) {
				return true;
			}
		} else if (operation.equals("containsnot")) {
			if (actualString.indexOf(expectedString) == -1) {
				return true;
			}
		} else if (operation.equals("regex")) {
			if (actualString.matches(expectedString)) {
				return true;
			}
		} else if (operation.equals("matches")) {
			// Only this class accepts "matches". It passes both strings, lower-cased under "IC",
			// to StringTool.matchWildCardPiped.
			if (StringTool.matchWildCardPiped(actualString, expectedString)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// The field name appears in its stored case, and getHash hashes this text.
		return this.tInfoField + " " + this.operator + " " + this.value;
	}

	public String getTInfoField() {
		return tInfoField;
	}

	@Override
	public String getValue() {
		// A null value comes back as the text "null", not as null.
		return String.valueOf(this.value);
	}

	@Override
	public int getHash() {
		return this.toString().hashCode();
	}

	@Override
	public String getConfigName() {
		// This is the same name as the rule attribute that TransmitInformationConditionFactory
		// looks for.
		return CFG_TRANSMIT_INFO;
	}

	@Override
	public String getValueSource() {
		return getTInfoField();
	}
}
