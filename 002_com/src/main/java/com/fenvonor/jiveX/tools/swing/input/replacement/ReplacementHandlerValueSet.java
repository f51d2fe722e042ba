/*
 * Maps CE concept properties (id, code, code system, version, display name) onto database columns
 * and builds one condition per registered column. setDatafield fills the mapping and must be
 * called before getSQLValue. A single CE or a list of CEs is then turned into a flat SQLListValue,
 * and an empty mapping yields an empty one.
 */
package com.fenvonor.jiveX.tools.swing.input.replacement;

import com.fenvonor.jiveX.general.data.sql.SQLListValue;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.svs.model.CE;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacer implementation for multi-table fields like value set fields.
 *
 */
public class ReplacementHandlerValueSet implements ReplacementHandlerInterface {

    public static final String FIELD_ID = "id";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_CODE_SYSTEM = "codeSystem";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_DISPLAY_NAME = "displayName";
    /**
     * Keys are the property names exactly as passed, so 'Code' and 'code' would be two entries;
     * the values are column names.
     */
    private final Map<String, String> datafieldMap = new HashMap<String, String>();

    /**
     * Add or change another datafield. The name may be one of the defined keywords
     * {@value ReplacementHandlerValueSet#FIELD_CODE}, {@link ReplacementHandlerValueSet#FIELD_CODE_SYSTEM},
     * {@link ReplacementHandlerValueSet#FIELD_VERSION}, {@link ReplacementHandlerValueSet#FIELD_DISPLAY_NAME} or
     * {@link ReplacementHandlerValueSet#FIELD_ID}.
     *
     * @param name the name of the target field (saved internally)
     * @param value the data field name (table field name) in the database.
     */
    public void setDatafield(String name, String value) {
        if (FIELD_CODE.equalsIgnoreCase(name) || FIELD_ID.equalsIgnoreCase(name)
                || FIELD_CODE_SYSTEM.equalsIgnoreCase(name) || FIELD_DISPLAY_NAME.equalsIgnoreCase(name)
                || FIELD_VERSION.equalsIgnoreCase(name)) {
            // A defined column name adds or replaces the mapping; an undefined one removes it, so
            // setDatafield can also unregister a column.
            if (StringTool.isDefined(value)) {
                datafieldMap.put(name, value);
            } else {
                datafieldMap.remove(name);
            }
        } else {
            throw new IllegalArgumentException("Invalid field name '" + name + "'");
        }
    }

    /**
     * Returns the constructed sql-text-value object.
     *
     * @param value the value
     * @param isAutoWildcard true, if WildCard-Suchen (%) fuer jede Suche durchgefuehrt werden sollen.
     * @return the generated sql object.
     */
    @Override
    public SQLValueField getSQLValue(Object value, InputFieldAttributes attributes, boolean isAutoWildcard) {
        // A single CE still produces an SQLListValue, with one or two entries per mapped column.
        if (value instanceof CE) {
            return createSQLByConceptValue((CE) value, attributes, isAutoWildcard);
        } else if (value instanceof List<?>) {
            SQLListValue sql = new SQLListValue();
            List<?> ceList = (List<?>) value;
            for (Object ceObject : ceList) {
                // Elements that are not CE are skipped rather than rejected, whereas a value that
                // is neither a CE nor a list, null included, throws.
                if (ceObject instanceof CE) {
                    SQLListValue sqlList = createSQLByConceptValue((CE) ceObject, attributes, isAutoWildcard);
                    for (SQLValueField sqlField : sqlList.getValues()) {
                        sql.addValue(sqlField);
                    }
                }
            }
            return sql;
        } else {
            throw new IllegalArgumentException("The valueset replacement handler can only handle CE objects.");
        }
    }

    private SQLListValue createSQLByConceptValue(CE ce, InputFieldAttributes attributes, boolean isAutoWildcard) {
        // Without attributes the operator defaults to '='; it applies to every column of a concept
        // that has a code.
        String operator = "=";
        if (attributes != null) {
            operator = attributes.getOperator();
        }
        SQLListValue sql = new SQLListValue();
        // HashMap key order is unspecified, so the resulting conditions follow no fixed field
        // order.
        Set<String> keys = datafieldMap.keySet();
        for (String field : keys) {
            String val = "";
            String dataFieldName = datafieldMap.get(field);
            if (FIELD_ID.equalsIgnoreCase(field)) {
                val = String.valueOf(ce.getId());
            } else if (FIELD_CODE.equalsIgnoreCase(field)) {
                val = ce.getCode();
            } else if (FIELD_CODE_SYSTEM.equalsIgnoreCase(field)) {
                val = ce.getCodeSystem();
            } else if (FIELD_DISPLAY_NAME.equalsIgnoreCase(field)) {
                val = ce.getDisplayName();
            } else if (FIELD_VERSION.equalsIgnoreCase(field)) {
                val = ce.getCodeSystemVersion();
            } else {
                throw new IllegalArgumentException("Invalid field name '" + field + "'");
            }
            // The code check covers every column, not just the code column: with id and
            // displayName mapped, a CE with code 'A1' gives two conditions, and one without a code
            // gives four.
            if (StringTool.isDefined(ce.getCode())) {
                sql.addValue(new SQLTextValue(dataFieldName, operator, val, isAutoWildcard));
            } else {
                // For a concept without a code, each mapped column is tested for IS NULL with an
                // empty value and for equality with '0'.
                sql.addValue(new SQLTextValue(dataFieldName, "IS NULL", "", isAutoWildcard));
                sql.addValue(new SQLTextValue(dataFieldName, "=", "0", isAutoWildcard));
            }
        }
        return sql;
    }
}
