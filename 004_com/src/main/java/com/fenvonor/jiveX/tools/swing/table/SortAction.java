/*
 * Action that hands each firing to the table's sort method. It keeps no state beyond the table it
 * was given at construction.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// invokes sorting on selection of tablecolumns
class SortAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final FilterableTable table;

    SortAction(FilterableTable table) {
        super();

        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        table.sort();
    }
}
