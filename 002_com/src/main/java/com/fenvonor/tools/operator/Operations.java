/*
 * Registry binding each configuration name to the single Operator instance that implements it.
 * Each constant builds its operator once at class initialisation, so every caller of getOperator
 * or createOperator shares that instance. Each shown operator's getOperatorName points back to its
 * own constant. Lookups scan the constants and compare names ignoring case, falling back to a
 * default when nothing matches.
 */
package com.fenvonor.tools.operator;

public enum Operations {

    /**
     * Each config name equals the constant's own name; Operator.IGNORE_CASE alone has no constant
     * here.
     */
    AND(Operator.AND, new AndOperator()),
    OR(Operator.OR, new OrOperator()),
    NOT(Operator.NOT, new NotOperator()),
    CONTAINS(Operator.CONTAINS, new ContainsOperator() ),
    CONTAINS_IGNORE_CASE(Operator.CONTAINS_IGNORE_CASE, new ContainsIgnoreCaseOperator()),
    CONTAINS_NOT(Operator.CONTAINS_NOT, new ContainsNotOperator()),
    CONTAINS_NOT_IGNORE_CASE(Operator.CONTAINS_NOT_IGNORE_CASE,  new ContainsNotIgnoreCaseOperator()),
    EMPTY(Operator.EMPTY,  new EmptyOperator()),
    ENDS_NOT_WITH(Operator.ENDS_NOT_WITH,  new EndsNotWithOperator()),
    ENDS_NOT_WITH_IGNORE_CASE(Operator.ENDS_NOT_WITH_IGNORE_CASE,  new EndsNotWithIgnoreCaseOperator()),
    ENDS_WITH(Operator.ENDS_WITH,  new EndsWithOperator()),
    ENDS_WITH_IGNORE_CASE(Operator.ENDS_WITH_IGNORE_CASE,  new EndsWithIgnoreCaseOperator()),
    EQUALS(Operator.EQUALS,  new EqualsOperator()),
    EQUALS_IGNORE_CASE(Operator.EQUALS_IGNORE_CASE,  new EqualsIgnoreCaseOperator()),
    EQUALS_NOT(Operator.EQUALS_NOT,  new EqualsNotOperator()),
    EQUALS_NOT_IGNORE_CASE(Operator.EQUALS_NOT_IGNORE_CASE,  new EqualsNotIgnoreCaseOperator()),
    EXISTS(Operator.EXISTS,  new ExistsOperator()),
    EXISTS_NOT(Operator.EXISTS_NOT,  new ExistsNotOperator()),
    GREATER_THAN(Operator.GREATER_THAN,  new GreaterThanOperator()),
    GREATER_THAN_IGNORE_CASE(Operator.GREATER_THAN_IGNORE_CASE,  new GreaterThanIgnoreCaseOperator()),
    GREATER_THAN_OR_EQUAL(Operator.GREATER_THAN_OR_EQUAL,  new GreaterThanOrEqualOperator()),
    GREATER_THAN_OR_EQUAL_IGNORE_CASE(Operator.GREATER_THAN_OR_EQUAL_IGNORE_CASE,  new GreaterThanOrEqualIgnoreCaseOperator()),
    LESS_THAN(Operator.LESS_THAN,  new LessThanOperator()),
    LESS_THAN_IGNORE_CASE(Operator.LESS_THAN_IGNORE_CASE,  new LessThanIgnoreCaseOperator()),
    LESS_THAN_OR_EQUAL(Operator.LESS_THAN_OR_EQUAL,  new LessThanOrEqualOperator()),
    LESS_THAN_OR_EQUAL_IGNORE_CASE(Operator.LESS_THAN_OR_EQUAL_IGNORE_CASE,  new LessThanOrEqualIgnoreCaseOperator()),
    MATCHES(Operator.MATCHES,  new MatchesOperator()),
    MATCHES_IGNORE_CASE(Operator.MATCHES_IGNORE_CASE,  new MatchesIgnoreCaseOperator()),
    MATCHES_NOT(Operator.MATCHES_NOT,  new MatchesNotOperator()),
    NOT_EMPTY(Operator.NOT_EMPTY,  new NotEmptyOperator()),
    REGEX(Operator.REGEX,  new RegexOperator()),
    STARTS_NOT_WITH(Operator.STARTS_NOT_WITH,  new StartsNotWithOperator()),
    STARTS_NOT_WITH_IGNORE_CASE(Operator.STARTS_NOT_WITH_IGNORE_CASE,  new StartsNotWithIgnoreCaseOperator()),
    STARTS_WITH(Operator.STARTS_WITH,  new StartsWithOperator()),
    STARTS_WITH_IGNORE_CASE(Operator.STARTS_WITH_IGNORE_CASE,  new StartsWithIgnoreCaseOperator()),

    NOT_OLDER_THAN(Operator.NOT_OLDER_THAN,  new NotOlderThanOperator()),
    CRITERION_ADAPTER_OPERATOR(Operator.CRITERION_ADAPTER_OPERATOR,  new CriterionAdapterOperator());

    /**
     * Name matched by getOperation, taken from the Operator string constants.
     */
    private final String configName;
    /**
     * Shared instance handed out to all callers; the field is final, so it is never replaced.
     */
    private final Operator operator;

    private Operations(String configName, Operator operator) {
        this.configName = configName;
        this.operator = operator;
    }

    /**
     * @return the operator
     */
    public Operator getOperator() {
        return operator;
    }

    /**
     * @return the configName
     */
    public String getConfigName() {
        return configName;
    }


    /**
     * Unknown or null names fall back to EQUALS, so an unrecognised name is evaluated as an
     * equality test rather than raising an error.
     */
    public static Operations getOperation(String configName) {
        return getOperation(configName, Operations.EQUALS);
    }
    public static Operations getOperation(String configName, Operations defaultOperation) {
        // Linear scan over all constants. equalsIgnoreCase returns false for a null name, so null
        // reaches the default. Example: "matches_not" finds MATCHES_NOT.
        for (Operations o : Operations.values()) {
            if (o.getConfigName().equalsIgnoreCase(configName)) {
                return o;
            }
        }
        // May itself be null if the caller passes null as the default.
        return defaultOperation;
    }
    /**
     * Returns the constant's existing instance rather than a new object, and returns null for a
     * null argument.
     */
    public static Operator createOperator(Operations operations) {
        if (operations == null) {
            return null;
        }
        return operations.getOperator();
         
    }    
}
