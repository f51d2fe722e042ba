/*
 * Wildcard match with both sides lower-cased before they reach StringTool.matchWildCardPiped. A
 * null on either side yields false, and any other object is compared through its toString.
 */
package com.fenvonor.tools.operator;

import com.fenvonor.tools.lang.StringTool;

public class MatchesIgnoreCaseOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (currentValue == null || expectedValue == null) {
            return false;
        }

        return StringTool.matchWildCardPiped(currentValue.toString().toLowerCase(), expectedValue.toString().toLowerCase());
    }

    @Override
    public Operations getOperatorName() {
        return Operations.MATCHES_IGNORE_CASE;
    }

}
