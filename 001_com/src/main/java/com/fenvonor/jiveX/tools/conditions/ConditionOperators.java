/*
 * Defines the operator tokens that AttributeCondition.checkValue dispatches on, their
 * case-insensitive variants formed with the "IC" suffix, and the list that isOperatorValid checks
 * against.
 */
package com.fenvonor.jiveX.tools.conditions;

import java.util.Arrays;
import java.util.List;

public interface ConditionOperators {

	// Constants
	public static final String IGNORE_CASE = "IC";

	public static final String EQUAL = "=";
	public static final String NOTEQUAL = "!=";
	public static final String GREATERTHAN = "greater";
	public static final String LOWERTHAN = "lower";
	public static final String BEFORE = "before";
	public static final String AFTER = "after";
	public static final String STARTS = "starts";
	public static final String STARTSNOT = "startsnot";
	public static final String ENDS = "ends";
	public static final String ENDSNOT = "endsnot";
	public static final String CONTAINS = "contains";
	public static final String CONTAINSNOT = "containsnot";
	public static final String DEFINED = "defined";
	public static final String EXISTS = "exists";
	public static final String EXISTSNOT = "existsnot";

	/**
	 * Built by concatenation, so CONTAINS + IGNORE_CASE is "containsIC".
	 */
	public static final String EQUAL_IGNORECASE = EQUAL + IGNORE_CASE;
	public static final String NOTEQUAL_IGNORECASE = NOTEQUAL + IGNORE_CASE;
	public static final String STARTS_IGNORECASE = STARTS + IGNORE_CASE;
	public static final String STARTSNOT_IGNORECASE = STARTSNOT + IGNORE_CASE;
	public static final String ENDS_IGNORECASE = ENDS + IGNORE_CASE;
	public static final String ENDSNOT_IGNORECASE = ENDSNOT + IGNORE_CASE;
	public static final String CONTAINS_IGNORECASE = CONTAINS + IGNORE_CASE;
	public static final String CONTAINSNOT_IGNORECASE = CONTAINSNOT + IGNORE_CASE;

	public static final String REGEX = "regex";
	public static final String MATCHES = "matches";
	public static final String MATCHES_IGNORECASE = MATCHES + IGNORE_CASE;

	/**
	 * Validation checks membership only, so the order here has no effect; only strings listed here
	 * pass isOperatorValid.
	 */
	public static final String[] operators = { EQUAL, NOTEQUAL, DEFINED, GREATERTHAN, LOWERTHAN, STARTS, STARTSNOT, ENDS,
			ENDSNOT, CONTAINS, CONTAINSNOT, EXISTS, EXISTSNOT, EQUAL_IGNORECASE, NOTEQUAL_IGNORECASE, STARTS_IGNORECASE,
			STARTSNOT_IGNORECASE, ENDS_IGNORECASE, ENDSNOT_IGNORECASE, CONTAINS_IGNORECASE, CONTAINSNOT_IGNORECASE, REGEX,
			MATCHES, MATCHES_IGNORECASE, BEFORE, AFTER };

	/**
	 * Arrays.asList gives a fixed-size list backed by operators, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> operatorsV = Arrays.asList(operators);
}
