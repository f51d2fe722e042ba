/*
 * Tests an attribute value against a configured value using the named operator held in `operator`,
 * which defaults to "=". Subclasses implement `checkCondition`, `getValue` and `getHash`, and can
 * call the protected `checkValue` for the shared comparison. `checkValue` strips an optional "IC"
 * suffix for case-insensitive matching and answers the existence operators on the raw value. It
 * then applies equality, prefix, suffix, substring, regex, wildcard or ordering comparisons.
 * Ordering first tries dates in the given patterns, then falls back to number parsing, and yields
 * false when both fail.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AttributeCondition implements ConditionOperators, Serializable {

    private static final long serialVersionUID = -6944964503130392578L;
    /**
     * May carry an "IC" suffix such as "containsIC". `setOperator` stores any string without
     * consulting `isOperatorValid`, and `checkValue` answers false for names it does not handle.
     */
    protected String operator = "=";

    public abstract boolean checkCondition(final Object o);

    /**
     * Membership is decided entirely by the `operatorsV` collection inherited from
     * `ConditionOperators`.
     */
    public static boolean isOperatorValid(final String operator) {
        if (operatorsV.contains(operator)) {
            return true;
        } else {
            return false;
        }
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public abstract String getValue();

    public abstract int getHash();

    /**
     * Defaults to an empty string for subclasses that do not override it.
     */
    public String getConfigName() {
        return "";
    }

    /**
     * Defaults to an empty string for subclasses that do not override it.
     */
    public String getValueSource() {
        return "";
    }

    /**
     * Compares the two values with this condition's operator. An operator ending with "IC" compares case-insensitively.
     *
     * @param variableValue the value under test
     * @param jiveXValue the value to compare against
     * @param log logger for parse failures
     * @param valuePatternVariable date pattern of variableValue
     * @param valuePatternJiveX date pattern of jiveXValue
     * @return whether the condition holds
     */
    protected boolean checkValue(String variableValue, String jiveXValue, final Logger log, final String valuePatternVariable, final String valuePatternJiveX) {
        String tmpOp = this.operator;
        boolean ignoreCase = false;
        if (tmpOp.endsWith("IC")) {
            ignoreCase = true;
            // Cuts at the first "IC" occurrence, so "startsnotIC" (index 9) becomes "startsnot".
            tmpOp = tmpOp.substring(0, tmpOp.indexOf("IC"));
        }
        // The three existence checks run before the null normalization below because they must
        // tell null apart from a value. The "IC" suffix has no effect on them, and for "defined"
        // an empty string counts as undefined.
        if ("exists".equals(tmpOp)) {
            return variableValue != null;
        }
        if ("existsnot".equals(tmpOp)) {
            return variableValue == null;
        }
        if ("defined".equals(tmpOp)) {
            return variableValue != null && variableValue.length() > 0;
        }
        variableValue = StringTool.nullToEmpty(variableValue);
        jiveXValue = StringTool.nullToEmpty(jiveXValue);
        // jiveXValue is lowercased as well, so for matches the pattern itself is lowercased; a
        // regex pattern is kept as written and matched case-insensitively.
        if (ignoreCase) {
            jiveXValue = "regex".equals(tmpOp) ? "(?iu)" + jiveXValue : jiveXValue.toLowerCase();
            variableValue = variableValue.toLowerCase();
        }
        if ("=".equals(tmpOp)) {
            return variableValue.equals(jiveXValue);
        } else if ("!=".equals(tmpOp)) {
            return !variableValue.equals(jiveXValue);
        } else if ("starts".equals(tmpOp)) {
            return variableValue.startsWith(jiveXValue);
        } else if ("startsnot".equals(tmpOp)) {
            return !variableValue.startsWith(jiveXValue);
        } else if ("ends".equals(tmpOp)) {
            return variableValue.endsWith(jiveXValue);
        } else if ("endsnot".equals(tmpOp)) {
            return !variableValue.endsWith(jiveXValue);
        } else if ("contains".equals(tmpOp)) {
            return variableValue.indexOf(jiveXValue) != -1;
        } else if ("containsnot".equals(tmpOp)) {
            return variableValue.indexOf(jiveXValue) == -1;
        } else if ("regex".equals(tmpOp)) {
            return variableValue.matches(jiveXValue);
        } else if ("matches".equals(tmpOp)) {
            return StringTool.matchWildCardPiped(variableValue, jiveXValue);
        } else if ("greater".equals(tmpOp)) {
            // Both sides are parsed as dates with their own patterns, so the two values may be
            // written in different formats. A `ParseException` from either side falls through to
            // the numeric comparison.
            try {
                SimpleDateFormat sdfJiveX = new SimpleDateFormat(valuePatternJiveX);
                SimpleDateFormat sdfVar = new SimpleDateFormat(valuePatternVariable);
                Date jiveXDate = sdfJiveX.parse(jiveXValue);
                Date varDate = sdfVar.parse(variableValue);
                return varDate.compareTo(jiveXDate) > 0;
            } catch (ParseException pe) {
                // A failed date parse is expected for numeric values, so it is logged only at
                // debug level.
                log.debug(pe, pe);
                try {
                    // `NumberFormat` uses the default locale, so the decimal and grouping
                    // separators depend on the platform settings. `parse(String)` returns a `Long`
                    // for integral text and a `Double` otherwise, and may stop before the end of
                    // the text.
                    NumberFormat nf = NumberFormat.getInstance();
                    Number jiveXNumber = nf.parse(jiveXValue);
                    Number varNumber = nf.parse(variableValue);
                    // The comparison type comes from variableValue and jiveXValue is converted to
                    // it, except that an integral value is compared against a fractional one
                    // without truncation: 10 greater 9.5 compares 10 > 9.5.
                    if (varNumber instanceof Byte) {
                        return varNumber.byteValue() > jiveXNumber.byteValue();
                    } else if (varNumber instanceof Short) {
                        return varNumber.shortValue() > jiveXNumber.shortValue();
                    } else if (varNumber instanceof Integer) {
                        return varNumber.intValue() > jiveXNumber.intValue();
                    } else if (varNumber instanceof Long) {
                        return jiveXNumber instanceof Long ? varNumber.longValue() > jiveXNumber.longValue() : varNumber.longValue() > jiveXNumber.doubleValue();
                    } else if (varNumber instanceof Float) {
                        return varNumber.floatValue() > jiveXNumber.floatValue();
                    } else if (varNumber instanceof Double) {
                        return varNumber.doubleValue() > jiveXNumber.doubleValue();
                    } else {
                        // Any other `Number` subtype is treated as not satisfying the condition.
                        return false;
                    }
                } catch (ParseException e) {
                    // Neither a date nor a number could be read from both values, so the ordering
                    // is undefined and the condition fails.
                    log.debug(e, e);
                    return false;
                }
            }
        } else if ("lower".equals(tmpOp)) {
            // Mirrors "greater" with the comparisons reversed, including the date-first,
            // number-second order and the false result on double failure.
            try {
                SimpleDateFormat sdfJiveX = new SimpleDateFormat(valuePatternJiveX);
                SimpleDateFormat sdfVar = new SimpleDateFormat(valuePatternVariable);
                Date jiveXDate = sdfJiveX.parse(jiveXValue);
                Date varDate = sdfVar.parse(variableValue);
                return varDate.compareTo(jiveXDate) < 0;
            } catch (ParseException pe) {
                log.debug(pe, pe);
                try {
                    NumberFormat nf = NumberFormat.getInstance();
                    Number jiveXNumber = nf.parse(jiveXValue);
                    Number varNumber = nf.parse(variableValue);
                    if (varNumber instanceof Byte) {
                        return varNumber.byteValue() < jiveXNumber.byteValue();
                    } else if (varNumber instanceof Short) {
                        return varNumber.shortValue() < jiveXNumber.shortValue();
                    } else if (varNumber instanceof Integer) {
                        return varNumber.intValue() < jiveXNumber.intValue();
                    } else if (varNumber instanceof Long) {
                        // For example, "9" lower "9.5" parses as a `Long` and a `Double` and
                        // compares 9 < 9.5, giving true instead of truncating 9.5 to 9.
                        return jiveXNumber instanceof Long ? varNumber.longValue() < jiveXNumber.longValue() : varNumber.longValue() < jiveXNumber.doubleValue();
                    } else if (varNumber instanceof Float) {
                        return varNumber.floatValue() < jiveXNumber.floatValue();
                    } else if (varNumber instanceof Double) {
                        // For example, "9.5" lower "10" parses as a `Double` and a `Long`, and 9.5
                        // < 10.0 gives true.
                        return varNumber.doubleValue() < jiveXNumber.doubleValue();
                    } else {
                        return false;
                    }
                } catch (ParseException e) {
                    log.debug(e, e);
                    return false;
                }
            }
        } else {
            // Operator names not handled above end here and never match.
            return false;
        }

    }

}
