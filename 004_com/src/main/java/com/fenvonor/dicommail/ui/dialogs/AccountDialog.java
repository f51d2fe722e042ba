/*
 * Edit dialog for one mail account with an extra connection-test button. The caller fills it
 * through the setters (certificates, networks, other accounts, servers, then the account to edit),
 * shows it and reads the edited account, certificate assignments and user mappings back from the
 * DicomMailAccountTabsPanel. Pressing the test button validates the form, reads the account and
 * hands it with the stored server list to an AccountConnectionTester. Failures on that path become
 * translatable exceptions and are shown through the inherited error handler.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.DicomMailAccountTabsPanel;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AccountConnectionTester;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

public class AccountDialog extends OwnedPanelDialog<DicomMailAccountTabsPanel>
{
   private static final long serialVersionUID = 1L;
   private static final String serviceKey = "DicomMailService.Account";
   /**
    * Button id for the connection test; onButtonPressed sends this id to runConnectionTest and
    * passes every other id to the superclass.
    */
   public static final int TEST_BUTTON_ID = 66;

   /**
    * Kept in the dialog, not in the panel; null until setServers is called, and passed as is to
    * the connection tester.
    */
   private List<DicomMailServer> servers;

   public AccountDialog(final Window parentWindow, final Dialog.ModalityType modalityType, final DicomMailService owner)
   {
      super(parentWindow, modalityType, "ACCOUNT.DIALOG.TITLE", owner);
      initUi();
   }

   private void initUi()
   {
      ComponentNamer.setWindowName(this, "DicomMailAccount");
      // Replaces the modality type given to the constructor with document-modal, so the value
      // passed to super does not stay in effect.
      setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return serviceKey;
   }

   @Override
   protected DicomMailAccountTabsPanel createContentPanel2()
   {
      return new DicomMailAccountTabsPanel(owner, resources, logger);
   }

   @Override
   protected void createButtons()
   {
      super.createButtons();
      // Added after the buttons from super.createButtons and registered under TEST_BUTTON_ID.
      addNumberedButton(resources, "MAIL_SERVER.BUTTON.TEST_CONNECTION", TEST_BUTTON_ID);
   }

   @Override
   protected void onButtonPressed(int id)
   {
      if (id == TEST_BUTTON_ID) runConnectionTest();
      else super.onButtonPressed(id);
   }

   // ---- Actions -------------------------------------------------------------------------------

   protected void runConnectionTest()
   {
      try
      {
         // Runs the same check as accept, so an invalid form is reported through the error handler
         // and no test starts; a null account also skips the test.
         panel2.validateInput();
         final DicomMailAccount account = panel2.getAccount();
         if (account != null) testConnection(account);
      }
      catch (final DicomMailTranslatableException ex)
      {
         panel.report(ex.getResourceKey(), 2);
      }
   }

   private void testConnection(final DicomMailAccount account) throws DicomMailTranslatableException
   {
      try
      {
         final AccountConnectionTester tester = new AccountConnectionTester(owner, resources, logger, this);
         // run2 is only called when testAssignedServers returns true for this account and the
         // current server list.
         if (tester.testAssignedServers(account, servers)) tester.run2();
      }
      catch (Exception ex)
      {
         logger.error("Failed to execute connection test!", ex);
         // Any exception from building or running the tester becomes a translatable exception with
         // a fixed resource key; runConnectionTest catches and reports it, and the original is
         // only logged here.
         throw new DicomMailTranslatableException("Failed to execute connection test!", "ACCOUNT.MESSAGE.CONNECTION_TEST_FAILED_TO_INITIALIZE");
      }
   }

   // ---- Override: Java/Swing ------------------------------------------------------------------

   @Override
   public void dispose()
   {
      panel2.dispose();
      super.dispose();
   }

   // ---- DAO Setters ---------------------------------------------------------------------------

   public final void setCertificates(final List<DicomMailCertificate> certificates)
   {
      panel2.setCertificates(certificates);
   }

   public final void setNetworks(final List<DicomMailNetwork> networks)
   {
      panel2.setNetworks(networks);
   }

   public final void setServers(final List<DicomMailServer> servers)
   {
      this.servers = servers;
   }

   public final void setAccounts(final List<DicomMailAccount> accounts)
   {
      panel2.setAccounts(accounts);
   }

   public final void setAccount(final DicomMailAccount account) throws Exception
   {
      // Exceptions from loadAccount reach the caller unchanged.
      panel2.loadAccount(account);
   }

   // ---- DAO Getters ---------------------------------------------------------------------------

   public final DicomMailAccount getAccount()
   {
      return panel2.getAccount();
   }

   public final List<DicomMailAccountCertficateAssignment> getCertificateAssignments()
   {
      return panel2.getCertificateAssignments();
   }

   public final List<DicomMailAccountUserMapping> getUserMappings()
   {
      return panel2.getUserMappings();
   }
}
// [eof]
