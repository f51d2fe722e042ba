/*
 * Carries one dragged context menu entry (its command name, slot index and menu level) through
 * Swing drag and drop under a single custom flavor. ContextMenuTransferHandler builds one per drag
 * and, on drop, reads back the same object, because getTransferData hands out the instance itself.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class ContextMenuEntryTransferable implements Serializable, Transferable {

   /**
    * Unique ID for transfer.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Name of the flavor.
    */
   public static final String FLAVOR_NAME = "ContextMenuConfigurator";

   /**
    * Flavor for the ContextMenuEntryTransferable.
    */
   public static final DataFlavor flavor = new DataFlavor(ContextMenuEntryTransferable.class, FLAVOR_NAME);

   /**
    * All flavors supported by this tranferable.
    */
   public static final DataFlavor[] flavors = { flavor };

   /**
    * name of the dragged item.
    */
   private String name;

   /**
    * Index of the dragged entry.
    */
   private int index;

   /**
    * Level of menu.
    */
   private int level;

   /**
    * Index and level are both -1 for entries dragged from the command list, which have no slot.
    */
   public ContextMenuEntryTransferable(String name, int index, int level) {
      this.name = name;
      this.level = level;
      this.index = index;
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      return flavors;
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      // Matches on the representation class, not on flavor equality, so any flavor built for this
      // class is accepted whatever its name.
      return (flavor.getRepresentationClass() == ContextMenuEntryTransferable.class);
   }

   public int getIndex() {
      return index;
   }

   public String getName() {
      return name;
   }

   public int getLevel() {
      return level;
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
         IOException {
      // Returns this very instance, so the drop side reads the fields that were set when the drag
      // started.
      if (isDataFlavorSupported(flavor)) {
         return this;
      } else {
         throw new UnsupportedFlavorException(flavor);
      }
   }
}
