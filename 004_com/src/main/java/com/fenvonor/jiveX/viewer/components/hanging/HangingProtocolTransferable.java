package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 *Transferable that carries the index of a hanging protocol component.
 */
public class HangingProtocolTransferable implements Transferable
{
    /**
     * The flavor's name is only a label; isDataFlavorSupported checks the representation class,
     * not this name.
     */
    public static final String flavorName = "HangingProtocol";

    public static final DataFlavor flavor = new DataFlavor (HangingProtocolTransferable.class, flavorName);

    /**
     * Every call to getTransferDataFlavors returns this same array instance.
     */
    public static final DataFlavor[] flavors = {flavor};
    
	/**
	 * Stays 0 until setIndex is called.
	 */
	private int index;


    public HangingProtocolTransferable(){}     

    /**
     * Returns an array of supported DataFlavor.
     */
	public DataFlavor[] getTransferDataFlavors() {
      return flavors;
    }

	/**
	 * Tests if DataFlavor is supported.
	 */
    public boolean isDataFlavorSupported (DataFlavor flavor) {
        // Any flavor whose representation class is this class is accepted, whatever its name or
        // MIME type.
        return (flavor.getRepresentationClass() == HangingProtocolTransferable.class);
    }

	/**
	 * Transfers data.
	 */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      
      if (isDataFlavorSupported (flavor)) {
        // The transferable itself is the payload, so the drop side reads the index through
        // getIndex on the returned object.
        return this;
      }
      throw new UnsupportedFlavorException(flavor);
    }

	/**
	 * Returns the index of the transferable component.
	 * @return The index of the transferable component.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the component's index.
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
