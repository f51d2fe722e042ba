package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check on String.compareTo("expected") != 0 but ignoring the case
 * 
 *
 */
public class EqualsNotIgnoreCaseOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 * @throws IllegalArgumentException  if value2 is null. value1 may be null.
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		try {
			// The null expected value is checked first, so two nulls throw instead of returning
			// true.
			if (value2 == null) {
				throw new IllegalArgumentException("Argument is null");
			} 
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		try {
			if (value1 == null) {
				// A missing actual value counts as not equal.
				return true;
			} 
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		try {
			// The lower-cased toString forms are compared, so Integer 5 against "5" counts as
			// equal and gives false.
			return !value1.toString().toLowerCase().equals(value2.toString().toLowerCase());
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EQUALS_NOT_IGNORE_CASE;
	}

}
