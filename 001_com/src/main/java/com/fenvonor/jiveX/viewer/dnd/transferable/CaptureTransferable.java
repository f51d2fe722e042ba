/*
 * Carries a capture's name, a series ID and an image index as a drag-and-drop payload, and hands
 * itself out as the transfer data for its single flavor.
 */
package com.fenvonor.jiveX.viewer.dnd.transferable;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class CaptureTransferable implements Transferable, Serializable {
	public static final long serialVersionUID = -135498794L;
public static final String NAME = "CaptureTransferable";
  /**
   * The flavor's representation class is this class, and isDataFlavorSupported checks for exactly
   * that class.
   */
  public static final DataFlavor FLAVOR = new DataFlavor(CaptureTransferable.class, NAME);
  public static final DataFlavor[] FLAVORS = { FLAVOR };
  public String capture;
  public JiveDataID seriesID;
  /**
   * Stays -1 until a drag source fills in an index.
   */
  public int imageIndex = -1;

  @Override
public final Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (isDataFlavorSupported(flavor)) {
      // Returns the transferable itself, so a receiver reads its public fields directly.
      return this;
    }
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
public final DataFlavor[] getTransferDataFlavors() {
    return FLAVORS;
  }

  @Override
public final boolean isDataFlavorSupported(final DataFlavor flavor) {
    return flavor.getRepresentationClass() == CaptureTransferable.class;
  }

  @Override
public String toString() {
    return "CaptureTransferable [capture=" + capture + "]";
  }
}
