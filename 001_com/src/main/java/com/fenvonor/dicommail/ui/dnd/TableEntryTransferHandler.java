/*
 * Drag source for the participant table. It exports the selected entry as a copy and refuses every
 * import, so entries can be dragged out of this table but not dropped into it.
 */
package com.fenvonor.dicommail.ui.dnd;

import com.fenvonor.dicommail.ui.model.ParticipantTableModel2;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TableEntryTransferHandler extends TransferHandler {

	private final VisusTableViewer<ParticipantTableModel2.TargetEntry> table;

	public TableEntryTransferHandler(VisusTableViewer<ParticipantTableModel2.TargetEntry> table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		ParticipantTableModel2.TargetEntry entry = table.getSelectedElement();
		// With no selection it returns null, so no drag starts.
		if (entry != null) {
			return new EntryTransferable(entry);
		} else {
			return null;
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only COPY is offered, so the entry stays in the source table.
		return TransferHandler.COPY;
	}

	@Override
	public boolean canImport(final TransferSupport support) {
		// Every drop or paste onto this table is refused.
		return false;
	}

	@Override
	public boolean importData(final TransferSupport support) {
		return false;
	}
}
