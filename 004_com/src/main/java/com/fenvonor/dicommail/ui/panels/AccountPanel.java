/*
 * Shows DICOM Mail accounts in a single-selection table with New, Edit and Delete buttons, and
 * opens one reused AccountDialog to create or change an account. Lists of accounts, servers,
 * certificates and networks come in through the setters and are kept so the dialog can be refilled
 * each time it opens. Dialog results and deletions go to the DicomMailService controller, and
 * failures are logged and shown as message boxes. The table and button row come from TablePanel,
 * whose constructor must finish before initialize wires the listener and buttons.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.AccountDialog;
import com.fenvonor.dicommail.ui.model.AccountTableModel;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dialog;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * The (Dicom Mail) account panel.
 */
public class AccountPanel extends TablePanel<AccountTableModel, DicomMailAccount>
{
   private static final long serialVersionUID = 1L;

   /**
    * Created on first use in showAccountDialog and reused afterwards; dispose releases it.
    */
   private AccountDialog accountDialog;

   /**
    * Kept by the setters so each opening of the dialog gets the latest data; null until the
    * matching setter runs.
    */
   private List<DicomMailAccount> accounts;
   private List<DicomMailServer> servers;
   private List<DicomMailCertificate> certificates;
   private List<DicomMailNetwork> networks;

   private final DicomMailService controller;
   private final Logger logger;

   /**
    * Screen position of the dialog when it last closed, handed back on the next opening; null
    * before the first.
    */
   private Point dialogLocation;

   public AccountPanel( final DicomMailService controller,
                        final ResourceActionRegistry resources,
                        final Logger logger )
   {
      // The superclass constructor builds the table, so tableModel exists by the time initialize
      // runs.
      super(resources, new AccountTableModel(resources));
      this.controller = controller;
      this.logger = logger;
      initialize();
   }

   @Override
   protected String getTitle()
   {
      // Called from the TablePanel constructor before this class's fields are set, so it must not
      // depend on them.
      return "ACCOUNT.BORDER.ACCOUNT_LIST";
   }

   private void initialize()
   {
      // With single selection, getSelectedItem names at most one account, which edit and delete
      // then act on.
      tableModel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      ComponentNamer.setTableName(tableModel.getTable(), "Accounts");
      addListeners();
      addButtons();
   }

   private void addListeners()
   {
      tableModel.getTable().addMouseListener(new DoubleClickListener(this));
   }

   private void addButtons()
   {
      addButton(createNewAction());
      addButton(createEditAction());
      addButton(createDeleteAction());
   }

   private ActionBase createNewAction()
   {
      return new NewAccountAction(this, "ACCOUNT.BUTTON.NEW");
   }

   private ActionBase createEditAction()
   {
      return new EditAccountAction(this, "ACCOUNT.BUTTON.EDIT");
   }

   private ActionBase createDeleteAction()
   {
      return new DeleteAccountAction(this, "ACCOUNT.BUTTON.DELETE");
   }

   protected void newAccount()
   {
      showAccountDialog((DicomMailAccount) null);
   }

   protected void editAccount()
   {
      final DicomMailAccount account = tableModel.getSelectedItem();

      // Nothing happens when no row is selected.
      if ( account != null )
      {
         showAccountDialog(account);
      }
   }

   protected void deleteAccount()
   {
      final DicomMailAccount account = tableModel.getSelectedItem();
      if ( account != null )
      {
         // Deletes only when the confirmation box returns 0 (JOptionPane.OK_OPTION is 0); any
         // other answer leaves the account in place.
         if ( 0 == ErrorHandler.showMessage(AccountPanel.this,
               ComponentFactory.getFrame(), "ACCOUNT.MESSAGE.DELETE_ACCOUNTS",
               "ACCOUNT.DIALOG.TITLE", JOptionPane.OK_CANCEL_OPTION, false) )
         {
            try
            {
               // deleteAccounts takes a list, so the single account is wrapped in a one-element
               // list.
               final List<DicomMailAccount> list = new ArrayList<DicomMailAccount>(1);
               list.add(account);
               controller.deleteAccounts(list);
            }
            catch ( final Exception e )
            {
               logger.error("Failed to save the account data!", e);
               ErrorHandler.showMessage(AccountPanel.this, ComponentFactory.getFrame(),
                     "ACCOUNT.MESSAGE.ERROR_DELETE_ACCOUNT", "ACCOUNT.DIALOG.TITLE",
                     JOptionPane.ERROR_MESSAGE);
            }
         }
      }
   }

