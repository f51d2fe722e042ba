/*
 * Wraps one ViewingSectionModel so it can be handed over by drag and drop under the single
 * viewingSectionFlavor from TransferFlavors. getTransferData relies on isDataFlavorSupported: it
 * returns the wrapped model only when that check accepts the flavor. Otherwise, including for
 * null, it throws UnsupportedFlavorException.
 */
package com.fenvonor.jiveX.viewer.dnd.transferable;

import com.fenvonor.jiveX.viewer.dnd.TransferFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/** Transferable class for {@link ViewingSectionModel}.
 */
public class ViewingSectionTransferable implements Transferable, Serializable {

	public static final long serialVersionUID = -876414876454L;
	
	/** The {@link ViewingSectionModel}. **/
    private com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel viewingSection;
    
    /** Constructor
     * 
     * @param viewingSection	the given {@link ViewingSectionModel}.
     */
    public ViewingSectionTransferable(com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel viewingSection) {
        super();
        this.viewingSection = viewingSection;
    }

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A new array is built on each call, so a caller changing it cannot alter later answers.
		return new DataFlavor[]{TransferFlavors.viewingSectionFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
	    // A null flavor is refused here rather than passed to equals.
	    if (flavor != null && (flavor.equals(TransferFlavors.viewingSectionFlavor))) {
	        return true;
	    }
	    return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException {
		if (flavor != null && isDataFlavorSupported(flavor)) {
	        return this.viewingSection;
	    }
	    throw new UnsupportedFlavorException(flavor);
	}
}
