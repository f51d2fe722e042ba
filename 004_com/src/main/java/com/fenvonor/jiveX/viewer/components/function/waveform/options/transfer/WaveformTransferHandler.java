/*
 * Lets the user reorder table rows by drag and drop within one table. createTransferable exports
 * the selected row index as a string, and canImport accepts only drops that offer string data.
 * importData parses that index back, moves the row in the sorted model's delegate to the drop
 * position, reselects it and has the lead actions save the new order. MOVE is the only source
 * action offered.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options.transfer;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.LeadActions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class WaveformTransferHandler extends TransferHandler {
    /**
     * Receives saveLeadOrder after each completed move.
     */
    LeadActions actions;

    public WaveformTransferHandler(LeadActions actions) {
        this.actions = actions;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Clipboard paste is refused; only drag-and-drop transfers pass this check.
        if (!support.isDrop()) {
            return false;
        }

        if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }

        return true;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof VisusJTable) {
            VisusJTable table = (VisusJTable) c;
            int selRow = table.getSelectedRow();

            // With no selection, getSelectedRow yields -1, which is exported as the string "-1".
            return new StringSelection(String.valueOf(selRow));
        }

        return super.createTransferable(c);
    }

    @Override
    public boolean importData(TransferSupport support) {
        try {
            String s = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
            int x = Integer.parseInt(s);

            JTable table = (JTable) support.getComponent();
            JTable.DropLocation dropLocation = (JTable.DropLocation) support.getDropLocation();

            int y = dropLocation.getRow();

            // Removing row x first shifts every later row up by one, so a downward drop target is
            // lowered: dragging row 1 to drop row 4 lands it at index 3, while dragging row 4 to
            // drop row 1 keeps index 1.
            if (x < y) {
                y--;
            }

            // A drop row of -1 is mapped to the last row of the model.
            if (y == -1) {
                y = table.getModel().getRowCount() - 1;
            }

            SortedTableModel tableModel = (SortedTableModel) table.getModel();
            tableModel.getDelegateModel().moveRow(x, x, y);

            table.changeSelection(y, 0, false, true);
            // The order is saved only after the model move has gone through.
            actions.saveLeadOrder();

            return true;

        } catch (UnsupportedFlavorException | IOException | NumberFormatException ex) {
        }
        // Reached only when the transfer data cannot be read as a row index string.
        return false;
    }
}
