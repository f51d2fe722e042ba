/*
 * Holds shared string constants: names under the ELEMENT_ and ATTRIBUTE_ prefixes, plus the "AND"
 * and "OR" values for combining conditions. The class exists only for these constants and cannot
 * be instantiated.
 */
package com.fenvonor.jiveX.tools.conditions;

public final class ConditionConstants {

	// Conditions
	public static final String ELEMENT_CONDITIONS = "Conditions";
	public static final String ELEMENT_CONDITION = "Condition";
	public static final String ELEMENT_RULE = "Rule";

	// Attributes
	public static final String ATTRIBUTE_TRANSMIT_INFO = "transmitInfo";
	public static final String ATTRIBUTE_DICOM_TAG = "dicomTag";
	public static final String ATTRIBUTE_CODE = "code";
	public static final String ATTRIBUTE_SCHEME = "scheme";

	public static final String ATTRIBUTE_VALUE = "value";
	public static final String ATTRIBUTE_OPERATOR = "operator";
	public static final String ATTRIBUTE_ENABLED = "enabled";

	public static final String ATTRIBUTE_ATNAKEY = "atnaKey";
	public static final String ATTRIBUTE_REMOTE_ADDRESS = "remoteAddress";

	public static final String ATTRIBUTE_GROUP_NAME = "groupName";
	public static final String ATTRIBUTE_USER_NAME = "userName";

	public static final String ATTRIBUTE_CONDITION_OPERATOR = "conditionOperator";
	public static final String ATTRIBUTE_RULE_OPERATOR = "ruleOperator";

	/**
	 * VisusCondition starts with ruleOperator set to OR and conditionsOperator set to AND, so
	 * these two strings are the values it holds for those settings.
	 */
	public static final String CONDITION_OPERATOR_AND = "AND";
	public static final String CONDITION_OPERATOR_OR = "OR";

	/**
	 * Private constructor to avoid instantiation
	 *
	 * @throws AssertionError
	 *             always, e.g. when invoked via reflection.
	 */
	private ConditionConstants() {
		// The message uses the runtime class, so the error names ConditionConstants.
		throw new AssertionError("No " + this.getClass() + " instances allowed");
	}
}
