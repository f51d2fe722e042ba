/*
 * Dialog for entering a new password and its confirmation for one certificate. setCertificate
 * passes the certificate to the ChangePasswordPanel, and PanelDialog.accept runs the panel's
 * validation before accepting. getPassword and getConfirmPassword return the two entries from the
 * panel as char arrays.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.ChangePasswordPanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.Dialog;
import java.awt.Window;

public class ChangePasswordDialog extends OwnedPanelDialog<ChangePasswordPanel>
{
   private static final long serialVersionUID = 1L;
   private static final String serviceKey = "DicomMailService.ChangePassword";

   public ChangePasswordDialog(final Window parent, Dialog.ModalityType modalityType, DicomMailService owner)
   {
      super(parent, modalityType, "PGP.DIALOG_TITLE.NEW_PASSWORD", owner);
      initUi();
   }

   private void initUi()
   {
      ComponentNamer.setWindowName(this, "DicomMailChangePassword");
      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return serviceKey;
   }

   @Override
   protected ChangePasswordPanel createContentPanel2()
   {
      return new ChangePasswordPanel(resources, owner);
   }

   // ---- DAO Setters ---------------------------------------------------------------------------

   public final void setCertificate(final DicomMailCertificate certificate)
   {
      panel2.setCertificate(certificate);
   }

   // ---- DAO Getters ---------------------------------------------------------------------------

   public final char[] getPassword()
   {
      // Both getters read the panel, so call them before dispose, which disposes the panel too.
      return panel2.getPassword();
   }

   public final char[] getConfirmPassword()
   {
      return panel2.getConfirmPassword();
   }
}
// [eof]
