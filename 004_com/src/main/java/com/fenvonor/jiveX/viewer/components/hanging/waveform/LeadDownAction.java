/*
 * Registered command that works out the view row one below the selected row and hands it to
 * WaveformSettingsPanel.moveLead, which does the move and reselects the row.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;

import java.awt.event.ActionEvent;

/**
 * Moves the selected lead down one row in the lead table.
 */
class LeadDownAction extends ActionBase {

    final WaveformSettingsPanel owner;

    LeadDownAction(WaveformSettingsPanel sp, String name) {
        super(name);
        this.owner = sp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        VisusJTable table = this.owner.leadTable.getLeadTable();
        SortedTableModel ltm = (SortedTableModel) table.getModel();

        int selectedLeadRow = table.getSelectedRow();
        int nextLeadRow = selectedLeadRow;

        // The last row has no row below it, so the target stays equal to the current row. With 12
        // rows, row 11 stays 11 while row 4 becomes 5.
        if (selectedLeadRow < ltm.getRowCount() - 1) {
            nextLeadRow = selectedLeadRow + 1;
        }

        this.owner.moveLead(nextLeadRow);

    }

}
