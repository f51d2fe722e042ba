/*
 * Lists encryption certificates and, in selection mode, lets the user pick one and prove its
 * password. setCertificates fills the CertificatePanel. setSelectionMode(true) enables the panel's
 * actions, hides button 1 and adds a select button. Pressing select opens a
 * CertificatePasswordDialog for the highlighted certificate. Only when that dialog is accepted
 * does this one store the built assignment, set its result to SELECT_BUTTON_ID and hide itself,
 * after which the caller reads getSelectedAssignment.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.CertificatePanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

public class EncryptionCertificateDialog extends OwnedPanelDialog<CertificatePanel>
{
   private static final long serialVersionUID = 1L;
   private static final String serviceKey = "DicomMailService.EncryptionCertificateList";
   /**
    * Stored as result2 after a confirmed selection, so a result equal to it means
    * getSelectedAssignment holds a value.
    */
   public static final int SELECT_BUTTON_ID = 4;

   /**
    * False until setSelectionMode(true); while it is false, the select id falls through to the
    * superclass handler.
    */
   private boolean selectionMode;
   /**
    * Null until a password is confirmed in selectCertificate; nothing here resets it.
    */
   private DicomMailAccountCertficateAssignment selectedAssignment;

   public EncryptionCertificateDialog(final Window parentWindow, final Dialog.ModalityType modalityType, DicomMailService owner)
   {
      super(parentWindow, modalityType, "PGP_LIST.DIALOG_TITLE", owner);
      initUi();
   }

   private void initUi()
   {
      ComponentNamer.setWindowName(this, "DicomMailEncryptionCertificateList");
      selectionMode = false;
      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return serviceKey;
   }

   @Override
   protected CertificatePanel createContentPanel2()
   {
      return new CertificatePanel(owner, resources, logger);
   }

   @Override
   protected void onButtonPressed(int id)
   {
      if (id == SELECT_BUTTON_ID && selectionMode) selectCertificate();
      else super.onButtonPressed(id);
   }

   // ---- Actions -------------------------------------------------------------------------------

   public void selectCertificate()
   {
      // Without a highlighted certificate the select button does nothing.
      DicomMailCertificate certificate = getCertificate();
      if (certificate != null)
      {
         CertificatePasswordDialog passwordDialog = null;
         try
         {
            passwordDialog = new CertificatePasswordDialog(this, Dialog.ModalityType.DOCUMENT_MODAL, owner, certificate);
            // The password dialog is document-modal, so setVisible blocks until it is hidden and
            // its result can be read on the next line.
            passwordDialog.setVisible(true);

            // Only result 1 from the password dialog leads to a selection; any other result leaves
            // this dialog open with the previous assignment.
            if (passwordDialog.getResult2() == 1)
            {
               selectedAssignment = passwordDialog.buildAssignment();
               result2 = SELECT_BUTTON_ID;
               setVisible(false);
            }
         }
         finally
         {
            // Runs after buildAssignment has read the password field, and also when creating or
            // showing the dialog throws.
            SwingUtil.disposeDialog(passwordDialog);
         }
      }
   }

   // ---- DAO Setters ---------------------------------------------------------------------------

   public final void setCertificates(final List<DicomMailCertificate> certificates)
   {
      panel2.setCertificates(certificates);
   }

   // --- DAO Getters ----------------------------------------------------------------------------

   public final DicomMailCertificate getCertificate()
   {
      return panel2.getSelectedCertificate();
   }

   // ---- DAO Selection -------------------------------------------------------------------------

   public final void setSelectionMode(boolean enabled)
   {
      selectionMode = enabled;
      panel2.setActionsEnabled(enabled);
      // Enable this once, because each enabling call adds another select button.
      if (enabled)
      {
         getButton(1).setVisible(false);
         addNumberedButton(resources, "PGP_LIST.BUTTON.SELECT_KEY", SELECT_BUTTON_ID);
      }
   }

   public final void clearSelection()
   {
      // Only turns off the panel actions; selectionMode and the select button stay as they are.
      panel2.disableActions();
   }

   public final DicomMailAccountCertficateAssignment getSelectedAssignment()
   {
      return selectedAssignment;
   }
}
// [eof]
