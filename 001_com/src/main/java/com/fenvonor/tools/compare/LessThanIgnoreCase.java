/*
 * Checks queried < filter for String or Integer pairs, ignoring case in Strings.
 */
package com.fenvonor.tools.compare;

/**
 * The "&lt;" Operator without difference in upper or lower case.
 */
public class LessThanIgnoreCase implements OperatorEvaluator {
	@Override
	public boolean evaluate(Object queriedValue, Object filterValue) {
		
		if( filterValue instanceof String && queriedValue instanceof String ) {
			
			// After lower-casing, "A" < "a" is false because both become "a".
			return ((String)queriedValue).toLowerCase().compareTo( ((String)filterValue).toLowerCase() ) < 0;
		} else if (filterValue instanceof Integer && queriedValue instanceof Integer ) {
			return ((Integer)queriedValue) < ((Integer)filterValue);
		} else {
			// Any other pairing, or a null on either side, gives false.
			return false;
		}
	}

	@Override
	public Operator getOperator() {
		return Operator.LESS_THAN_IGNORE_CASE;
	} 
}
