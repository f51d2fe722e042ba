/*
 * Case-sensitive wildcard match: both values are turned into strings and handed to
 * StringTool.matchWildCardPiped, while a null on either side returns false.
 */
package com.fenvonor.tools.operator;

import com.fenvonor.tools.lang.StringTool;

public class MatchesOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (currentValue == null || expectedValue == null) {
            return false;
        }

        return StringTool.matchWildCardPiped(currentValue.toString(), expectedValue.toString());
    }

    @Override
    public Operations getOperatorName() {
        return Operations.MATCHES;
    }

}
