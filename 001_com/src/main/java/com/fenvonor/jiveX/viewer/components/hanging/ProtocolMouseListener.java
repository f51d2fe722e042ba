package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Mouse Adapter for the ProtocolTable. This adapter implements special logic to perform the
 * operations : SELECT, SAVE and LOAD in the table. 
 * 
 *  The save operation is only performed if the displayed HangingProtocol was modified.
 * 
 */
public class ProtocolMouseListener extends MouseAdapter {

    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");
    private HangingProtocolEditor controller;
    /**
     * Set by mousePressed and read by mouseReleased, so a click on the protocol already shown does
     * not reload it.
     */
    private boolean alreadyDisplayed = false;

    public ProtocolMouseListener(HangingProtocolEditor controller) {
        this.controller = controller;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Reset on every press so an earlier click cannot suppress this release's load.
        alreadyDisplayed = false;
        JTable source = (JTable) event.getSource();
        int rowAtPoint = source.rowAtPoint(event.getPoint());
        // A click below the last row hits no row and is ignored.
        if (rowAtPoint == -1)
            return;
        log.debug("Selected Row -> " + rowAtPoint);
        this.controller.updateSeriesInfo2();
        ListSelectionModel selectionModel = this.controller.getDialog().getMatrixTable().getSelectionModel();
        // The row's selection state is read before anything changes it; applySelection uses it for
        // CTRL clicks.
        boolean selected = selectionModel.isSelectedIndex(rowAtPoint);
        int itemsselected = countSelected(selectionModel);
        // Interpretation of the CTRL modifier
        boolean ctrlp = false;
        if ((event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0)
            ctrlp = true;

        SortedTableModel model = (SortedTableModel)source.getModel();
        HangingProtocol protocolBeforeSelect = (HangingProtocol)model.getDelegateModel().getElement(this.controller.getSelectedRow2());
        int mappedRowAtPoint = model.getOriginalRowNumber(rowAtPoint);
        HangingProtocol protocolForSelect = controller.getVisibleProtocols().get(mappedRowAtPoint);
        int mappedSelection = rowAtPoint;
        int loadedRow = mappedRowAtPoint;
        // Special Case if protocol is selected with mouse AND CTRL
        if (itemsselected == 0) {
            // Deferred so the selection is set after the current mouse event has been processed.
            SwingUtilities.invokeLater(()->{
                selectionModel.setSelectionInterval(rowAtPoint, rowAtPoint);	// If there is no selection yet set it to this row
            });
        } else if (itemsselected == 1 && ctrlp) {
        	// With one row selected and CTRL held, the protocol comes from the existing selection,
        	// not the clicked row.
        	mappedSelection = selectionModel.getMinSelectionIndex();
            protocolForSelect = controller.getVisibleProtocols().get(mappedSelection);
            loadedRow = mappedSelection;
        }
        
        // The same protocol is neither saved nor loaded. The flag also stops mouseReleased from
        // reloading it.
        if ((protocolBeforeSelect != null) && (protocolBeforeSelect.equals(protocolForSelect))) {
            log.debug("Hanging Protocol is already displayed, nothing to save or load.");
            alreadyDisplayed = true;
            return;
        }

        // The previous protocol is saved only when modified, present and the editor is not
        // suspended. A failed save restores the old selection and aborts the switch.
        if (controller.isModified() && (protocolBeforeSelect != null) && !controller.isSuspended()) {
            int error = controller.getProtocolUpdater().save(protocolBeforeSelect);
            log.debug("Saved HangingProtocol-> " + protocolBeforeSelect.getAlias() + " " + protocolBeforeSelect.hashCode());
            if (error != 0) {
                String msg = controller.getResources().getText("noUpdate") + "\n" + controller.getResources().getText("errorreason" + error);
                VisusOptionPane.showNotice(this.controller.getDialog().getOwner(), msg, controller.getResources().getText("error"), 0);
                this.controller.getDialog().getMatrixTable().changeSelection(this.controller.getSelectedRow2(), this.controller.getSelectedRow2(), false, false);
                return;
            }
        }

        // Set the selection Model correctly
        int row = model.getSortedRowNumber(mappedRowAtPoint);
        // Selection is applied before loading so the table shows the new row first.
        applySelection(event, row, selected);
       
        // Check if we should reset the selection state
        resetSelectionLock(selectionModel);
        
        // load the selected protocol
        loadProtocolAt(row, protocolForSelect, mappedSelection);
        // This overwrites the selected row that loadProtocolAt stored, leaving the loaded protocol's
        // model index.
        controller.setSelectedRow(loadedRow);
    }

    /**
     * Resets the multiple selection state of the dialog if there is only one
     * selected item while the editor is suspended.
     * 
     * @param selectionModel the selection model of the protocol table
     */
	protected void resetSelectionLock(ListSelectionModel selectionModel) {
        // Multi-selection mode is left only when a single row remains and the editor is suspended.
        int itemsselected = countSelected(selectionModel);
        if (itemsselected == 1 && controller.isSuspended()) {
			controller.getDialog().setReadOnly(false);
        }
	}

	/**
	 * Load the protocol at the positions row in the list model to the user interface
	 * of the HangingProtocolEditor.
	 * 
	 * @param row The row to load into the user interface
	 * @param protocolForSelect The hanging protocol to load
	 * @param mappedSelection The row stored as selected row of the editor
	 */
	protected void loadProtocolAt(int row, HangingProtocol protocolForSelect, int mappedSelection) {
        // Out-of-range rows, or no visible protocols, load nothing and leave the selected row
        // unchanged.
        if (row > -1) {
            int size = controller.getVisibleProtocols().size();

            if (size == 0) {
                return;
            }

            if (row >= size) {
                return;
            }

            controller.getProtocolSelector().apply(protocolForSelect);
            this.controller.setSelectedRow(mappedSelection);
        }
	}

	/**
	 * Apply the selection to the user interface. Regard the model control state
	 * to evaluate the SHIFT and CTRL buttons pressed state to apply the right
	 * selection logic. 
	 * 
	 * @param event The original mouse event to evaluate the modifiers.
	 * @param row The row in the list model.
	 * @param selected the display state of this row
	 */
	protected void applySelection(MouseEvent event, int row, boolean selected) {
        boolean ctrlp = false;
        if ((event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0)
            ctrlp = true;

		ListSelectionModel sm = controller.getDialog().getMatrixTable().getSelectionModel();
        if (ctrlp) {
            // If ctrl is pressed the row keeps its previous selection state
            if (selected) {
                sm.addSelectionInterval(row, row);
            } else {
                sm.removeSelectionInterval(row, row);
            }
        } else if ((event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0) {
        	// SHIFT adds the range from the editor's selected row to the clicked row without
        	// clearing other rows.
        	sm.addSelectionInterval(controller.getSelectedRow2(), row);
        } else {
            // Only row selected
            controller.getDialog().getMatrixTable().changeSelection(row, 0, false, false);
        }
	}

	@Override
	public void mouseReleased(MouseEvent e) {
        // Multi-selection mode follows the selection count after each release. The current
        // protocol is reloaded unless the press found it already displayed.
        int itemsselected = countSelected(controller.getDialog().getMatrixTable().getSelectionModel());
        controller.getDialog().setReadOnly(itemsselected > 1);
		if (!alreadyDisplayed)
			controller.getProtocolSelector().apply(controller.getCurrentProtocol());
	}

    /**
	 * Counts the selected rows of a selection model.
	 */
	protected int countSelected(ListSelectionModel sm) {
		// An empty selection reports -1 as both min and max. The loop then checks only -1, which
		// is never selected, and returns 0.
		int itemsselected = 0;
		int min = sm.getMinSelectionIndex();
		int max = sm.getMaxSelectionIndex();
		for (int i=min; i<=max; i++) {
			if (sm.isSelectedIndex(i))
				itemsselected++;
		}
		return itemsselected;
	}

	@Override
	public void mouseDragged(MouseEvent e) {		JTable source = (JTable)e.getSource();
		int row = source.rowAtPoint(e.getPoint());
		if (row == -1)
			return;
		controller.getDialog().getMatrixTable().changeSelection(row, 0, false, false);

		row = ((SortedTableModel)source.getModel()).getOriginalRowNumber(row);
		HangingProtocol h = controller.getVisibleProtocols().get(row);
		HangingProtocol protocolBeforeSelect = (HangingProtocol)((SortedTableModel)source.getModel()).getDelegateModel().getElement(this.controller.getSelectedRow2());
		if ((protocolBeforeSelect != null) && (protocolBeforeSelect.equals(h)))
			return;
		if (controller.isModified() && (protocolBeforeSelect != null) && !controller.isSuspended()) {
			int error = controller.getProtocolUpdater().save(protocolBeforeSelect);
			log.debug("Saved HangingProtocol-> " + protocolBeforeSelect.getAlias() + " " + protocolBeforeSelect.hashCode());
			if (error != 0) {
				String msg = controller.getResources().getText("noUpdate") + "\n" + controller.getResources().getText("errorreason" + error);
				VisusOptionPane.showNotice(this.controller.getDialog().getOwner(), msg, controller.getResources().getText("error"), 0);
				this.controller.getDialog().getMatrixTable().changeSelection(this.controller.getSelectedRow2(), this.controller.getSelectedRow2(), false, false);
				return;
			}
		}

		controller.getProtocolSelector().apply(h);
		controller.setSelectedRow(row);
	}

}
