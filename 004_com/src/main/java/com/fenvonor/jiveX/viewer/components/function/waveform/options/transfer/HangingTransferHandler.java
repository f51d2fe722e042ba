/*
 * Drag-and-drop handler that reorders the rows of a table by moving the dragged row to the drop
 * position. It inherits the drop checks and the row-index export from WaveformTransferHandler. It
 * differs from its parent only in what follows a successful move: instead of saving the lead
 * order, it makes the settings panel's lead view visible.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options.transfer;

import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.LeadActions;
import com.fenvonor.jiveX.viewer.components.hanging.waveform.WaveformSettingsPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTable;

public class HangingTransferHandler extends WaveformTransferHandler {
    private WaveformSettingsPanel hangingActions;

    public HangingTransferHandler(LeadActions actions, WaveformSettingsPanel hangingActions) {
        super(actions);
        this.hangingActions = hangingActions;
    }

    @Override
    public boolean importData(TransferSupport support) {
        try {
            String s = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
            int x = Integer.parseInt(s);

            JTable table = (JTable) support.getComponent();
            JTable.DropLocation dropLocation = (JTable.DropLocation) support.getDropLocation();

            int y = dropLocation.getRow();

            // Same downward adjustment as in the parent: taking row x out shifts every later row
            // up by one, so dragging row 1 to drop row 4 lands it at index 3.
            if (x < y) {
                y--;
            }

            if (y == -1) {
                y = table.getModel().getRowCount() - 1;
            }

            SortedTableModel tableModel = (SortedTableModel) table.getModel();
            tableModel.getDelegateModel().moveRow(x, x, y);

            table.changeSelection(y, 0, false, true);
            // The panel is touched only after a successful move; when the dragged index cannot be
            // read, false is returned below and nothing else changes.
            hangingActions.setLeadViewVisible(true);

            return true;

        } catch (UnsupportedFlavorException | IOException | NumberFormatException ex) {
        }
        return false;
    }

}
