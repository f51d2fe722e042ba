/*
 * Carries the parameters of one worklist query: a selection fragment, query type, target table,
 * paging window (offset and maxRows), selected columns and ordering. All fields are set only by
 * the constructors and exposed through getters, so a message is not changed after it is built. The
 * short constructor delegates to the full one with default paging and ordering. toString builds a
 * one-line log description.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Vector;

/**
 * These messages are sent when a worklist query shall be executed.
 */
public class QueryWorklistRequestMessage extends ClientWorklistRequestMessage
{
    private static final long serialVersionUID = -7424518575761507585l;
    /**
     * The class never compares queryType against these constants itself.
     */
    public static final String TYPE_ALL = "TYPE_ALL";
    public static final String TYPE_ASSIGNED = "TYPE_ASSIGNED";
    public static final String TYPE_UNASSIGNED = "TYPE_UNASSIGNED";
    private String selectionFragment;
    private String queryType;
    private String queryTable;
    private int offset;
    private int maxRows;
    private Vector<String> selectedDataFieldNames;
    private Vector<String> orderByColumns;
    private boolean orderAscending;

    /**
     * Defaults are offset 0 (first page), at most 50 rows, no ordering columns and ascending
     * order.
     */
    public QueryWorklistRequestMessage(Vector<String> selectedDataFieldNames,
                                       String sql, String queryType, String queryTable) {
        this(selectedDataFieldNames,
                sql,
                queryType,
                queryTable,
                0,
                50,
                null,
                true);
    }

    public QueryWorklistRequestMessage(
            Vector<String> selectedDataFieldNames,
            String sql, String queryType, String queryTable, int offset, int maxRows,
            Vector<String> orderByColumns, boolean orderAscending) {

        // The sql argument is stored as selectionFragment; the vectors are kept by reference, not
        // copied.
        this.selectionFragment = sql;
        this.selectedDataFieldNames = selectedDataFieldNames;
        this.queryType = queryType;
        this.queryTable = queryTable;
        this.offset = offset;
        this.maxRows = maxRows;
        this.orderByColumns = orderByColumns;
        this.orderAscending = orderAscending;
    }

    public String getSelectionFragment() {
        return selectionFragment;
    }

    public Vector<String> getSelectedDataFieldNames()
    {
        return selectedDataFieldNames;
    }

    public String getQueryType()
    {
        return queryType;
    }

    public String getQueryTable() {
        return queryTable;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getMaxRows() {
        return this.maxRows;
    }

    public Vector getOrderByColumns() {
        return orderByColumns;
    }

    public boolean getOrderAscending() {
        return orderAscending;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("QueryWorklistRequestMessage[")
                .append(queryTable)
                .append(" - ");

        // The query type is shown only for the JiveHl7WorklistEntry table, e.g. table
        // JiveHl7WorklistEntry, type TYPE_ALL and a null fragment give
        // "QueryWorklistRequestMessage[JiveHl7WorklistEntry - TYPE_ALL - ALL]".
        if (queryTable.equals("JiveHl7WorklistEntry"))
            sb.append(queryType)
                .append(" - ");


        // A null, empty or whitespace-only fragment is printed as ALL.
        if (selectionFragment == null ||
                selectionFragment.trim().length() < 1) {
            sb.append("ALL");
        } else {
            sb.append(selectionFragment);
        }

        sb.append("]");
        return sb.toString();
    }

}
