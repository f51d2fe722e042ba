/*
 * Turns a list of CE concepts into SQL conditions on a column registered through setDatafield.
 * Each concept contributes its own conditions, which getSQLValue collects into one flat
 * SQLListValue. The datafield index picks which registered column is used, and the three-argument
 * form always uses the first one.
 */
package com.fenvonor.jiveX.tools.swing.input.replacement;

import com.fenvonor.jiveX.general.data.sql.SQLListValue;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacer implementation for tagged values.
 *
 */
public class ReplacementHandlerTagging implements ReplacementHandlerInterface {

    public static final String FIELD_ID = "id";
    /**
     * Column names in registration order; duplicates are kept, and the index passed to getSQLValue
     * refers to this order.
     */
    private final List<String> datafieldNames = new ArrayList<String>();

    public void setDatafield(String name, String value) {
        // Only the name 'id', in any case, is accepted; an undefined column name is silently
        // ignored, while any other name throws.
        if (FIELD_ID.equalsIgnoreCase(name)) {
            if (StringTool.isDefined(value)) {
                datafieldNames.add(value);
            }
        } else {
            throw new IllegalArgumentException(
                    "Invalid field name '" + name + "'. This replacement handler can only use 'id'.");
        }
    }

    /**
     * Returns the constructed sql-text-value object.
     *
     * @param value the value
     * @param isAutoWildcard true, if WildCard-Suchen (%) fuer jede Suche durchgefuehrt werden sollen.
     * @param datafieldIndex the index of the datafield to use
     * @return the generated sql object.
     */
    public SQLValueField getSQLValue(Object value, InputFieldAttributes attributes, boolean isAutoWildcard,
            int datafieldIndex) {
        // Anything other than a List, null included, throws IllegalArgumentException; an empty
        // list gives an empty SQLListValue.
        if (value instanceof List<?>) {
            SQLListValue sqlListValues = new SQLListValue();
            List<CE> concepts = (List<CE>) value;
            for (CE concept : concepts) {
                SQLListValue sqlList = createSQLByConceptValue(concept, attributes, isAutoWildcard, datafieldIndex);
                for (SQLValueField sqlField : sqlList.getValues()) {
                    sqlListValues.addValue(sqlField);
                }
            }
            return sqlListValues;
        } else {
            throw new IllegalArgumentException("The tagging replacement handler can only handle CE lists.");
        }
    }

    @Override
    public SQLValueField getSQLValue(Object value, InputFieldAttributes attributes, boolean isAutoWildcard) {
        return getSQLValue(value, attributes, isAutoWildcard, 0);
    }

    private SQLListValue createSQLByConceptValue(CE ce, InputFieldAttributes attributes, boolean isAutoWildcard,
            int datafieldIndex) {
        SQLListValue sqlListValue = new SQLListValue();
        // At least datafieldIndex + 1 columns must have been registered before querying, or get
        // throws IndexOutOfBoundsException.
        String datafieldName = datafieldNames.get(datafieldIndex);
        // A concept with a code is matched by its id, converted with String.valueOf, using the
        // operator from the attributes, or '=' when the attributes are null.
        if (StringTool.isDefined(ce.getCode())) {
            String operator = "=";
            if (attributes != null) {
                operator = attributes.getOperator();
            }
            String value = String.valueOf(ce.getId());
            sqlListValue.addValue(new SQLTextValue(datafieldName, operator, value, isAutoWildcard));
        } else {
            // A concept without a code yields two conditions on the same column: IS NULL, and
            // equals '0'.
            sqlListValue.addValue(new SQLTextValue(datafieldName, "IS NULL", "", isAutoWildcard));
            sqlListValue.addValue(new SQLTextValue(datafieldName, "=", "0", isAutoWildcard));
        }
        return sqlListValue;
    }

    List<String> getDatafieldNames() {
        return datafieldNames;
    }
}
