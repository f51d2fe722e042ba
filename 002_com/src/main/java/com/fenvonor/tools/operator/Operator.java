/*
 * Contract for a two-argument predicate, plus the string names under which each predicate is
 * configured. Fields in an interface are implicitly public static final. Operations uses these
 * strings as its lookup keys, matched ignoring case.
 */
package com.fenvonor.tools.operator;

public interface Operator {

    String AND = "AND";
    String OR = "OR";
    String NOT = "NOT";

    String IGNORE_CASE = "IGNORE_CASE";
    String EQUALS = "EQUALS";
    String EQUALS_NOT = "EQUALS_NOT";

    String GREATER_THAN = "GREATER_THAN";
    String LESS_THAN = "LESS_THAN";
    String STARTS_WITH = "STARTS_WITH";
    String STARTS_NOT_WITH = "STARTS_NOT_WITH";
    String ENDS_WITH = "ENDS_WITH";
    String ENDS_NOT_WITH = "ENDS_NOT_WITH";
    String CONTAINS = "CONTAINS";
    String CONTAINS_NOT = "CONTAINS_NOT";
    String NOT_EMPTY = "NOT_EMPTY";
    String EMPTY = "EMPTY";
    String EXISTS = "EXISTS";
    String EXISTS_NOT = "EXISTS_NOT";

    String EQUALS_IGNORE_CASE = "EQUALS_IGNORE_CASE";
    String EQUALS_NOT_IGNORE_CASE = "EQUALS_NOT_IGNORE_CASE";
    String STARTS_WITH_IGNORE_CASE = "STARTS_WITH_IGNORE_CASE";
    String STARTS_NOT_WITH_IGNORE_CASE = "STARTS_NOT_WITH_IGNORE_CASE";
    String ENDS_WITH_IGNORE_CASE = "ENDS_WITH_IGNORE_CASE";
    String ENDS_NOT_WITH_IGNORE_CASE = "ENDS_NOT_WITH_IGNORE_CASE";
    String CONTAINS_IGNORE_CASE = "CONTAINS_IGNORE_CASE";
    String CONTAINS_NOT_IGNORE_CASE = "CONTAINS_NOT_IGNORE_CASE";

    String REGEX = "REGEX";
    String MATCHES = "MATCHES";
    String MATCHES_NOT = "MATCHES_NOT";
    String MATCHES_IGNORE_CASE = "MATCHES_IGNORE_CASE";

    String LESS_THAN_IGNORE_CASE = "LESS_THAN_IGNORE_CASE";
    String GREATER_THAN_IGNORE_CASE = "GREATER_THAN_IGNORE_CASE";

    String GREATER_THAN_OR_EQUAL = "GREATER_THAN_OR_EQUAL";
    String GREATER_THAN_OR_EQUAL_IGNORE_CASE = "GREATER_THAN_OR_EQUAL_IGNORE_CASE";
    String LESS_THAN_OR_EQUAL = "LESS_THAN_OR_EQUAL";
    String LESS_THAN_OR_EQUAL_IGNORE_CASE = "LESS_THAN_OR_EQUAL_IGNORE_CASE";

    String NOT_OLDER_THAN = "NOT_OLDER_THAN";

    String CRITERION_ADAPTER_OPERATOR = "CRITERION_ADAPTER_OPERATOR";


    /**
     * LessThanOrEqualOperator, StartsWithOperator and the Matches operators return false on null
     * or mismatched types. NotOlderThanOperator instead throws IllegalArgumentException for a span
     * that is not a String or can't be parsed.
     */
    boolean evaluate(Object currentValue, Object expectedValue);

    /**
     * Returns the Operations constant whose getOperator yields this implementation, linking each
     * class back to its registry entry.
     */
    Operations getOperatorName();


}
