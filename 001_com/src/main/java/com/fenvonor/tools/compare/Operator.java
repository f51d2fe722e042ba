package com.fenvonor.tools.compare;

/**
 * ENUM defining Operators together with their names and evaluators
 */
public enum Operator {

	/**
	 * Each constant holds one evaluator instance, created once when the enum loads and shared by
	 * every caller. Evaluators must therefore keep no per-call state.
	 */
	AND(OperatorEvaluator.AND_NAME, new AndOperator()),
	/**
	 * Each evaluator's getOperator() returns its own constant here. When adding an operator, keep
	 * the constant, its name string and that back-reference in step.
	 */
	OR(OperatorEvaluator.OR_NAME, new OrOperator()),
	NOT(OperatorEvaluator.NOT_NAME, new NotOperator()),
	CONTAINS(OperatorEvaluator.CONTAINS_NAME, new ContainsOperator()),
	CONTAINS_IGNORE_CASE(OperatorEvaluator.CONTAINS_IGNORE_CASE_NAME, new ContainsIgnoreCaseOperator()),
	CONTAINS_NOT(OperatorEvaluator.CONTAINS_NOT_NAME, new ContainsNotOperator()),
	CONTAINS_NOT_IGNORE_CASE(OperatorEvaluator.CONTAINS_NOT_IGNORE_CASE_NAME, new ContainsNotIgnoreCaseOperator()),
	EMPTY(OperatorEvaluator.EMPTY_NAME, new EmptyOperator()),
	ENDS_NOT_WITH(OperatorEvaluator.ENDS_NOT_WITH_NAME, new EndsNotWithOperator()),
	ENDS_NOT_WITH_IGNORE_CASE(OperatorEvaluator.ENDS_NOT_WITH_IGNORE_CASE_NAME, new EndsNotWithIgnoreCaseOperator()),
	ENDS_WITH(OperatorEvaluator.ENDS_WITH_NAME, new EndsWithOperator()),
	ENDS_WITH_IGNORE_CASE(OperatorEvaluator.ENDS_WITH_IGNORE_CASE_NAME, new EndsWithIgnoreCaseOperator()),
	EQUALS(OperatorEvaluator.EQUALS_NAME, new EqualsOperator()),
	EQUALS_IGNORE_CASE(OperatorEvaluator.EQUALS_IGNORE_CASE_NAME, new EqualsIgnoreCaseOperator()),
	EQUALS_NOT(OperatorEvaluator.EQUALS_NOT_NAME, new EqualsNotOperator()),
	EQUALS_NOT_IGNORE_CASE(OperatorEvaluator.EQUALS_NOT_IGNORE_CASE_NAME, new EqualsNotIgnoreCaseOperator()),
	EXISTS(OperatorEvaluator.EXISTS_NAME, new ExistsOperator()),
	EXISTS_NOT(OperatorEvaluator.EXISTS_NOT_NAME, new ExistsNotOperator()),
	GREATER_THAN(OperatorEvaluator.GREATER_THAN_NAME, new GreaterThanOperator()),
	GREATER_THAN_IGNORE_CASE(OperatorEvaluator.GREATER_THAN_IGNORE_CASE_NAME, new GreaterThanIgnoreCaseOperator()),
	GREATER_THAN_OR_EQUAL(OperatorEvaluator.GREATER_THAN_OR_EQUAL_NAME, new GreaterEqual()),
	GREATER_THAN_OR_EQUAL_IGNORE_CASE(OperatorEvaluator.GREATER_THAN_OR_EQUAL_IGNORE_CASE_NAME, new GreaterEqualIgnoreCase()),
	LESS_THAN(OperatorEvaluator.LESS_THAN_NAME, new LessThan()),
	LESS_THAN_IGNORE_CASE(OperatorEvaluator.LESS_THAN_IGNORE_CASE_NAME, new LessThanIgnoreCase()),
	LESS_THAN_OR_EQUAL(OperatorEvaluator.LESS_THAN_OR_EQUAL_NAME, new LessEqual()),
	LESS_THAN_OR_EQUAL_IGNORE_CASE(OperatorEvaluator.LESS_THAN_OR_EQUAL_IGNORE_CASE_NAME, new LessEqualIgnoreCase()),
	MATCHES(OperatorEvaluator.MATCHES_NAME, new MatchesOperator()),
	MATCHES_IGNORE_CASE(OperatorEvaluator.MATCHES_IGNORE_CASE_NAME, new MatchesIgnoreCaseOperator()),
	MATCHES_NOT(OperatorEvaluator.MATCHES_NOT_NAME, new MatchesNotOperator()),
	NOT_EMPTY(OperatorEvaluator.NOT_EMPTY_NAME, new NotEmptyOperator()),
	REGEX(OperatorEvaluator.REGEX_NAME, new RegexOperator()),
	STARTS_NOT_WITH(OperatorEvaluator.STARTS_NOT_WITH_NAME, new StartsNotWithOperator()),
	STARTS_NOT_WITH_IGNORE_CASE(OperatorEvaluator.STARTS_NOT_WITH_IGNORE_CASE_NAME, new StartsNotWithIgnoreCaseOperator()),
	STARTS_WITH(OperatorEvaluator.STARTS_WITH_NAME, new StartsWithOperator()),
	STARTS_WITH_IGNORE_CASE(OperatorEvaluator.STARTS_WITH_IGNORE_CASE_NAME, new StartsWithIgnoreCaseOperator()),
	NOT_OLDER_THAN(OperatorEvaluator.NOT_OLDER_THAN_NAME, new NotOlderThanOperator()),

	CRITERION_ADAPTER_OPERATOR(OperatorEvaluator.CRITERION_ADAPTER_OPERATOR_NAME, new CriterionAdapterOperator());

	private final String name;
	private final OperatorEvaluator evaluator;

	Operator(String name, OperatorEvaluator evaluator) {
		this.name = name;
		this.evaluator = evaluator;
	}

	public OperatorEvaluator getEvaluator() {
		return evaluator;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Convert from Operator String to Operator ENUM
	 * Defaults to EQUALS when no corresponding Operator found
	 * @param op String representation of Operator to be mapped to Operator ENUM
	 * @return Operator corresponding to String argument, defaults to 'EQUALS'
	 */
	public static Operator fromName(String op) {
		// An unknown op silently becomes EQUALS rather than failing. EQUALS throws when the
		// expected value is null and the actual value is not.
		return fromName(op, EQUALS);
	}

	/**
	 * Convert from Operator String to Operator ENUM
	 * Defaults to defaultOperator when no corresponding Operator found
	 * @param op String representation of Operator to be mapped to Operator ENUM
	 * @param defaultOperator Default Operator
	 * @return Operator corresponding to String argument, defaults to defaultOperator if no match found
	 */
	public static Operator fromName(String op, Operator defaultOperator) {
		// Scans every constant, and the first name equal to op ignoring case wins, so names must
		// stay distinct regardless of case. A null or unknown op falls through to defaultOperator,
		// which may itself be null.
		for (Operator enumOp : Operator.values()) {
			if (enumOp.getName().equalsIgnoreCase(op)) {
				return enumOp;
			}
		}
		return defaultOperator;
	}

	/**
	 * Returns the evaluator of the specified operator, or null when the operator is null
	 */
	public static OperatorEvaluator evaluatorOf(Operator operator) {
		// Callers must handle the null result. No evaluator is looked up for a null operator.
		if (operator == null) {
			return null;
		}
		return operator.getEvaluator();

	}
}
