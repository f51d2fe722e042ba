/*
 * Carries one dragged menu entry: its command text, its slot index and the group id it came from.
 * It offers a single DataFlavor whose representation class is this class, and getTransferData
 * hands back the object itself, so the drop side reads the three values through the getters.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Transfer-Klasse, enthält beim Move die "Informationen" über ein Element.
 * 
 */
public class MenuItemTransferable implements Serializable, Transferable {

    private static final long serialVersionUID = 1L;

    private String text;
    
    /**
     * Slot position in the source group; entries dragged from the list use 0 here and for panelId.
     */
    private int index;

    private int panelId;

    public static final String FLAVOR_NAME = "ContextMenuConfigurator";
    public static final DataFlavor FLAVOR = new DataFlavor(MenuItemTransferable.class, FLAVOR_NAME); 
    public static final DataFlavor[] FLAVORS = new DataFlavor[] {FLAVOR};
    
    public MenuItemTransferable (String text, int index, int panelId) {
        this.text = text;
        this.index = index;
        this.panelId = panelId;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors () {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported (DataFlavor flavor) {
        // Matches only on the representation class, so any flavor built on this class is accepted
        // whatever its name.
        return flavor.getRepresentationClass() == MenuItemTransferable.class;
    }

    public int getIndex() {
        return index;
    }
    
    public String getText() {
        return text;
    }

    public int getPanelId() {
        return panelId;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Unsupported flavors end in UnsupportedFlavorException rather than null.
        if (isDataFlavorSupported(flavor))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }
}
