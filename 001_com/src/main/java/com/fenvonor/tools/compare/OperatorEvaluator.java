/*
 * Defines the contract that comparison operators implement: evaluate takes the value (lhs) and the
 * expected operand (rhs) and returns a boolean, and getOperator ties the implementation back to
 * its Operator constant. The String constants are the names the Operator enum registers, and
 * Operator.fromName matches a given name against them ignoring case, falling back to a default.
 */
package com.fenvonor.tools.compare;

/**
 * Interface evaluating two operands against an operator.
 */
public interface OperatorEvaluator {

	String AND_NAME = "AND";
	String OR_NAME = "OR";
	String NOT_NAME = "NOT";

	String IGNORE_CASE_NAME = "IGNORE_CASE";

	/**
	 * Names must stay unique ignoring case, because fromName returns the first enum constant whose
	 * name matches the input.
	 */
	String EQUALS_NAME = "EQUALS";
	String EQUALS_NOT_NAME = "EQUALS_NOT";
	String GREATER_THAN_NAME = "GREATER_THAN";
	String LESS_THAN_NAME = "LESS_THAN";
	String STARTS_WITH_NAME = "STARTS_WITH";
	String STARTS_NOT_WITH_NAME = "STARTS_NOT_WITH";
	String ENDS_WITH_NAME = "ENDS_WITH";
	String ENDS_NOT_WITH_NAME = "ENDS_NOT_WITH";
	String CONTAINS_NAME = "CONTAINS";
	String CONTAINS_NOT_NAME = "CONTAINS_NOT";
	String NOT_EMPTY_NAME = "NOT_EMPTY";
	String EMPTY_NAME = "EMPTY";
	String EXISTS_NAME = "EXISTS";
	String EXISTS_NOT_NAME = "EXISTS_NOT";

	String EQUALS_IGNORE_CASE_NAME = "EQUALS_IGNORE_CASE";
	String EQUALS_NOT_IGNORE_CASE_NAME = "EQUALS_NOT_IGNORE_CASE";
	String STARTS_WITH_IGNORE_CASE_NAME = "STARTS_WITH_IGNORE_CASE";
	String STARTS_NOT_WITH_IGNORE_CASE_NAME = "STARTS_NOT_WITH_IGNORE_CASE";
	String ENDS_WITH_IGNORE_CASE_NAME = "ENDS_WITH_IGNORE_CASE";
	String ENDS_NOT_WITH_IGNORE_CASE_NAME = "ENDS_NOT_WITH_IGNORE_CASE";
	String CONTAINS_IGNORE_CASE_NAME = "CONTAINS_IGNORE_CASE";
	String CONTAINS_NOT_IGNORE_CASE_NAME = "CONTAINS_NOT_IGNORE_CASE";
	String REGEX_NAME = "REGEX";
	String MATCHES_NAME = "MATCHES";
	String MATCHES_NOT_NAME = "MATCHES_NOT";
	String MATCHES_IGNORE_CASE_NAME = "MATCHES_IGNORE_CASE";
	String LESS_THAN_IGNORE_CASE_NAME = "LESS_THAN_IGNORE_CASE";
	String GREATER_THAN_IGNORE_CASE_NAME = "GREATER_THAN_IGNORE_CASE";
	String GREATER_THAN_OR_EQUAL_NAME = "GREATER_THAN_OR_EQUAL";
	String GREATER_THAN_OR_EQUAL_IGNORE_CASE_NAME = "GREATER_THAN_OR_EQUAL_IGNORE_CASE";
	String LESS_THAN_OR_EQUAL_NAME = "LESS_THAN_OR_EQUAL";
	String LESS_THAN_OR_EQUAL_IGNORE_CASE_NAME = "LESS_THAN_OR_EQUAL_IGNORE_CASE";
	/**
	 * Names the operator whose rhs is a time span string such as "6 months".
	 */
	String NOT_OLDER_THAN_NAME = "NOT_OLDER_THAN";

	/**
	 * Names the wildcard operator that also accepts a null value against the pattern "*".
	 */
	String CRITERION_ADAPTER_OPERATOR_NAME = "CRITERION_ADAPTER_OPERATOR";

	/**
	 * Evaluate operator. Note : argument order of operands is:  lhs - operator - rhs (e.g. left-hand side to right-hand side).
	 */
	boolean evaluate(final Object lhs, final Object rhs);

	/**
	 * @return the type of this operator
	 */
	Operator getOperator();
}
