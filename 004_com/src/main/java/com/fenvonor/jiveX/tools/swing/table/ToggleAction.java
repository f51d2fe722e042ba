/*
 * Action that flips the table's toggled flag on each firing, by reading the current value and
 * setting its negation.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("all")
class ToggleAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final FilterableTable table;

    ToggleAction(FilterableTable table) {
        super();

        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        table.setToggled(!table.isToggled());
    }
}
