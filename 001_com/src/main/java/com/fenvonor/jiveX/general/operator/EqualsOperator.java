package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if both values are equal.
 * 
 *
 */
public class EqualsOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 * @throws IllegalArgumentException  if value2 is null. value1 may be null.
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		try {
			// A null expected value throws. A null actual value returns false instead.
			if (value2 == null) {
				throw new IllegalArgumentException("expected value is null");
			} 
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		try {
			if (value1 == null) {
				return false;
			} 
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		// This is type sensitive: Integer 5 equals neither String "5" nor Long 5.
		return  value1.equals(value2);
	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EQUALS;
	}

}
