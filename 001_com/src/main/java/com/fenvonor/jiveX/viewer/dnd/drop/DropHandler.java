/*
 * A DropTargetListener that leaves acceptance and import to the target component's own
 * TransferHandler. While an importable drag is over a ScrollableViewingSection, it highlights that
 * section. dragEnter rejects drags the handler cannot import and sets the highlight. dragExit and
 * drop both clear it, using currentTarget as the state shared across these callbacks.
 */
package com.fenvonor.jiveX.viewer.dnd.drop;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class DropHandler implements DropTargetListener
{
   /** The Constant LOGGER for DropHandler. */
   private static final Logger LOGGER = LoggerFactory.getInstance("jx.viewer.dnd");

   /**
    * The section currently highlighted, or null. Only one is remembered at a time.
    */
   private ScrollableViewingSection currentTarget = null;

   @Override
   public void dragEnter(DropTargetDragEvent event)
   {
      // The cast assumes the drop target is a JComponent with a TransferHandler set; otherwise
      // this throws.
      JComponent c = (JComponent) event.getDropTargetContext().getComponent();
      TransferHandler.TransferSupport transferSupport = new TransferHandler.TransferSupport(c, event.getTransferable());

      if (! c.getTransferHandler().canImport(transferSupport))
      {
         event.rejectDrag();
         return;
      }

      if (event.getDropTargetContext().getComponent() instanceof ScrollableViewingSection)
      {
         ScrollableViewingSection vsp = (ScrollableViewingSection) event.getDropTargetContext().getComponent();
         // Re-entering the same section skips setting the highlight again.
         if (currentTarget != vsp)
         {
            currentTarget = vsp;
            currentTarget.setHighlighted(true);
         }
      }
   }

   @Override
   public void dragOver(DropTargetDragEvent event)
   {
      // not used yet
   }

   @Override
   public void dropActionChanged(DropTargetDragEvent event)
   {
      // not used yet
   }

   @Override
   public void dragExit(DropTargetEvent event)
   {
      // Reset highlighting on exit
      if (currentTarget != null)
         currentTarget.setHighlighted(false);
      currentTarget = null;
   }

   @Override
   public void drop(DropTargetDropEvent evt)
   {

      int dropAction = evt.getDropAction();
      JComponent c = (JComponent) evt.getDropTargetContext().getComponent();

      TransferHandler.TransferSupport transferSupport = new TransferHandler.TransferSupport(evt.getDropTargetContext().getComponent(), evt.getTransferable());

      if (c.getTransferHandler().canImport(transferSupport))
      {
         // The drop must be accepted before the transferable's data is imported.
         evt.acceptDrop(dropAction);

         boolean dropComplete = false;
         try
         {
            // A RuntimeException from the import is logged and reported as a failed drop instead
            // of propagating.
            dropComplete = c.getTransferHandler().importData(c, evt.getTransferable());
         }
         catch (RuntimeException runtimeException)
         {
            LOGGER.warn("Can not drop.", runtimeException);
         }

         evt.dropComplete(dropComplete);
      }
      else
      {
         evt.rejectDrop();
      }

      // The highlight is cleared whether the drop was accepted or rejected.
      if (currentTarget != null)
      {
         currentTarget.setHighlighted(false);
         currentTarget = null;
      }

   }
}
