package com.fenvonor.tools.comparison;

/**
 * The operators of criteria: the logical ones that join criteria (AND, OR, NOT) and the
 * comparisons of a value with an expected value.
 */
public enum ComparisonOperator {

	AND("and", null),
	OR("or", null),
	NOT("not", null),
	GREATER_THAN("greaterThan", new GreaterThan()),
	GREATER_THAN_OR_EQUAL("greaterThanOrEqual", new GreaterThanOrEqual()),
	GREATER_THAN_OR_EQUAL_IGNORE_CASE("greaterThanOrEqualIgnoreCase", new GreaterThanOrEqualIgnoreCase()),
	LESS_THAN("lessThan", new LessThan()),
	LESS_THAN_IGNORE_CASE("lessThanIgnoreCase", new LessThanIgnoreCase()),
	LESS_THAN_OR_EQUAL("lessThanOrEqual", new LessThanOrEqual()),
	LESS_THAN_OR_EQUAL_IGNORE_CASE("lessThanOrEqualIgnoreCase", new LessThanOrEqualIgnoreCase());

	private final String name;

	private final Comparison comparison;

	private ComparisonOperator(String name, Comparison comparison) {
		this.name = name;
		this.comparison = comparison;
	}

	/**
	 * The name of the operator as written in criteria configurations, e.g. "lessThan".
	 */
	public String getName() {
		return name;
	}

	/**
	 * The key of the operator's display text in the criteria resources, e.g. "OPERATOR.lessThan".
	 */
	public String getResourceKey() {
		return "OPERATOR." + name;
	}

	/**
	 * The comparison of this operator; null for the logical operators AND, OR and NOT.
	 */
	public Comparison getComparison() {
		return comparison;
	}
}
