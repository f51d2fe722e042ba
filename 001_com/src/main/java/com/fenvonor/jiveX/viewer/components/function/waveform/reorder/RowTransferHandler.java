/*
 * Moves lead table rows by drag and drop within one table. createTransferable records the first
 * selected row index as a string and exports it. importData accepts the drop only if that same
 * string comes back, moves the row in the sorted model's delegate, moves the selection to the new
 * index and asks the lead actions to sync the lead order. exportDone clears the recorded row so
 * that no drag stays pending.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.reorder;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class RowTransferHandler extends TransferHandler {

	//---------------------------------------------------------------------------
	// Fields
	//---------------------------------------------------------------------------

	WaveformLeadActions actions;

	// Row index string of the drag started by this handler, or null when none is in progress.
	String exportedRow;

	public RowTransferHandler(WaveformLeadActions actions) {
		this.actions=actions;
	}

	//---------------------------------------------------------------------------
	// Transferhandler implementation
	//---------------------------------------------------------------------------

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		// Only real drops of string data are accepted. A clipboard paste is refused because isDrop
		// is false for it.
		if (!support.isDrop()) return false;
		if (!support.isDataFlavorSupported(DataFlavor.stringFlavor))
			return false;
		return true;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only move is offered, never copy, because a row is relocated rather than duplicated.
		return MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if(c instanceof VisusJTable) {
			VisusJTable table = (VisusJTable)c;
			// Only the first selected row is dragged, even when several rows are selected. With no
			// selection this index is -1.
			int firstSelected=table.getSelectedRow();
			exportedRow = String.valueOf(firstSelected);
			return new StringSelection(exportedRow);
		}
		return super.createTransferable(c);
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		exportedRow = null;
		super.exportDone(source, data, action);
	}

	@Override
	public boolean importData(TransferSupport support) {
		try {
			String s = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
			if (exportedRow == null || !exportedRow.equals(s)) return false;
			int source = Integer .parseInt(s);
			JTable table = (JTable) support.getComponent();
			int dest = ((JTable.DropLocation) support.getDropLocation()).getRow();
			// moving the source row out shifts the rows below it up by one
			if(source<dest)dest--;
			// With 6 rows, dropping row 2 at row 5 moves it to index 4. A drop with no row (-1)
			// puts it last, at index 5.
			if (dest == -1) dest = table.getModel().getRowCount() - 1;
			SortedTableModel model = (SortedTableModel) table.getModel();
			model.getDelegateModel().moveRow(source, source, dest);
			table.changeSelection(dest, 0, false, true);
			actions.syncLeadOrder();
			return true;
		} catch (UnsupportedFlavorException ufe) {
		} catch (IOException ioe) {
		}

		return false;
	}

}
