/*
 * Wraps one participant table entry for drag and drop. It offers only the entry flavor and returns
 * the entry just for that flavor.
 */
package com.fenvonor.dicommail.ui.dnd;

import com.fenvonor.dicommail.ui.model.ParticipantTableModel2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class EntryTransferable implements Transferable {
	
	/**
	 * Public and mutable, and returned as it is by getTransferData.
	 */
	public ParticipantTableModel2.TargetEntry entry;

	public EntryTransferable(ParticipantTableModel2.TargetEntry entry) {
		this.entry = entry;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return EntryDataFlavor.flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Compares with DataFlavor.equals, which matches on MIME type.
		return EntryDataFlavor.entryFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (EntryDataFlavor.entryFlavor.equals(flavor)) {
			return entry;
		} else {
			// An unknown flavor gives null rather than throwing UnsupportedFlavorException.
			return null;
		}
	}
}
