/*
 * Tests one entry of a Map against a configured value with a named operator. checkCondition strips
 * an optional trailing "IC" case flag from the operator, looks up the key, turns any non-Number
 * value into its text, and hands both sides to checkValue. Failures inside the try, such as a
 * non-Map argument or a bad regex, end as false instead of an exception.
 */
package com.fenvonor.jiveX.tools.conditions;

import java.io.Serializable;
import java.util.Map;

public class MapAttributeCondition extends AttributeCondition implements
		ConditionOperators, Serializable {

	private final String key;

	/**
	 * Expected value, kept as given. "greater" and "lower" compare numerically only when it was
	 * passed in as a Number, e.g. actual Integer 10 against String "5" compares the texts "10" and
	 * "5".
	 */
	private Object value;

	public MapAttributeCondition(String key) {
		this.key = key;
	}

	public MapAttributeCondition(String key, Object value, String operator) {
		super();
		this.key = key;
		this.operator = operator;
		this.value = value;
	}

	public boolean checkCondition(Object object) {
		String operation = this.operator;

		boolean ignoreCase = false;
		// The operator is cut at its first "IC", so "containsIC" becomes "contains" with case
		// ignored.
		if (operation.endsWith("IC")) {
			operation = operation.substring(0, operation.indexOf("IC"));
			ignoreCase = true;
		}
		try {
			Map map = (Map) object;
			// A missing key gives false for every operator, the negated ones included. A key
			// mapped to null goes on with a null actual value, which text operators see as "null".
			if (map.containsKey(this.key)) {
				Object actualValue = map.get(this.key);
				if (actualValue != null && !(actualValue instanceof Number)) {
					// From here the actual value is a String, a Number, or null.
					actualValue = actualValue.toString();
				}
				return this.checkValue(actualValue, this.value, operation,
						ignoreCase);
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean checkValue(Object actual, Object expected,
			String operation, boolean ignoreCase) {
		String actualString = String.valueOf(actual);
		String expectedString = String.valueOf(expected);
		if (ignoreCase) {
			actualString = actualString.toLowerCase();
			expectedString = expectedString.toLowerCase();
		}

		// "=" and "!=" compare the text of both values, lower-cased with the "IC" flag. A null
		// actual value gives false.
		if (operation.equals("=")) {
			if (actual != null && actualString.equals(expectedString)) {
				return true;
			}
		} else if (operation.equals("!=")) {
			if (actual != null && !actualString.equals(expectedString)) {
				return true;
			}
		} else if (operation.equals("starts")) {
			if (actualString.startsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("greater")) {
			// Two Numbers compare numerically; anything else compares as text, where "10" is
			// lower than "9".
			if (actual instanceof Number && expected instanceof Number) {
				return Double.parseDouble(String.valueOf(actual)) > Double
						.parseDouble(String.valueOf(expected));
			} else {
				return actualString.compareTo(expectedString) > 0;
			}
		} else if (operation.equals("lower")) {
			if (actual instanceof Number && expected instanceof Number) {
				return Double.parseDouble(String.valueOf(actual)) < Double
						.parseDouble(String.valueOf(expected));
			} else {
				return actualString.compareTo(expectedString) < 0;
			}
		} else if (operation.equals("startsnot")) {
			if (!actualString.startsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("ends")) {
			if (actualString.endsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("endsnot")) {
			if (!actualString.endsWith(expectedString)) {
				return true;
			}
		} else if (operation.equals("contains")) {
			int index = actualString.indexOf(expectedString);
			if (index != -1) {
				return true;
			}
		} else if (operation.equals("containsnot")) {
			if (actualString.indexOf(expectedString) == -1) {
				return true;
			}
		} else if (operation.equals("regex")) {
			// String.matches needs the whole text to match: "abc" against "b" is false, against
			// ".*b.*" true.
			if (actualString.matches(expectedString)) {
				return true;
			}
		}
		// Unknown operation names, "matches" among them, fall through to here and give false.
		return false;
	}

	public String toString() {
		return "[ MapAttributeCondition" + " key=" + this.key + ", operator"
				+ "=" + this.getOperator() + ", value=" + this.value + "]";
	}

	@Override
	public String getValue() {
		// A null value stays null here rather than becoming the text "null".
		if (this.value == null) {
			return null;
		}
		return this.value.toString();
	}

	@Override
	public int getHash() {
		// The hash comes from toString, so conditions with equal key, operator and value text
		// share a hash.
		return this.toString().hashCode();
	}
}
