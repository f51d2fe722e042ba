/*
 * Action that clears the table's sort and the header's sort marker, both by passing column -1, and
 * then fires a columnSortReset event.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//resets the sort to original order
class ResetSortAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final FilterableTable table;

    ResetSortAction(FilterableTable table) {
        super();

        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Detach sortkeys
        table.setSort(-1, true);
        table.header.setHeaderSort(-1, true);
        table.fireEvent("columnSortReset");
    }
}
