package com.fenvonor.dicommail.ui.transfer;

import com.fenvonor.dicommail.ui.model.ParticipantTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Wraps one ParticipantRow for drag and drop under the single MailTargetFlavor; the row object
 * itself is the transfer data that the receiving handler casts back.
 */
public class EntryTransferable implements java.awt.datatransfer.Transferable
{
   public ParticipantTableModel.ParticipantRow entry;

   public EntryTransferable(ParticipantTableModel.ParticipantRow entry)
   {
      this.entry = entry;
   }

   // --- java.awt.datatransfer.Transferable -------------------------------------------------

   @Override
   public DataFlavor [] getTransferDataFlavors()
   {
      return MailTargetFlavor.entryFlavors;
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor dataFlavor)
   {
      // DataFlavor.equals compares MIME type and representation class, so any flavor built like
      // entryFlavor matches.
      return MailTargetFlavor.entryFlavor.equals(dataFlavor);
   }

   @Override
   public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException
   {
      if (MailTargetFlavor.entryFlavor.equals(dataFlavor)) return entry;
      // Any other flavor yields null instead of the row.
      return null;
   }
}
// [eof]
