/*
 * Lets a JTable act as a drag source for Capture cells. A drag starts only when the selected cell
 * holds a Capture, and the payload is filled from that capture and its capture set. The table
 * accepts no drops and offers only copying.
 */
package com.fenvonor.jiveX.viewer.dnd.transferable;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class TableTransferHandler extends TransferHandler {

	private final JTable table;

	public TableTransferHandler(final JTable table) {
		this.table = table;
	}

	@Override
	public boolean canImport(final JComponent comp, final DataFlavor[] transferFlavors) {
		// Both canImport overloads return false, so nothing can be dropped onto the table.
		return false;
	}

	@Override
	public boolean canImport(final TransferSupport support) {
		return false;
	}

	@Override
	public void exportAsDrag(final JComponent comp, final InputEvent e, final int action) {
		// determine Selected Item
		final int selectedColumn = this.table.getSelectedColumn();
		final int selectedRow = this.table.getSelectedRow();
		// The selected row and column pick the cell, and for any value that is not a Capture the
		// drag is not started.
		final Object cellValue = this.table.getValueAt(selectedRow, selectedColumn);
		if (cellValue instanceof Capture) {
			super.exportAsDrag(comp, e, action);
		}
	}

	@Override
	protected Transferable createTransferable(final JComponent c) {
		// This object is returned even when the cell is not a Capture; then capture and dataId
		// stay null and imageNumber stays -1.
		CaptureTransferable transferable = new CaptureTransferable();
		final int selectedColumn = this.table.getSelectedColumn();
		final int selectedRow = this.table.getSelectedRow();
		final Object cellValue = this.table.getValueAt(selectedRow, selectedColumn);
		if (cellValue instanceof Capture) {
			final Capture capture = (Capture) cellValue;
			// The capture set is looked up in the shared CaptureManager, and its ID is wrapped in
			// a JiveDataID for the payload.
			final CaptureSet findCaptureSet = CaptureManager.getInstance().findCaptureSet(capture);
			transferable.capture = capture.getName();
			transferable.imageNumber = capture.getImageIndex();
			// dataId stays null when the capture belongs to no capture set known to
			// CaptureManager.
			if (findCaptureSet != null) transferable.dataId = new JiveDataID(findCaptureSet.getId());
		}

		return transferable;
	}

	@Override
	public int getSourceActions(final JComponent c) {
		// Only COPY is offered, so the source table never removes the capture after a drop.
		return TransferHandler.COPY;
	}
}
