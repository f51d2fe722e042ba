/*
 * Drag-and-drop payload that carries one series name. It offers a single data flavor whose
 * representation class is this class and hands itself out as the transfer data. A drop target
 * therefore casts the result to MergedSeriesTransferable and reads getName.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MergedSeriesTransferable 
implements Transferable {
	public final static String FLAVOR_NAME = "MergedSeriesPanelTransferable";
	public final static DataFlavor FLAVOR = new DataFlavor(MergedSeriesTransferable.class, FLAVOR_NAME);
	public final static DataFlavor[] FLAVORS = new DataFlavor[] {FLAVOR};

	private String name;

	/**
	 * The no-argument form leaves name null.
	 */
	public MergedSeriesTransferable() {
		super();
	}

	public MergedSeriesTransferable(String name) {
		super();
		this.name = name;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// The check uses the representation class alone, so any flavor built for this class is
		// accepted whatever its human-readable name.
		return flavor.getRepresentationClass() == MergedSeriesTransferable.class;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (isDataFlavorSupported(flavor)) {
			return this;
		}
		else {
			throw new UnsupportedFlavorException(flavor);
		}
	}
	
	public String getName() {
		return name;
	}
}