   @Override
   public void dispose()
   {
      // The dialog is released and the reference cleared, so a later showAccountDialog builds a
      // new one; the superclass then disposes the table.
      SwingUtil.dispose(accountDialog);
      accountDialog = null;
      super.dispose();
   }

   private void showAccountDialog( final DicomMailAccount account )
   {
      if ( accountDialog == null )
      {
         // Built once, document-modal, owned by this panel's window.
         accountDialog = new AccountDialog(SwingUtil.getOwnerWindow(this),
                         Dialog.ModalityType.DOCUMENT_MODAL, controller);
      }
      try
      {
         // The current lists are pushed in before each showing, then the account to edit, which is
         // null for a new entry.
         accountDialog.setCertificates(certificates);
         accountDialog.setNetworks(networks);
         accountDialog.setServers(servers);
         accountDialog.setAccounts(accounts);
         accountDialog.setAccount(account);
         accountDialog.setVisibleAtPoint(true, dialogLocation);

         // The edited account with its certificate assignments and user mappings is saved only
         // when getResult returns 1; any other result discards the entries.
         if ( accountDialog.getResult() == 1 )
         {
            final DicomMailAccount _newAccount = accountDialog.getAccount();
            final List _assignments = accountDialog.getCertificateAssignments();
            final List _mappings = accountDialog.getUserMappings();

            try
            {
               // A failed save is reported as a save error here, while failures in filling or
               // showing the dialog reach the outer catch and are reported as a request error.
               controller.updateAccount(_newAccount, _assignments, _mappings);
            }
            catch ( final Exception _e )
            {
               logger.error("Failed to save the account data!", _e);

               ErrorHandler.showMessage(AccountPanel.this,
                     ComponentFactory.getFrame(), "ACCOUNT.MESSAGE.ERROR_SAVE_DATA",
                     "ACCOUNT.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      catch ( final Exception _e )
      {
         logger.error("Failed to request additional account information!", _e);
         ErrorHandler.showMessage(AccountPanel.this,
               ComponentFactory.getFrame(),
               "ACCOUNT.MESSAGE.ERROR_REQUEST_META", "ACCOUNT.DIALOG.TITLE",
               JOptionPane.ERROR_MESSAGE);
      }
      // Runs after success and after caught failures alike, so the next opening reuses the last
      // position.
      dialogLocation = accountDialog.getBounds().getLocation();
   }

   public final void setCertificates( final List<DicomMailCertificate> certificates )
   {
      this.certificates = certificates;
      if ( accountDialog != null )
      {
         accountDialog.setCertificates(certificates);
      }
   }

   public final void setNetworks( final List<DicomMailNetwork> networks )
   {
      this.networks = networks;

      model.setNetworks(networks);
      if ( accountDialog != null )
      {
         accountDialog.setNetworks(networks);
      }
   }

   public final void setAccounts( final List<DicomMailAccount> accounts )
   {
      this.accounts = accounts;

      // Only the table is updated here; the dialog receives the list on its next opening.
      tableModel.setItems(accounts);
   }

   public final void addSelectionListener( final ListSelectionListener listener )
   {
      tableModel.getTable().getSelectionModel().addListSelectionListener(listener);
   }

   public final DicomMailAccount getSelectedAccount()
   {
      return tableModel.getSelectedItem();
   }

   public final void setServers( final List<DicomMailServer> servers )
   {
      // Stored only; the servers reach the dialog when it next opens.
      this.servers = servers;
   }
}
