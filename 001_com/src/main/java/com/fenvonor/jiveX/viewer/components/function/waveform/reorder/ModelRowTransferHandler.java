/*
 * Handles row drag and drop for the lead table of the waveform settings panel. Export and the drop
 * checks come from RowTransferHandler. Only the drop step differs: after the move it enables the
 * panel's lead controls instead of syncing the lead order through the lead actions.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.reorder;

import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;
import com.fenvonor.jiveX.viewer.components.hanging.leads.WaveformSettingsPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTable;

public class ModelRowTransferHandler extends RowTransferHandler {

	//---------------------------------------------------------------------------
	// Fields
	//---------------------------------------------------------------------------

	private WaveformSettingsPanel hangingRows;

	public ModelRowTransferHandler(WaveformLeadActions actions, WaveformSettingsPanel hangingRows) {
		super(actions);
		this.hangingRows=hangingRows;
	}

	//---------------------------------------------------------------------------
	// Transferhandler implementation
	//---------------------------------------------------------------------------

	@Override
	public boolean importData(TransferSupport support) {
		try {
			String s = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
			// A drop is accepted only if it carries the row string this handler exported, so drags
			// that this handler did not start are refused.
			if (exportedRow == null || !exportedRow.equals(s)) return false;
			int source = Integer .parseInt(s);
			JTable table = (JTable) support.getComponent();
			int dest = ((JTable.DropLocation) support.getDropLocation()).getRow();
			// moving the source row out shifts the rows below it up by one
			if(source<dest)dest--;
			// A drop location with no row reports -1, which becomes the last index: with 5 rows,
			// -1 becomes 4. The source<dest step never changes -1. Source 1 dropped at 4 becomes
			// 3.
			if (dest == -1) dest = table.getModel().getRowCount() - 1;
			SortedTableModel model = (SortedTableModel) table.getModel();
			model.getDelegateModel().moveRow(source, source, dest);
			table.changeSelection(dest, 0, false, true);
			hangingRows.setLeadControlsEnabled(true);
			return true;
		} catch (UnsupportedFlavorException ufe) {
		} catch (IOException ioe) {
		}

		return false;
	}

}
