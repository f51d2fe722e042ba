package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;

/**
 * Sets table headers and information string according to current locale.
 */
class TableLocaleListener extends LocaleListener {

    /**
     * Table reference.
     */
    final FilterableTable table;

    /**
     * Constructor.
     * 
     * @param table FilterableTable reference.
     */
    TableLocaleListener(FilterableTable table) {
        // Keeps a strong reference to the table, so the table stays reachable while this listener
        // is registered.
        super();

        this.table = table;
    }

    @Override
    public void localeChanged(LocaleEvent arg) {

        // The table itself refreshes its headers and information text for the new locale.
        table.updateLocale();

    }

}
