/*
 * Contract for a two-operand boolean test, together with the configuration names that Operations
 * uses to look implementations up.
 */
package com.fenvonor.jiveX.general.operator;

public interface Operator
{

	/**
	 * Configuration names; getOperation matches them ignoring case. IGNORE_CASE is the only one
	 * here not paired with a constant in Operations.
	 */
	public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String NOT = "NOT";
    public static final String IGNORE_CASE = "IGNORE_CASE";
    public static final String EQUALS = "EQUALS";
    public static final String EQUALS_NOT = "EQUALS_NOT";
    public static final String GREATER_THAN = "GREATER_THAN";
    public static final String LESS_THAN = "LESS_THAN";
    public static final String STARTS_WITH = "STARTS_WITH";
    public static final String STARTS_NOT_WITH = "STARTS_NOT_WITH";
	public static final String ENDS_WITH = "ENDS_WITH";
	public static final String ENDS_NOT_WITH = "ENDS_NOT_WITH";
	public static final String CONTAINS = "CONTAINS";
	public static final String CONTAINS_NOT = "CONTAINS_NOT";
	public static final String NOT_EMPTY = "NOT_EMPTY";
	public static final String EMPTY = "EMPTY";
	public static final String EXISTS = "EXISTS";
	public static final String EXISTS_NOT = "EXISTS_NOT";
	public static final String EQUALS_IGNORE_CASE = "EQUALS_IGNORE_CASE";
	public static final String EQUALS_NOT_IGNORE_CASE = "EQUALS_NOT_IGNORE_CASE";
	public static final String STARTS_WITH_IGNORE_CASE = "STARTS_WITH_IGNORE_CASE";
	public static final String STARTS_NOT_WITH_IGNORE_CASE = "STARTS_NOT_WITH_IGNORE_CASE";
	public static final String ENDS_WITH_IGNORE_CASE = "ENDS_WITH_IGNORE_CASE";
	public static final String ENDS_NOT_WITH_IGNORE_CASE = "ENDS_NOT_WITH_IGNORE_CASE";
	public static final String CONTAINS_IGNORE_CASE = "CONTAINS_IGNORE_CASE";
	public static final String CONTAINS_NOT_IGNORE_CASE = "CONTAINS_NOT_IGNORE_CASE";
    public static final String REGEX = "REGEX";
    public static final String MATCHES = "MATCHES";
    public static final String MATCHES_NOT = "MATCHES_NOT";
    public static final String MATCHES_IGNORE_CASE = "MATCHES_IGNORE_CASE";
	public static final String LESS_THAN_IGNORE_CASE = "LESS_THAN_IGNORE_CASE";
	public static final String GREATER_THAN_IGNORE_CASE = "GREATER_THAN_IGNORE_CASE";
	public static final String GREATER_THAN_OR_EQUAL = "GREATER_THAN_OR_EQUAL";
	public static final String GREATER_THAN_OR_EQUAL_IGNORE_CASE = "GREATER_THAN_OR_EQUAL_IGNORE_CASE";
	public static final String LESS_THAN_OR_EQUAL = "LESS_THAN_OR_EQUAL";
	public static final String LESS_THAN_OR_EQUAL_IGNORE_CASE = "LESS_THAN_OR_EQUAL_IGNORE_CASE";
	public static final String NOT_OLDER_THAN = "NOT_OLDER_THAN";
	public static final String CRITERION_ADAPTER_OPERATOR = "CRITERION_ADAPTER_OPERATOR";

	/**
	 * Tests objectA against objectB; in the implementations shown, a is the value under test and b
	 * the operand such as a prefix or pattern, and a null operand or one of the wrong kind yields
	 * false rather than an exception.
	 */
	public boolean evaluate( Object objectA, Object objectB );


	/**
	 * Returns the Operations constant that holds this implementation, letting callers go from an
	 * instance back to its configuration name.
	 */
	public Operations getOperatorName();
	
}
