/*
 * Turns a patient ID typed into a search field into one SQLTextValue, applying the wildcard rules
 * of the base class but no language replacement.
 */
package com.fenvonor.jiveX.tools.swing.input.replacement;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.tools.lang.StringTool;

/**
 * Replacement handler for patient IDs.
 *
 */
public class ReplacementHandlerPatientID extends ReplacementHandler {

    /**
     * @param isGerman
     * @param isJiveXDataBase wenn true, wird von einer JiveX DB ausgegangen, ansonsten Dicom (% -> *)
     */
    public ReplacementHandlerPatientID(boolean isGerman, boolean isJiveXDataBase) {
        super(isGerman, isJiveXDataBase);
    }

    @Override
    public SQLValueField getSQLValue(Object v, InputFieldAttributes attributes, boolean isAutoWildcard) {
        SQLValueField sqlValue = null;
        String value = null;
        // Non-string input is searched by its toString form; null leaves value null, so the method
        // returns null.
        if (v instanceof String) {
            value = (String) v;
        } else if (v != null) {
            value = v.toString();
        }
        // When StringTool.isDefined rejects the value or the attributes are null, no condition is
        // built and null is returned.
        if (StringTool.isDefined(value) && (attributes != null)) {
            String dataFieldName = attributes.getDataFieldName();
            String origin = value;
            value = getWildcardReplacement(value, isAutoWildcard);
            if (isAutoWildcard) {
                // The wildcard is appended only if it is not already last, so 'AB%' stays 'AB%'
                // and 'AB' becomes 'AB%'.
                if ((null != value) && (!value.endsWith("" + getWildcardAppendChar()))) {
                    value = value + getWildcardAppendChar();
                }
            }
            // ggf. Anführungszeichen entfernen, SQL Escapen...
            value = StringTool.replaceString(value, "'", "\\'");
            if (value.startsWith("\"")) {
                value = StringTool.eraseString(value, "\"");
            }

            String operator = attributes.getOperator();
            // The last argument flags a wildcard search only when auto wildcard is on and the
            // escaped value holds a wildcard character; the origin keeps the untouched input.
            SQLTextValue textValue = new SQLTextValue(dataFieldName, operator, value,
                    ((value.indexOf(getWildcardPlaceholder()) > -1) || (value.indexOf(getWildcardAppendChar()) > -1))
                            && isAutoWildcard);
            textValue.setOriginValue(origin);

            sqlValue = textValue;
        }
        return sqlValue;
    }

}
