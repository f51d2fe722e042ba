/*
 * Puts a BasePanel subclass into the OK/Cancel dialog. The subclass factory makes the content
 * panel once, accept lets the panel validate before accepting, and dispose releases the panel
 * before the window.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JPanel;

public abstract class PanelDialog<T extends BasePanel> extends BaseMailDialog
{
   private static final long serialVersionUID = 1L;

   /**
    * The content panel; null until createContentPanel first runs.
    */
   protected T panel2;

   public PanelDialog(final Window parentWindow, final Dialog.ModalityType modalityType, final String titleKey)
   {
      super(parentWindow, modalityType, titleKey);
   }

   @Override
   protected JPanel createContentPanel()
   {
      if (panel2 == null)
      {
         panel2 = createContentPanel2();
      }
      return panel2;
   }

   protected abstract T createContentPanel2();

   @Override
   protected void accept()
   {
      try
      {
         panel2.validateInput();
         super.accept();
      }
      catch (final DicomMailTranslatableException ex)
      {
         // On failed validation the message is reported and super.accept is not called, so the
         // dialog is not accepted.
         panel.report(ex.getResourceKey(), 2);
      }
   }

   @Override
   public void dispose()
   {
      panel2.dispose();
      super.dispose();
   }
}
// [eof]
