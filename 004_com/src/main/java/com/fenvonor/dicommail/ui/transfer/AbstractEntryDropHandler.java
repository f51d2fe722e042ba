/*
 * Base drop target for participant rows dragged from a participant table. It accepts only drops
 * that carry MailTargetFlavor, unwraps the ParticipantRow and hands it to importEntry, whose
 * return value becomes the result of the drop.
 */
package com.fenvonor.dicommail.ui.transfer;

import com.fenvonor.dicommail.ui.model.ParticipantTableModel;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;

public abstract class AbstractEntryDropHandler extends TransferHandler
{
   @Override
   public boolean canImport(TransferHandler.TransferSupport info)
   {
      //Only support drop, not paste
      if (!info.isDrop()) return false;
      //dataflavor not found
      if (!info.isDataFlavorSupported(MailTargetFlavor.entryFlavor)) return false;
      return true;
   }

   @Override
   public boolean importData(TransferHandler.TransferSupport info)
   {
      if (!canImport(info)) return false;
      Transferable transferable = info.getTransferable();
      try
      {
         // The payload is the ParticipantRow itself, as EntryTransferable hands it out. A cast
         // failure or any transfer error is caught below, and the drop returns false.
         ParticipantTableModel.ParticipantRow entry = (ParticipantTableModel.ParticipantRow) transferable.getTransferData(MailTargetFlavor.entryFlavor);
         if (entry == null) return false;

         return importEntry(entry);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return false;
   }

   protected abstract boolean importEntry(ParticipantTableModel.ParticipantRow entry);
}
// [eof]
