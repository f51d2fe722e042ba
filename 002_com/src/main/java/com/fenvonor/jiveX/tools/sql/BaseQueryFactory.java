package com.fenvonor.jiveX.tools.sql;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.VectorTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base Query Factory to create query statements with SQLValueField Objects.
 * 
 */
public abstract class BaseQueryFactory {

    /** SQL Constant */
    public static final String SQL_LIMIT = " LIMIT ";

    /** SQL Constant */
    public static final String SQL_GROUP = " GROUP BY ";

    /** SQL Constant */
    public static final String SQL_WHERE = " WHERE ";

    /** SQL Constant */
    public static final String SQL_AND = " AND ";

    /** SQL Constant */
    public static final String SQL_ORDER_BY = " ORDER BY ";

    /** SQL Constant */
    public static final String SQL_DESC = " DESC";

    /** SQL Constant */
    public static final String SQL_ASC = " ASC";

    /** SQL Constant */
    public static final String SQL_FROM = " FROM ";

    /** SQL Constant */
    public static final String SQL_SELECT_DISTINCT = "SELECT DISTINCT ";

    /** SQL Constant */
    protected static final String SQL_UPPER = "UPPER";

    /** SQL Constant */
    public static final String SQL_DOT = ".";

    /** SQL Constant */
    public static final String SQL_EQUALS = " = ";

    /** SQL Constant */
    public static final String SQL_COMMA = ", ";

    /** SQL Constant */
    public static final String LEFT_JOIN = " LEFT JOIN ";

    /** SQL Constant */
    public static final String ON = " ON ";

    /** Logger. */
    protected final static Logger logger = LoggerFactory.getInstance("database");

    /**
     * Changes the caller's list in place: match-all text conditions are removed, and fields ending
     * in "dataid" lose their auto start wildcard. Null is ignored.
     */
    public static void optimizeQuery(List<SQLValueField> queryFields) {
        if (queryFields != null) {
            List<SQLValueField> unnecessaryFields = getUnnecessaryFields(queryFields);
            // removeAll compares with equals, so any field equal to a removed one is dropped too.
            queryFields.removeAll(unnecessaryFields);
        }
    }

    /**
     * check field list for unnecessary text fields (all-wildcard search) and return them
     */
    private static List<SQLValueField> getUnnecessaryFields(List<SQLValueField> queryFields) {
        List<SQLValueField> unnecessaryFields = new ArrayList<>();
        for (SQLValueField field : queryFields) {
            if (field instanceof SQLTextValue) {
                SQLTextValue textField = (SQLTextValue) field;

                // Trimmed, so " = " also counts. Only equality conditions are examined.
                String operator = textField.getOperator().trim();
                if ("=".equals(operator)) {
                    String value = textField.getValue();
                    // A lone "*" or "%" matches every row, so the condition adds nothing to the
                    // WHERE clause. Other wildcard patterns are kept.
                    if ("*".equals(value) || "%".equals(value)) {
                        unnecessaryFields.add(field);
                    } else if (textField.getDataFieldName().toLowerCase().endsWith("dataid")) {
                        // auto start wildcard must be switched off for all DataId fields e.g. "f_sectiondataid"
                        textField.setAutoStartWildcard(false);
                    }
                }
            }
        }
        return unnecessaryFields;
    }

    /**
     * Create a query statement from the fields, tables and queryfields for usage in a prepared statement or preparedStatementModule.
     * 
     * @param dataFieldNames
     *            Name wit alias of the fields.
     * @param tableNames
     *            Names with alias of the tables.
     * @param queryFields
     *            The query Fields ({@link SQLValueField}
     * @return The corresponding query statement.
     */
    public static String createQueryStatement(Vector<String> dataFieldNames, Vector<String> tableNames,
            Vector<SQLValueField> queryFields, boolean useLimit, int offset, int limit) {

        // Check the Input
        if (!VectorTool.isDefined(dataFieldNames)) {
            throw new IllegalArgumentException("No columns for SELECT statement defined.");
        }

        if (!VectorTool.isDefined(tableNames)) {
            throw new IllegalArgumentException("No tables for SELECT statement defined.");
        }

        // Runs before the WHERE clause is built. If every condition is removed, no WHERE is
        // written at all. The caller's vector is modified.
        optimizeQuery(queryFields);

        // Create the Statement String
        final StringBuilder sb = new StringBuilder(512);

        // SELECT
        sb.append(SQL_SELECT_DISTINCT);
        // DISTINCT is always used. Names are joined with ", " and should already carry their
        // aliases.
        sb.append(StringTool.toString(dataFieldNames, (SQL_COMMA)));

        // FROM
        sb.append(SQL_FROM);
        sb.append(StringTool.toString(tableNames, (SQL_COMMA)));

        // WHERE
        if (VectorTool.isDefined(queryFields)) {
            sb.append(SQL_WHERE);
            // The first fragment has no prefix, and each later one is joined with AND, so all
            // conditions must hold.
            sb.append(queryFields.get(0).getSQLFragment());

            final int size = queryFields.size();
            for (int i = 1; i < size; i++) {
                sb.append(SQL_AND).append(queryFields.get(i).getSQLFragment());
            }
        }

        // LIMIT
        if (useLimit && limit > 0) {
            // Added only when useLimit is set and limit > 0. A limit of 0 means no LIMIT clause.
            sb.append(createLimitStatement(offset, limit));
        }

        // Return the Statement
        return sb.toString();
    }

    public static String createLimitStatement(int offset, int limit) {
        // The offset comes first: createLimitStatement(20, 10) gives " LIMIT 20, 10".
        return SQL_LIMIT + offset + SQL_COMMA + limit;
    }

}
