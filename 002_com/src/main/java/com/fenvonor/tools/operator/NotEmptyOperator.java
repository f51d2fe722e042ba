/*
 * Checks only currentValue and ignores expectedValue. A String is judged by StringTool.isDefined,
 * and anything else, null included, yields false.
 */
package com.fenvonor.tools.operator;

import com.fenvonor.tools.lang.StringTool;

public class NotEmptyOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (currentValue instanceof String) {
            String currentString = (String) currentValue;
            return StringTool.isDefined(currentString);
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.NOT_EMPTY;
    }

}
