/*
 * Matches the current string against an expected wildcard pattern through
 * StringTool.matchWildCard, with case ignored; a null current value passes only for the bare
 * pattern "*".
 */
package com.fenvonor.tools.operator;

import com.fenvonor.tools.lang.StringTool;

public class CriterionAdapterOperator implements Operator
{

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue)
    {
        if (currentValue == null && expectedValue.equals("*"))
        {
            return true;
        }

        if ((currentValue instanceof String) && (expectedValue instanceof String))
        {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            // Only the pattern goes through StringTool.convertNonASCII7Chars; the current string
            // is lowercased but not converted, so the two sides are not prepared in the same way.
            expectedString = StringTool.convertNonASCII7Chars(expectedString);
            return StringTool.matchWildCard(currentString.toLowerCase(), expectedString.toLowerCase());
        }
        
        return false;
    }

    @Override
    public Operations getOperatorName()
    {
        return Operations.CRITERION_ADAPTER_OPERATOR;
    }

    @Override
    public String toString()
    {
        return "CriterionAdapterOperator [operatorName=" + getOperatorName() + "]";
    }

}
