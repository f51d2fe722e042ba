/*
 * Carries a series name through drag and drop under one custom DataFlavor whose representation
 * class is this class. Any flavor with that representation class is accepted and the object
 * returns itself, so the receiver reads the name with getSeriesName; other flavors throw
 * UnsupportedFlavorException.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MergedSeriesTransferable implements Transferable {

    public static final String FLAVOR_NAME = "MergedSeriesPanelTransferable";
    public static final DataFlavor FLAVOR = new DataFlavor(MergedSeriesTransferable.class, FLAVOR_NAME);
    public static final DataFlavor[] FLAVORS = new DataFlavor[] { FLAVOR };

    private String seriesName;

    /**
     * Leaves seriesName null, so getSeriesName returns null for a transferable made this way.
     */
    public MergedSeriesTransferable() {
    }

    public MergedSeriesTransferable(String seriesName) {
        this.seriesName = seriesName;
    }

    // ### of Transferable #######################################
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor sFlavor) {
        return sFlavor.getRepresentationClass() == MergedSeriesTransferable.class;
    }

    public Object getTransferData(DataFlavor sFlavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(sFlavor)) {
            return this;
        }

        throw new UnsupportedFlavorException(sFlavor);
    }

    public String getSeriesName() {
        return seriesName;
    }

}
