/*
 * Shared DataFlavor that marks dragged participant entries; entryFlavor and its one-element array
 * are the instances both transfer classes compare against.
 */
package com.fenvonor.dicommail.ui.transfer;

import com.fenvonor.dicommail.data.DicomMailTarget;

import java.awt.datatransfer.DataFlavor;

public class MailTargetFlavor extends DataFlavor
{
   public static final MailTargetFlavor entryFlavor = new MailTargetFlavor();
   public static final MailTargetFlavor[] entryFlavors = {entryFlavor};

   public MailTargetFlavor()
   {
      super(DicomMailTarget.class, "DicomMailTargetEntryDataFlavor");
   }
}
// [eof]
