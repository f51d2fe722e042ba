/*
 * Re-filters a table whenever the text of a filter field changes. Insertions, removals and
 * attribute changes all take the same path.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.jiveX.tools.swing.table.FilterableTable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FilterDocumentListener<T> implements DocumentListener {

    /** The table the filter is applied to. */
    private final FilterableTable<T> table;

    /** The filter that will be applied. */
    private final WildcardFilter<T> filter;

    /**
     * Create the filter-listener for the specific table and filter.
     */
    public FilterDocumentListener(FilterableTable<T> table, WildcardFilter<T> filter) {
        this.table = table;
        this.filter = filter;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        applyFilter(e);
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        applyFilter(e);
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        applyFilter(e);
    }

    /**
     * Reads the whole document text, not only the changed part, and makes it the filter's pattern.
     * The same WildcardFilter is then passed as both arguments of applyFilter. Any exception, from
     * reading the text or from filtering, is ignored so that editing never fails.
     */
    private final void applyFilter(DocumentEvent e) {
        try {
            Document doc = e.getDocument();
            String filterText = doc.getText(0, doc.getLength());
            filter.setPattern(filterText);
            table.applyFilter(filter, filter);
        } catch (Exception ex) {
            // Do nothing.
        }
    }
}
