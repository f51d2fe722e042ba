/*
 * A transfer payload that carries a single int selection and hands itself over as its own transfer
 * data, under one flavor whose representation class is this class.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class HangingProtocolTransferable implements Transferable {

    public static final String PROTOCOL_NAME = "HangingProtocol";
    /**
     * Because the representation class is this class, a receiver gets this same object back from
     * getTransferData and reads getSelection from it.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(HangingProtocolTransferable.class, PROTOCOL_NAME);
    public static final DataFlavor[] FLAVORS = new DataFlavor[]{FLAVOR};

    private int selection;

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matches by representation class identity, so any flavor built on this class is accepted,
        // whatever its human-readable name.
        return flavor.getRepresentationClass() == HangingProtocolTransferable.class;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
