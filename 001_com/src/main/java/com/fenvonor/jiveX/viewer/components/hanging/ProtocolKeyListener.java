/*
 * Handles the up, down, page-up and page-down keys in the protocol table. It first works out the
 * target view row and stops if that row is the protocol already shown. Otherwise it saves the
 * protocol being left through the protocol updater. Only if the save succeeds does it load the
 * target row's protocol into the editor and store that protocol's model index as the controller's
 * selected row. The key is consumed only on the path that gets through the save.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Key Adapter for the ProtocolTable. This adapter implements special logic to perform the
 * operations : SELECT, SAVE and LOAD in the table. 
 * 
 */
public class ProtocolKeyListener extends KeyAdapter {

    private HangingProtocolEditor controller;
    /** The logging */
    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

    public ProtocolKeyListener(HangingProtocolEditor controller) {
        this.controller = controller;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (!isNavigationKey(e)) {
            return;
        }

        // The delta is +1 for down, plus or minus the visible row count for the page keys, and -1
        // otherwise, which covers up. For example, view row 4 with page-down and 10 visible rows
        // gives row 14.
        int key = computeRowDelta(e);
        JTable t = (JTable) e.getSource();

        // With nothing selected there is no row to move from, so the table's own key handling
        // takes over.
        if (t.getSelectedRow() == -1) {
            return;
        }

        int row = t.getSelectedRow() + key;

        // Adjusting before index resolution
        row = adjustRowForKey(e, t, row);

        // The target view row is mapped to a model index before it is compared, because
        // getSelectedRow2 is compared here as a model index.
        if (((SortedTableModel) t.getModel()).getOriginalRowNumber(row) == this.controller.getSelectedRow2()) {
            log.debug("Hanging Protocol is already displayed, nothing to save or load.");
            return;
        }

        log.debug("Selected Row -> " + row);
        this.controller.updateSeriesInfo2();
        // The protocol saved is the one being left, read from the unsorted delegate model at the
        // controller's selected row.
        HangingProtocol protocol = (HangingProtocol) ((SortedTableModel) t.getModel()).getDelegateModel().getElement(this.controller.getSelectedRow2());
        int error = controller.getProtocolUpdater().save(protocol);
        log.debug("Saved HangingProtocol-> " + protocol.getAlias() + " " + protocol.hashCode());
        int modelRow = ((SortedTableModel) t.getModel()).getOriginalRowNumber(row);

        // A nonzero code selects the message key "errorreason" plus the code. The table selection
        // then goes back to the previous row, and nothing is loaded.
        if (error != 0) {
            String msg = controller.getResources().getText("noUpdate") + "\n" + controller.getResources().getText("errorreason" + error);
            VisusOptionPane.showNotice(this.controller.getDialog().getOwner(), msg, controller.getResources().getText("error"), 0);
            this.controller.getDialog().getMatrixTable().changeSelection(this.controller.getSelectedRow2(), this.controller.getSelectedRow2(), false, false);
            return;
        }

        // Up from the first row gives -1, and down past the end gives the row count. Both skip the
        // load, but the key is still consumed.
        if (row > -1) {
            int size = controller.getVisibleProtocols().size();

            if (size == 0) {
                return;
            }

            if (row >= size) {
                return;
            }

            // The protocol is fetched by model index while the table is selected by view row.
            // setModified(false) marks the freshly loaded protocol as unchanged.
            HangingProtocol h = controller.getVisibleProtocols().get(modelRow);
            controller.getDialog().getMatrixTable().changeSelection(row, 0, false, false);
            this.controller.getProtocolSelector().apply(h);
            log.debug("Loaded Hanging Protocol-> " + h.getAlias() + " " + h.hashCode());
            this.controller.setModified(false);
            this.controller.setSelectedRow(modelRow);
        }

        // Swing runs key bindings only for events that are not consumed, so consuming here keeps
        // the JTable from moving the selection a second time.
        e.consume();
    }

    /**
     * Only page jumps are clamped to the first or last row. For example, 25 rows with row 20 plus
     * 10 gives 30, which becomes 24.
     */
    protected int adjustRowForKey(KeyEvent e, JTable t, int row) {
        if ((e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) && (row >= t.getRowCount())) {
            row = t.getRowCount() - 1;
        }

        if (e.getKeyCode() == KeyEvent.VK_PAGE_UP && (row < 0)) {
            row = 0;
        }

        return row;
    }

    protected int computeRowDelta(KeyEvent e) {
        // The default of -1 is the up-arrow case, since only the four navigation keys reach this
        // method.
        int key = -1;
        int delta = controller.getDialog().getMatrixTablePanel().getVisibleRowCount();

        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            key = 1;
        }

        if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            key = delta;
        }

        if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            key = -delta;
        }

        return key;
    }

    protected boolean isNavigationKey(KeyEvent e) {
        return (e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) || (e.getKeyCode() == KeyEvent.VK_PAGE_UP);
    }
}
