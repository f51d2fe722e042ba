/*
 * Compares with currentValue.equals(expectedValue), so the types must agree: Integer 5 and Long 5
 * are unequal.
 */
package com.fenvonor.tools.operator;

public class EqualsOperator implements Operator
{
    @Override
    public boolean evaluate(Object currentValue, Object expectedValue)
    {
        // Two nulls count as equal; only a null expected value paired with a non-null current
        // value throws IllegalArgumentException.
        if (expectedValue == null)
        {
            if(currentValue == null)
            {
                return true;
            }
            else
            {
                throw new IllegalArgumentException("expected value is null");
            }
        }
        if (currentValue == null)
        {
            return false;
        }

        return currentValue.equals(expectedValue);
    }

    @Override
    public Operations getOperatorName()
    {
        return Operations.EQUALS;
    }

}
