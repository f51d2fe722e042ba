package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if both values are not equal.
 * 
 *
 */
public class EqualsNotOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 * @throws IllegalArgumentException  if value2 is null. value1 may be null.
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		try {
			// The expected value is checked before the actual one, so two nulls throw.
			if (value2 == null) {
				throw new IllegalArgumentException("Argument is null");
			} 
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		try {
			if (value1 == null) {
				// A missing actual value counts as unequal.
				return true;
			} 
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		try {
			// This uses the actual value's equals, so Integer 5 against "5" gives true here,
			// unlike the ignore-case variant.
			return !value1.equals(value2);
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EQUALS_NOT;
	}

}
