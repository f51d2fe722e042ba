/*
 * Dialog that shows one SSL certificate. The constructor loads the mail resources, then initDialog
 * names the window, sets and binds its title, and builds the layout. showCertificate hands a
 * certificate to the MailSSLCertificatePanel and repacks the window to fit the new content.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.panels.MailSSLCertificatePanel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.CloseableDialog;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JPanel;

public class CertificateDialog extends CloseableDialog
{
   private static final long serialVersionUID = 1L;
   private static final String serviceKey = "DicomMailService.Participant";

   /**
    * Assigned in the constructor body before initDialog runs, so the title code and the panel
    * factory can read it.
    */
   protected final ResourceActionRegistry resources2;
   private MailSSLCertificatePanel panel3 = null;

   public CertificateDialog(final Window parentWindow, final Dialog.ModalityType modalityType)
   {
      super(parentWindow, modalityType);
      this.resources2 = ResourceManager.load(ResourceKey.DICOM_MAIL_RESOURCES, false);
      initDialog();
   }

   public void initDialog()
   {
      ComponentNamer.setWindowName(this, "MailSSLCertificate");

      setTitle(resources2.getString("SSL_CERT.DIALOG.TITLE"));
      bindTitle(resources2, "SSL_CERT.DIALOG.TITLE");

      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return serviceKey;
   }

   @Override
   protected JPanel createContentPanel()
   {
      // Creates the panel once and returns the same instance on later calls.
      if (panel3 == null)
      {
         panel3 = new MailSSLCertificatePanel(resources2);
      }
      return panel3;
   }

   // ---- DAO Setters ---------------------------------------------------------------------------

   public final void showCertificate(DicomMailCertificate certificate)
   {
      panel3.setCertificate(certificate);
      // pack resizes the window to the panel's preferred size, which can change with the
      // certificate shown.
      pack();
   }
}
// [eof]
