package com.fenvonor.jiveX.tools.conditions;

import java.io.Serializable;
import java.util.Map;

/**
 * Condition on one entry of a Map. The entry's value is compared with the stored value as text,
 * or as numbers when both are Numbers.
 */
public class MapAttributeCondition extends AttributeCondition implements ConditionOperators, Serializable {

	// Members
	private final String key;
	private Object value;

	// Constructors
	/**
	 * Creates a condition for the given map key.
	 */
	public MapAttributeCondition(String key) {
		this.key = key;
	}

	public MapAttributeCondition(String key, Object value, String op) {
		this.key = key;
		// The operator is stored as given. It is not checked against operatorsV here.
		this.operator = op;
		this.value = value;
	}

	// Implementation
	@Override
	public boolean checkCondition(Object attributes) {

		String operator = this.operator;
		boolean ignoreCase = false;

		// Testing, whether case sensitivity is disabled
		if (this.operator.endsWith(IGNORE_CASE)) {
			operator = operator.substring(0, operator.indexOf(IGNORE_CASE));
			ignoreCase = true;
		}

		// Testing attributes
		try {
			// If the attributes are not a Map, or any comparison throws, the condition is false
			// rather than failing.
			Map attributesM = (Map<?, ?>) attributes;

			// A missing key is false for every operator, including the negated ones such as "!="
			// and "containsnot".
			if (attributesM.containsKey(key)) {

				Object param2 = attributesM.get(key);

				if (param2 != null && !(param2 instanceof Number))
					param2 = param2.toString();

				// The map value is passed as the first argument and the configured value as the
				// second. For example, "starts" asks whether the map value starts with the
				// configured value.
				boolean val = checkValue(param2, value, operator, ignoreCase);

				return val;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * checkValue() performs given operation between param1 and param2. Returns true
	 * if conditions are true.
	 *
	 * @param param1
	 * @param param2
	 * @param operator
	 * @param ignoreCase
	 * @return
	 */
	private boolean checkValue(Object param1, Object param2, String operator, boolean ignoreCase) {

		// String.valueOf turns null into "null", so the string-based operators work without a null
		// check.
		String param1S = String.valueOf(param1);
		String param2S = String.valueOf(param2);

		// Changing case when case sensitivity is disabled.
		if (ignoreCase) {
			param1S = param1S.toLowerCase();
			param2S = operator.equals("regex") ? "(?iu)" + param2S : param2S.toLowerCase();
		}

		if (operator.equals("=")) {

			if (param1 != null && param1S.equals(param2S))
				return true;
		} else if (operator.equals("!=")) {

			if (param1 != null && !param1S.equals(param2S))
				return true;
		}

		else if (operator.equals("starts")) {

			if (param1S.startsWith(param2S))
				return true;
		}

		else if (operator.equals("greater")) {

			// Numbers are compared as doubles. Any other values are compared by their strings, so
			// "10" lower "9" is true.
			if (param1 instanceof Number && param2 instanceof Number)
				return Double.parseDouble(String.valueOf(param1)) > Double.parseDouble(String.valueOf(param2));
			else
				return param1S.compareTo(param2S) > 0;
		}

		else if (operator.equals("lower")) {

			if (param1 instanceof Number && param2 instanceof Number)
				return Double.parseDouble(String.valueOf(param1)) < Double.parseDouble(String.valueOf(param2));
			else
				return param1S.compareTo(param2S) < 0;
		}

		else if (operator.equals("startsnot")) {

			if (!param1S.startsWith(param2S))
				return true;
		}

		else if (operator.equals("ends")) {

			if (param1S.endsWith(param2S))
				return true;
		}

		else if (operator.equals("endsnot")) {

			if (!param1S.endsWith(param2S))
				return true;
		}

		else if (operator.equals("contains")) {

			if (param1S.indexOf(param2S) != -1) {
				return true;
			}
		}

		else if (operator.equals("containsnot")) {

			if (param1S.indexOf(param2S) == -1) {
				return true;
			}
		}

		else if (operator.equals("regex")) {

			if (param1S.matches(param2S)) {
				return true;
			}
		}

		else {
			return false;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("[ MapAttributeCondition");
		sb.append(" key=" + this.key);
		sb.append(", operator=" + getOperator());
		sb.append(", value=" + this.value + "]");

		return sb.toString();
	}

	@Override
	public String getValue() {
		if (value == null) {
			return null;
		}

		return value.toString();
	}

	@Override
	public int getHash() {

		// The hash comes from toString, so two conditions with equal key, operator and value text
		// get the same hash.
		return toString().hashCode();
	}

}
