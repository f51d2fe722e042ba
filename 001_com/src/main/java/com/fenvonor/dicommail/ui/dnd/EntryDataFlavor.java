/*
 * Defines the one data flavor for dragging participant entries, shared by the transferable and the
 * drop handlers.
 */
package com.fenvonor.dicommail.ui.dnd;

import com.fenvonor.dicommail.data.DicomMailTarget;

import java.awt.datatransfer.DataFlavor;

public class EntryDataFlavor extends DataFlavor {
	
	public static final EntryDataFlavor entryFlavor = new EntryDataFlavor();
	
	public static final EntryDataFlavor[] flavors = new EntryDataFlavor[] {
		entryFlavor
	};

	public EntryDataFlavor() {
		// The flavor is built from the representation class together with a readable name.
		super(DicomMailTarget.class, "DicomMailTargetEntryDataFlavor");
	}
}
