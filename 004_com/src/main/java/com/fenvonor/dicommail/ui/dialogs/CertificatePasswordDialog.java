/*
 * Asks for the password of one certificate and, once it is accepted, turns it into an
 * account-certificate assignment. The inner PasswordPanel holds a single password field; pressing
 * Enter there calls the dialog's accept. That runs PanelDialog.accept and so validateInput, which
 * has the DicomMailService verify the password against the certificate. The dialog accepts only
 * after a successful check. The caller then calls buildAssignment, which copies the certificate's
 * format and ID plus the typed password into a new DicomMailAccountCertficateAssignment.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.utils.PasswordFieldUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

public class CertificatePasswordDialog extends OwnedPanelDialog<CertificatePasswordDialog.PasswordPanel>
{
   private static final long serialVersionUID = 1L;
   private static final String serviceKey = "DicomMailService.CertificatePassword";

   /**
    * Both fields are set after super returns and are read by the inner panel, so initUi builds the
    * layout only after they are assigned.
    */
   private final DicomMailService owner3;
   private final DicomMailCertificate certificate;

   /**
    * Panel for entering the certificate password
    */
   class PasswordPanel extends BasePanel
   {
      private static final long serialVersionUID = 1L;

      /**
       * Created lazily by getPasswordField, so the constructor, validateInput and buildAssignment
       * all use the same field.
       */
      private JPasswordField passwordField;

      public PasswordPanel(ResourceActionRegistry resources)
      {
         super(resources);

         // Init UI
         setLayout(new BorderLayout());
         add(getPasswordField(), BorderLayout.NORTH);
      }

      // --- GUI-Controls ---------------------------------------------------------------------

      JPasswordField getPasswordField()
      {
         if (passwordField == null)
         {
            // 40 is the column count, which only sets the field's preferred width.
            passwordField = new JPasswordField(40);
            ComponentNamer.setComponentName(passwordField, "CertificatePassword");
            passwordField.addKeyListener(new KeyAdapter()
            {
               @Override
               public void keyPressed(KeyEvent e)
               {
                  if (KeyEvent.VK_ENTER == e.getKeyCode())
                  {
                     // Enter runs the dialog's accept, so the password is checked just as it is on
                     // confirmation.
                     CertificatePasswordDialog.this.accept();
                  }
               }
            });
         }
         return passwordField;
      }

      // --- Override: BasePanel --------------------------------------------------------------

      @Override
      public void validateInput() throws DicomMailTranslatableException
      {
         // The catch below also takes the invalid-password exception thrown in this try. A wrong
         // password and a failing check are therefore both logged and rethrown with the same
         // resource key, with the original as cause.
         try
         {
            if (!owner3.verifyCertificatePassword(certificate, getPasswordField().getPassword()))
            {
               throw new DicomMailTranslatableException("Incalid password!", "PGP.MESSAGE.INVALID_PASSWORD");
            }
         }
         catch (Exception ex)
         {
            CertificatePasswordDialog.this.logger.error("Failed to check password!", ex);
            throw new DicomMailTranslatableException("Failed to check password!", ex, "PGP.MESSAGE.INVALID_PASSWORD");
         }
      }
   }

   public CertificatePasswordDialog(final Window parentWindow, final Dialog.ModalityType modalityType, DicomMailService owner, DicomMailCertificate certificate)
   {
      super(parentWindow, modalityType, "PGP.DIALOG_TITLE.PASSWORD", owner);
      this.owner3 = owner;
      this.certificate = certificate;
      initUi();
   }

   private void initUi()
   {
      ComponentNamer.setWindowName(this, "DicomMailCertificatePassword");
      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return serviceKey;
   }

   @Override
   protected PasswordPanel createContentPanel2()
   {
      return new PasswordPanel(resources);
   }

   // ---- DAO Getters ---------------------------------------------------------------------------

   public final DicomMailAccountCertficateAssignment buildAssignment()
   {
      final DicomMailAccountCertficateAssignment assignment = new DicomMailAccountCertficateAssignment();
      // Reads the field that is still in the panel, so call this before dispose, which also
      // disposes the panel.
      final String password = PasswordFieldUtils.extractPassword(panel2.getPasswordField(), null);
      assignment.setCertificateFormat(certificate.getFormat());
      assignment.setCertificateID(certificate.getID());
      assignment.setPassword(password);
      return assignment;
   }
}
// [eof]
