/*
 * Registered command that works out the view row one above the selected row and passes it to
 * WaveformSettingsPanel.moveLead.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Moves the selected lead up one row in the lead table.
 */
class LeadUpAction extends ActionBase {

    final WaveformSettingsPanel owner;

    LeadUpAction(WaveformSettingsPanel sp, String name) {
        super(name);
        this.owner = sp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        int selectedLeadRow = this.owner.leadTable.getLeadTable().getSelectedRow();
        int nextLeadRow = selectedLeadRow;

        // Row 0 keeps its position, while row 3, for example, becomes 2. A -1 (no selection) also
        // fails this test and is passed on unchanged.
        if (selectedLeadRow > 0) {
            nextLeadRow = selectedLeadRow - 1;
        }

        this.owner.moveLead(nextLeadRow);

    }
}
