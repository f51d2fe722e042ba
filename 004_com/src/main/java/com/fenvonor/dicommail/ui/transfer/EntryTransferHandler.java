package com.fenvonor.dicommail.ui.transfer;

import com.fenvonor.dicommail.ui.model.ParticipantTableModel;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag source for a participant table: it copies the selected row out as an EntryTransferable and
 * refuses every import, so the table itself never takes dropped or pasted data.
 */
public class EntryTransferHandler extends TransferHandler
{
   private final FilterableTable<ParticipantTableModel.ParticipantRow> entryTable;

   public EntryTransferHandler(final FilterableTable<ParticipantTableModel.ParticipantRow> entryTable)
   {
      this.entryTable = entryTable;
   }

   @Override
   protected Transferable createTransferable(JComponent component)
   {
      ParticipantTableModel.ParticipantRow entry = entryTable.getSelectedItem();
      // With no selected row there is nothing to export, so null is returned.
      if (entry != null)
      {
         return new EntryTransferable(entry);
      }
      return null;
   }

   @Override
   public int getSourceActions(JComponent component)
   {
      return COPY;
   }

   @Override
   public boolean canImport(TransferSupport info)
   {
      return false;
   }

   @Override
   public boolean importData(TransferSupport info)
   {
      return false;
   }
}
// [eof]
