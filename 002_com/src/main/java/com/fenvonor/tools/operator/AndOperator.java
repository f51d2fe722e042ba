package com.fenvonor.tools.operator;

/**
 * Evaluates to true only if both values are Boolean and both are true.
 */
public class AndOperator implements Operator
{
    @Override
    public boolean evaluate(Object currentValue, Object expectedValue)
    {
        // Non-Boolean values, including null, give false rather than throwing.
        if(currentValue instanceof Boolean && expectedValue instanceof Boolean && ((Boolean)currentValue && (Boolean)expectedValue))
            return true;
        
        return false;
    }

    @Override
    public Operations getOperatorName()
    {
        return Operations.AND;
    }

}
