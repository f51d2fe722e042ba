/*
 * Evaluates one operator against two strings for condition subclasses, which implement
 * checkCondition and call checkValue with the compared texts, a logger and two date patterns. The
 * stored operator, EQUAL by default, selects the test, and an "IC" suffix makes the text tests
 * case-insensitive. Existence tests read the raw first value, text tests compare null-normalised
 * values, and greater and lower try dates first, then numbers.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AttributeCondition implements ConditionOperators, Serializable {

	private static final long serialVersionUID = -6944964503130392578L;

	// Members
	protected String operator = EQUAL;

	public abstract boolean checkCondition(Object attributes);

	/**
	 * Exact, case-sensitive membership in operatorsV, so "containsIC" passes while "greaterIC" and
	 * "Contains" do not.
	 */
	public static boolean isOperatorValid(String operator) {
		return operatorsV.contains(operator);
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	public abstract String getValue();

	public abstract int getHash();

	public String getConfigName() {
		return "";
	}

	public String getValueSource() {
		return "";
	}

	/**
	 * checkValue() performs given operation between param1 and param2. Returns true
	 * if conditions are true.
	 *
	 * @param param1
	 * @param param2
	 * @param logger
	 * @param dateFormatParam1
	 *            date format used to parse param1
	 * @param dateFormatParam2
	 *            date format used to parse param2
	 * @return
	 */
	protected boolean checkValue(String param1, String param2, Logger logger, String dateFormatParam1, String dateFormatParam2) {

		boolean ignoreCase = false;

		// A local copy is used so that stripping the suffix never changes the stored field:
		// "startsIC" is tested as "starts" with ignoreCase set, and getOperator still returns
		// "startsIC".
		String operator = this.operator;

		if (operator.endsWith(IGNORE_CASE)) {

			// Removing ignorecase flag
			operator = this.operator.substring(0, this.operator.indexOf(IGNORE_CASE));
			ignoreCase = true;
		}

		// DEFINED
		if (EXISTS.equals(operator)) {
			return param1 != null;
		}

		else if (EXISTSNOT.equals(operator)) {
			return param1 == null;
		}

		else if (DEFINED.equals(operator)) {
			return param1 != null && param1.length() > 0;
		}

		// COMPARISION
		param1 = StringTool.nullToEmpty(param1);
		param2 = StringTool.nullToEmpty(param2);

		// Changing case when case sensitivity is disabled.
		if (ignoreCase) {
			// A regex is not lowercased, since that could turn an escape like \D into \d. It gets
			// the (?iu) flags for case-insensitive, Unicode-aware matching instead.
			param2 = REGEX.equals(operator) ? "(?iu)" + param2 : param2.toLowerCase();
			param1 = param1.toLowerCase();
		}

		// EQUAL
		if (EQUAL.equals(operator)) {

			if (param1.equals(param2))
				return true;
		} else if (NOTEQUAL.equals(operator)) {

			if (!param1.equals(param2))
				return true;
		}

		else if (STARTS.equals(operator)) {

			if (param1.startsWith(param2))
				return true;
		}

		else if (STARTSNOT.equals(operator)) {

			if (!param1.startsWith(param2))
				return true;
		}

		else if (ENDS.equals(operator)) {

			if (param1.endsWith(param2))
				return true;
		}

		else if (ENDSNOT.equals(operator)) {

			if (!param1.endsWith(param2))
				return true;
		}

		else if (CONTAINS.equals(operator)) {

			if (param1.indexOf(param2) != -1) {
				return true;
			}
		}

		else if (CONTAINSNOT.equals(operator)) {

			if (param1.indexOf(param2) == -1) {
				return true;
			}
		}

		else if (REGEX.equals(operator)) {

			if (param1.matches(param2)) {
				return true;
			}
		}

		else if (MATCHES.equals(operator)) {

			if (StringTool.matchWildCardPiped(param1, param2)) {
				return true;
			}
		}

		// NUMERIC
		else {
			// Both texts must parse with their own patterns, param2 first. A ParseException from
			// either falls back to numbers. A null or invalid pattern makes the SimpleDateFormat
			// constructor throw, and nothing here catches that.
			if (GREATERTHAN.equals(operator)) {
				try {
					// Parsing and comparing dates.
					SimpleDateFormat df2 = new SimpleDateFormat(dateFormatParam2);
					SimpleDateFormat df1 = new SimpleDateFormat(dateFormatParam1);

					Date date2 = df2.parse(param2);
					Date date1 = df1.parse(param1);

					return date1.compareTo(date2) > 0;
				} catch (ParseException pe) {
					// Trying to parse strings as numbers
					logger.debug(pe, pe);
					try {
						// The default-locale NumberFormat yields a Long for whole values that fit
						// and a Double otherwise, so the branch is chosen by param1's type. For
						// example, "10" against "2.5" gives Long 10 and Double 2.5, so the Long
						// branch returns 10 > 2.5, true.
						NumberFormat f = NumberFormat.getInstance();
						final Number number2 = f.parse(param2);
						final Number number1 = f.parse(param1);

						if (number1 instanceof Byte) {
							return number1.byteValue() > number2.byteValue();
						} else if (number1 instanceof Short) {
							return number1.shortValue() > number2.shortValue();
						} else if (number1 instanceof Integer) {
							return number1.intValue() > number2.intValue();
						} else if (number1 instanceof Long) {
							return number2 instanceof Long ? number1.longValue() > number2.longValue() : number1.longValue() > number2.doubleValue();
						} else if (number1 instanceof Float) {
							return number1.floatValue() > number2.floatValue();
						} else if (number1 instanceof Double) {
							return number1.doubleValue() > number2.doubleValue();
						}
					} catch (ParseException pe1) {
						// A text that is not a number, including an empty one, makes the result
						// false.
						logger.debug(pe1, pe1);
						return false;
					}
				}
			}

			else if (LOWERTHAN.equals(operator)) {
				// Uses the same date-then-number steps as greater, with each comparison reversed.
				try {
					// Parsing and comparing dates.
					SimpleDateFormat df2 = new SimpleDateFormat(dateFormatParam2);
					SimpleDateFormat df1 = new SimpleDateFormat(dateFormatParam1);

					Date date2 = df2.parse(param2);
					Date date1 = df1.parse(param1);

					return date1.compareTo(date2) < 0;
				} catch (ParseException pe) {
					// Trying to parse strings as numbers
					logger.debug(pe, pe);
					try {
						NumberFormat f = NumberFormat.getInstance();
						final Number number2 = f.parse(param2);
						final Number number1 = f.parse(param1);

						if (number1 instanceof Byte) {
							return number1.byteValue() < number2.byteValue();
						} else if (number1 instanceof Short) {
							return number1.shortValue() < number2.shortValue();
						} else if (number1 instanceof Integer) {
							return number1.intValue() < number2.intValue();
						} else if (number1 instanceof Long) {
							return number2 instanceof Long ? number1.longValue() < number2.longValue() : number1.longValue() < number2.doubleValue();
						} else if (number1 instanceof Float) {
							return number1.floatValue() < number2.floatValue();
						} else if (number1 instanceof Double) {
							return number1.doubleValue() < number2.doubleValue();
						}
					} catch (ParseException pe1) {
						logger.debug(pe1, pe1);
						return false;
					}
				}
			}

		}

		// Reached when the chosen test fails, when param1 parses to none of the listed types, or
		// when no branch matches the operator.
		return false;
	}

}
