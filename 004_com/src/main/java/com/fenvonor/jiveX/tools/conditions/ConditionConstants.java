package com.fenvonor.jiveX.tools.conditions;

/**
 * This class acts as a collection of constants for the VisusCondition stuff and it's XML document.
 */
public final class ConditionConstants
{
	
	/* Constant for the conditions element. */
	public static final String ELEMENT_CONDITIONS = "Conditions";
	
	/* Constant for the condition element. */
	public static final String ELEMENT_CONDITION = "Condition";
	
	/* Constants for the AttributeCondition Element. */
	public static final String ATTRIBUTE_TRANSMIT_INFO = "transmitInfo";
	public static final String ATTRIBUTE_DICOM_TAG = "dicomTag";
	public static final String ATTRIBUTE_VALUE = "value";
	public static final String ATTRIBUTE_OPERATOR = "operator";
	
	/* Constants for the VisusCondition Element. */
	public static final String ATTRIBUTE_ENABLED = "enabled";
	public static final String ATTRIBUTE_ATNAKEY = "atnaKey";
	public static final String ATTRIBUTE_REMOTE_ADDRESS = "remoteAddress";
	public static final String ATTRIBUTE_GROUP_NAME = "groupName";
	public static final String ATTRIBUTE_USER_NAME = "userName";
	/**
	 * conditionOperator and ruleOperator are separate attributes. VisusCondition keeps a distinct
	 * field for each, with different defaults.
	 */
	public static final String ATTRIBUTE_CONDITION_OPERATOR = "conditionOperator";
	public static final String ATTRIBUTE_RULE_OPERATOR = "ruleOperator";
	
	/* Constant for the VisusCondition Element's operator. */
	public static final String CONDITION_OPERATOR_AND = "AND";
	/**
	 * These are the values VisusCondition uses as defaults. Its setters accept any string.
	 */
	public static final String CONDITION_OPERATOR_OR = "OR";

	/**
	 * The default constructor is private in order to avoid instantiation of this class.
	 */
	private ConditionConstants()
	{
		// Throwing here, not only keeping the constructor private, also stops instantiation
		// through reflection.
		throw new AssertionError( "No " + this.getClass() + " instances allowed" );
	}
}
