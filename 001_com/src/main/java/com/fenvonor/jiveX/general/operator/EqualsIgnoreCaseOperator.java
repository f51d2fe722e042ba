package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if two given Strings are equals. Case insensitive.
 * 
 *
 */
public class EqualsIgnoreCaseOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 * @throws IllegalArgumentException  if value2 is null. value1 may be null.
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
	
		try {
			// A null expected value throws, while a null actual value just returns false below.
			if (value2 == null ) {
				throw new IllegalArgumentException("Argument is null");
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
		
		// The toString forms are compared, so Integer 5 equals String "5". Any non-null type is
		// accepted.
		return value1.toString().toLowerCase().equals(value2.toString().toLowerCase());
	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EQUALS_IGNORE_CASE;
	}

}
