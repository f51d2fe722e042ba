package com.fenvonor.jiveX.tools.sql;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Utility class with helper functions for SQL query composition.
 */
public abstract class SqlBuilder {

    /**
     * Keyword constants carry their own surrounding spaces, so fragments can be appended without
     * adding separators.
     */
    public static final String  LIMIT                 = " LIMIT ";

    public static final String  GROUP_BY              = " GROUP BY ";

    public static final String  WHERE                 = " WHERE ";

    public static final String  AND                   = " AND ";

    public static final String  ORDER_BY              = " ORDER BY ";

    public static final String  DESC                  = " DESC";

    protected static final String ASC                 = " ASC";

    protected static final String FROM                = " FROM ";

    protected static final String SELECT_DISTINCT     = "SELECT DISTINCT ";

    protected static final String UPPER               = "UPPER";

    protected static final String DOT                 = ".";

    protected static final String EQUALS              = " = ";

    protected static final String COMMA               = ", ";

    protected static final String LEFT_JOIN           = " LEFT JOIN ";

    protected static final String ON                  = " ON ";

    protected static final Logger LOG                 = LoggerFactory.getInstance("database");

    /**
     * For all text parameters compared with " = " whose value is a wildcard only ("*" or "%"), the parameter will not be used in the query.
     * Remaining " = " text parameters on fields ending with "dataid" get no automatic leading wildcard.
     * 
     * @param params
     *            the query parameters, modified in place; may be null.
     */
    public static void prepareTextValues(final Collection<SQLValueField> params) {
        if (params != null) {
            // Matches are collected here and removed after the loop, because removing from the
            // collection during the for-each iteration would throw
            // ConcurrentModificationException.
            List<SQLValueField> toRemove = new ArrayList<SQLValueField>();
            for (SQLValueField param : params) {
                // If a TextValue has only a wildcard as value, it has no effect on the query and can be removed.
                if (param instanceof SQLTextValue) {
                    SQLTextValue stv = (SQLTextValue) param;
                    // Only an operator exactly equal to EQUALS, including its spaces, qualifies; a
                    // bare "=" is left untouched.
                    if ((stv.getOperator().equals(EQUALS))
                        && ((stv.getValue().equals("*") == true) || (stv.getValue().equals("%") == true))) {
                        toRemove.add(stv);
                        continue;
                    } else if ((stv.getOperator().equals(EQUALS)) && stv.getDataFieldName().toLowerCase().endsWith("dataid")) {
                        // ID fields are matched without a leading wildcard.
                        stv.setAutoStartWildcard(false);
                        continue;
                    }

                }
            }

            params.removeAll(toRemove);
        }
    }

    /**
     * Constructs a SQL query including the LIMIT clause out of the provided values.
     * 
     * @param selectFields
     *            a list of select fields
     * @param tables
     *            a list of table names.
     * @param params
     *            a list with query conditions.
     * @param isSearchAll
     *            determines if search results should be limited or not.
     * @param offset
     *            the search result offset.
     * @param limit
     *            the maximum number of rows to return.
     * @return a correctly composed SQL query statement as a String
     */
    public static String buildSelect(final Vector<String> selectFields, final Vector<String> tables, final Vector<SQLValueField> params,
        final boolean isSearchAll, final int offset, final int limit) {
        // A null or empty column or table list is rejected before anything is built.
        if (!CollectionUtils.isNotEmpty(selectFields)) {
            throw new IllegalArgumentException("No columns for SELECT statement defined.");
        }
        if (!CollectionUtils.isNotEmpty(tables)) {
            throw new IllegalArgumentException("No tables for SELECT statement defined.");
        }
        // This runs first so wildcard-only conditions never reach the WHERE clause. It modifies
        // the caller's params vector, and if every condition is removed no WHERE is written.
        SqlBuilder.prepareTextValues(params);

        StringBuilder result = new StringBuilder(512);
        result.append(SELECT_DISTINCT);

        result.append(StringTool.toString(selectFields, COMMA));
        result.append(FROM);
        result.append(StringTool.toString(tables, COMMA));

        if (CollectionUtils.isNotEmpty(params)) {
            result.append(WHERE);
            // The first condition has no AND in front; each further one is prefixed with AND.
            result.append(params.get(0).getSQLFragment());
            for (int i = 1; i < params.size(); i++) {
                result.append(AND).append(params.get(i).getSQLFragment());
            }
        }

        // LIMIT is appended only when isSearchAll is false and limit is positive; otherwise all
        // matching rows are selected.
        if (!isSearchAll && limit > 0) {
            result.append(limitClause(offset, limit));
        }

        return result.toString();
    }

    /**
     * @param offset
     *            the search result offset.
     * @param limit
     *            the maximum number of rows to return.
     * @return a correctly composed SQL LIMIT clause.
     */
    public static String limitClause(final int offset, final int limit) {
        // The offset comes before the row count: limitClause(20, 10) gives " LIMIT 20, 10",
        // skipping 20 rows and returning at most 10.
        return LIMIT + offset + COMMA + limit;
    }

}
