package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.List;

public class SQLISODateValue extends SQLSingleValueField
{

    private static final long serialVersionUID = -8423735882525670823L;

    public static final String START_TIME = "T00:00:00.000000";

    public static final String END_TIME = "T24:00:00.000000";

    /**
     * List of the date time fields that require special handling for the SQL Query.
     */
    static final List<String> dateTimeDatabaseFields = new ArrayList<String>();
    /**
     * Entries must match dataFieldName exactly, since the lookup is case-sensitive.
     */
    static
    {
        dateTimeDatabaseFields.add("receiveDateEnd");
        dateTimeDatabaseFields.add("receiveDateStart");
        dateTimeDatabaseFields.add("lastDisplayDate");
        dateTimeDatabaseFields.add("archiveDateSeries");
        dateTimeDatabaseFields.add("studyReceiveDateEnd");
        dateTimeDatabaseFields.add("studyReceiveDateStart");
        dateTimeDatabaseFields.add("studyLastDisplayDate");
        dateTimeDatabaseFields.add("archiveDate");
        dateTimeDatabaseFields.add("studyVerificationDate");
    }

    private String value;

    public SQLISODateValue(String datafieldName, String value)
    {
        super(datafieldName);
        this.value = value;
    }

    public SQLISODateValue(String datafieldName, String operator, String value)
    {
        super(datafieldName, operator);
        this.value = value;
    }

    @Override
    public String getValue()
    {
        return value;
    }
    
    /**
     * Returns the value unmodified even if the value is a dicom field formatted tag.
     */
    @Override
    public String getUnfilteredValue() {
        return value;
    }

    @Override
    public String toString()
    {
        return "DataFieldName: " + this.dataFieldName + ", operator:  " + this.operator + ", value " + this.value;
    }

    @Override
    public String getSQLFragment() {
        // Without a resolver, a tag-formatted value is compared as literal text.
        return getFilteredSQLFragment(null);
    }

    @Override
    public String getFilteredSQLFragment(AttributeReader tagResolver) {
        String tmpvalue = value;
        StringBuilder sql = new StringBuilder(50);
        if (tagResolver != null && tmpvalue.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
            // get the tag value, but if the tag doesn't produce a value, return a null sql fragment.
            tmpvalue = tagResolver.getAttributeValue(tmpvalue);
        }
        // A tag that resolves to nothing drops the whole condition, and callers receive null
        // instead of a fragment.
        if (tmpvalue == null) return null;
        sql.append(this.dataFieldName).append(getOperatorAndDateValue(tmpvalue));
        return sql.toString();
    }
    
    private String getOperatorAndDateValue(String tmpDateValue) {
        StringBuilder operatorAndValue = new StringBuilder(36);
        // Only a bare yyyy-MM-dd value (ten characters, no %) on one of the listed fields is
        // widened to cover the whole day. Anything else keeps its operator and value as given.
        if (tmpDateValue.length() == 10 && tmpDateValue.indexOf("%") == -1 && dateTimeDatabaseFields.contains(this.dataFieldName)) {
            // handle the date/time (yyyy-MM-dd) data -- might require special handling so that the query works.
            String tmpOperator = this.operator.trim();
            operatorAndValue.append(" ");
            // "=" becomes a prefix match, so archiveDate = 'yyyy-MM-dd' is sent as archiveDate
            // like 'yyyy-MM-dd%' and matches any time on that day.
            if ("=".equals(tmpOperator)) {
                operatorAndValue.append("like");
            } else {
                operatorAndValue.append(tmpOperator);
            }
            operatorAndValue.append(" '").append(escapeStringLiteral(tmpDateValue));
            if ("=".equals(tmpOperator)) {
                // sql syntax support % not * as wild card
                operatorAndValue.append("%");
            } else if ("like".equalsIgnoreCase(tmpOperator)) {
                // sql syntax support % not * as wild card
                operatorAndValue.append("%");
            } else if ("<=".equals(tmpOperator)) {
                // Inclusive upper bounds get the end-of-day suffix, so the compared text runs past every
                // time written on that date.
                operatorAndValue.append(END_TIME);
            } else if ("<".equals(tmpOperator)) {
                operatorAndValue.append(START_TIME);
            } else if (">=".equals(tmpOperator)) {
                // Lower bounds get the start-of-day suffix, which puts the bound at the first
                // moment of the date.
                operatorAndValue.append(START_TIME);
            } else if (">".equals(tmpOperator)) {
                operatorAndValue.append(START_TIME);
            }
            operatorAndValue.append("'");
        } else {
            operatorAndValue.append(" ").append(this.operator).append(" '").append(escapeStringLiteral(tmpDateValue)).append("'");
        }
        return operatorAndValue.toString();
    }

    private static String escapeStringLiteral(String literal) {
        // Doubling single quotes keeps the value inside its SQL string literal.
        return literal.replace("'", "''");
    }
}
