/*
 * Base for drop targets that accept one participant table entry. It allows only drops that carry
 * the entry flavor, takes the entry out of the transferable, and passes it to importEntry; the
 * subclass's result becomes the import result. A missing entry or any failure reading it gives
 * false.
 */
package com.fenvonor.dicommail.ui.dnd;

import com.fenvonor.dicommail.ui.model.ParticipantTableModel2;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;

public abstract class AbstractEntryImportHandler extends TransferHandler {

	@Override
	public boolean canImport(final TransferSupport support) {
		// Only real drops qualify, not clipboard pastes, and only when the entry flavor is
		// offered.
		if (support.isDrop() && support.isDataFlavorSupported(EntryDataFlavor.entryFlavor)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean importData(final TransferSupport support) {
		// Checked again, because importData can be called without canImport.
		if (canImport(support)) {
			Transferable t = support.getTransferable();
			try {
				// The cast assumes that whatever offers the entry flavor returns a target entry.
				ParticipantTableModel2.TargetEntry entry = (ParticipantTableModel2.TargetEntry) t.getTransferData(EntryDataFlavor.entryFlavor);

				if (entry != null) {
					return importEntry(entry);
				} else {
					return false;
				}
			} catch (Exception e) {
				// Any failure, including a failed cast, is printed and reported as no import.
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	protected abstract boolean importEntry(ParticipantTableModel2.TargetEntry entry);
}
