/*
 * Reorders rows of the protocol table by drag and drop. createTransferable records the dragged
 * view row. importData moves that row in the underlying delegate model to the drop position, marks
 * the editor modified and selects the moved row. Only drops carrying the hanging-protocol flavor
 * are accepted, and MOVE is the only action offered.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Top Level DND Controller for the Hanging Protocol Drag and drop logic.
 * 
 *  Offers initialisation of the source of dnd operations and the import logic.
 * 
 */
public class ProtocolTransferHandler extends TransferHandler {

	/** The logging */
	private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");
	private HangingProtocolEditor controller;
	
	public ProtocolTransferHandler(HangingProtocolEditor controller) {
		this.controller = controller;
	}

	@Override
	public boolean canImport(TransferSupport supp) {
		// only drops are supported (not clipboard paste)
        if (!supp.isDrop()) {
            return false;
        }
        
        // we only import hanging protocol selections
        if (!supp.isDataFlavorSupported(HangingProtocolTransferable.FLAVOR)) {
            return false;
        }
        		
		return true;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
	    JTable table = ((JTable) c);
	    HangingProtocolTransferable transferable = new HangingProtocolTransferable();
	    // Only one row is carried; with several rows selected, getSelectedRow returns the lowest
	    // one.
	    transferable.setSelection(table.getSelectedRow());
		return transferable;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	public boolean importData(TransferSupport supp) {
		JTable table = ((JTable)supp.getComponent());
	    JTable.DropLocation dloc = (JTable.DropLocation) supp.getDropLocation();
	    // The drop row is an insertion index in view coordinates.
	    int to = dloc.getRow();
		try {
			HangingProtocolTransferable transferable = readDroppedProtocol(supp);
			int tr = transferable.getSelection();
			// The insertion index still counts the dragged row in its old place, so dropping below
			// it lands one lower. For example, dragging row 2 to insertion index 5 ends at row 4.
			if (tr < to)
				to--;
			// A drop location of -1 is treated as the last row.
			if (to == -1)
				to = table.getModel().getRowCount()-1;
			// Both ends are mapped from view to model indices because moveRow acts on the delegate
			// model.
			int mappedTo = ((SortedTableModel)table.getModel()).getOriginalRowNumber(to);
			int mappedFrom = ((SortedTableModel)table.getModel()).getOriginalRowNumber(tr);
			((SortedTableModel)table.getModel()).getDelegateModel().moveRow(mappedFrom, mappedFrom, mappedTo);
			// The mouse listener saves the shown protocol on a row change only while this flag is
			// set.
			controller.setModified(true);
			controller.getDialog().getMatrixTable().changeSelection(to, 0, false, false);
		} catch (UnsupportedFlavorException e) {
			log.error("Unsupported Flavor Error - ", e);
		} catch (IOException e) {
			log.error("I/O Exception ", e);
		}
		// Flavor and I/O failures are logged, and the method still reports the import as done.
		return true;
	}
 
	protected HangingProtocolTransferable readDroppedProtocol(TransferSupport supp) throws UnsupportedFlavorException, IOException {
		// The cast relies on canImport having accepted only this flavor.
		return (HangingProtocolTransferable)supp.getTransferable().getTransferData(HangingProtocolTransferable.FLAVOR);
	}

}
