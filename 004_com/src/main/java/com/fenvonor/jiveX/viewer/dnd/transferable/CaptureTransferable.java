package com.fenvonor.jiveX.viewer.dnd.transferable;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * The Capture TransferObject
 */
public class CaptureTransferable implements Transferable, Serializable {

	
	public static final long serialVersionUID = -135498794L;
	/** The name of the Flavor. */
	public static final String  captureFlavorName = "CaptureTransferable";
	/** The data flavor. */
	public static final DataFlavor catureFlavor = new DataFlavor(CaptureTransferable.class, captureFlavorName);
	/** The flavor table. */
	public static final DataFlavor[] flavors = { catureFlavor };
	
	/** The capture to transfer */
	public String capture;
	/** The image index in the capture */
	public int imageNumber = -1;
	/** The id for the internal capture source */
	public JiveDataID dataId;
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public final Object getTransferData(DataFlavor requestFlavor) throws UnsupportedFlavorException, IOException {
		// The transferable is its own payload; receivers read the public fields of the returned
		// object.
		if (isDataFlavorSupported(requestFlavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(requestFlavor);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public final DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public final boolean isDataFlavorSupported(DataFlavor requestFlavor) {
		// Only the representation class is compared, so any flavor built on CaptureTransferable
		// matches, whatever its name.
		return requestFlavor.getRepresentationClass() == CaptureTransferable.class;
	}
	
	@Override
	public String toString() {
		// Only the capture name is shown; imageNumber and dataId are left out.
		return "CaptureTransferable [capture=" + capture + "]";
	}
}
