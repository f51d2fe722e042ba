/*
 * Matches table rows against one case-insensitive wildcard pattern, checking every column the
 * table model marks as filterable.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.jiveX.tools.swing.table.Filter;
import com.fenvonor.tools.lang.StringTool;

public class WildcardFilter<T> implements Filter<T> {

    /** The table model that provides column filtering. */
    protected final FilterTableModel<T> tableModel;

    /** The pattern to test. */
    protected String pattern;

    /** Create the filter that works with the table model. */
    public WildcardFilter(FilterTableModel<T> tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Lowercases the pattern and adds a trailing '*' when it has none: "Abc" becomes "abc*", while
     * "A*c" becomes "a*c". Undefined input sets the pattern to null, so every row is accepted.
     */
    public final void setPattern(String newPattern) {
        if (StringTool.isDefined(newPattern)) {
            newPattern = newPattern.toLowerCase();
            if (newPattern.indexOf('*') == -1) {
                newPattern = newPattern + '*';
            }
            pattern = newPattern;
        } else {
            pattern = null;
        }
    }

    /**
     * A null row is always rejected. Otherwise the first filterable column whose lowercased value
     * matches makes the row pass. Null column values never match, and with no pattern set, every
     * row passes.
     */
    @Override
    public boolean accept(T object) {
        if (object == null)
            return false;
        if (StringTool.isDefined(pattern)) {
            int columns = tableModel.getColumnCount();
            for (int column = 0; column < columns; ++column) {
                if (tableModel.isColumnFilterable(column)) {
                    String value = tableModel.getColumnValue(object, column);
                    if (value != null && StringTool.matchWildCard(value.toString().toLowerCase(), pattern)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

}
