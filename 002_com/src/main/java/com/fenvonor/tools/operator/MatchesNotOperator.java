/*
 * Negates StringTool.matchWildCardPiped applied to the toString of both values. A null on either
 * side returns false rather than true.
 */
package com.fenvonor.tools.operator;

import com.fenvonor.tools.lang.StringTool;

public class MatchesNotOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (currentValue == null || expectedValue == null) {
            return false;
        }

        return !StringTool.matchWildCardPiped(currentValue.toString(), expectedValue.toString());
    }

    @Override
    public Operations getOperatorName() {
        return Operations.MATCHES_NOT;
    }

}
