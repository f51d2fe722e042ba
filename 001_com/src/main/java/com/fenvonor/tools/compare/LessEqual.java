/*
 * Checks whether a queried value is at or below a filter value, and names the operator it
 * implements.
 */
package com.fenvonor.tools.compare;

import java.util.Calendar;

/**
 * The "&le;" operator with difference in upper or lower case.
 */
public class LessEqual implements OperatorEvaluator {
	@Override
	public boolean evaluate(Object queriedValue, Object filterValue) {
		
		// Strings compare by char code, so "a" ≤ "B" is false because lower case sorts after upper
		// case.
		if( filterValue instanceof String && queriedValue instanceof String ) {
			return ((String)queriedValue).compareTo((String)filterValue) <= 0;
		} else if (filterValue instanceof Integer && queriedValue instanceof Integer ) {
			return ((Integer)queriedValue) <= ((Integer)filterValue);
		} else if (filterValue instanceof Calendar && queriedValue instanceof Calendar ) {
			return ((Calendar)queriedValue).compareTo((Calendar)filterValue) <= 0;
		} else {
			// Mixed types, unlisted types or a null on either side never match.
			return false;
		}
	}

	@Override
	public Operator getOperator() {
		return Operator.LESS_THAN_OR_EQUAL;
	}
}
