package com.fenvonor.tools.comparison;

/**
 * The operators of criteria: the logical ones that join criteria (AND, OR, NOT) and the
 * comparisons of a value with an expected value.
 */
public enum ComparisonOperator {

	AND("AND", null),
	OR("OR", null),
	NOT("NOT", null),
	GREATER_THAN("GREATER_THAN", new GreaterThan()),
	GREATER_THAN_OR_EQUAL("GREATER_THAN_OR_EQUAL", new GreaterThanOrEqual()),
	GREATER_THAN_OR_EQUAL_IGNORE_CASE("GREATER_THAN_OR_EQUAL_IGNORE_CASE", new GreaterThanOrEqualIgnoreCase()),
	LESS_THAN("LESS_THAN", new LessThan()),
	LESS_THAN_IGNORE_CASE("LESS_THAN_IGNORE_CASE", new LessThanIgnoreCase()),
	LESS_THAN_OR_EQUAL("LESS_THAN_OR_EQUAL", new LessThanOrEqual()),
	LESS_THAN_OR_EQUAL_IGNORE_CASE("LESS_THAN_OR_EQUAL_IGNORE_CASE", new LessThanOrEqualIgnoreCase());

	private final String name;

	private final Comparison comparison;

	private ComparisonOperator(String name, Comparison comparison) {
		this.name = name;
		this.comparison = comparison;
	}

	/**
	 * The name of the operator, e.g. "LESS_THAN".
	 */
	public String getName() {
		return name;
	}

	/**
	 * The key of the operator's display text in the criteria resources: its name, e.g. "LESS_THAN".
	 */
	public String getResourceKey() {
		return name;
	}

	/**
	 * The comparison of this operator; null for the logical operators AND, OR and NOT.
	 */
	public Comparison getComparison() {
		return comparison;
	}
}
