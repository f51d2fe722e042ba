package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.AccountDialog;
import com.fenvonor.dicommail.ui.model.AccountTableModel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Accounts panel displaing the mail accounts and offering management functions.
 */
public class AccountPanel2 extends TablePanel<AccountTableModel, DicomMailAccount>
{
	private static final long serialVersionUID = 1L;
	
	private final DicomMailService accountStore;
	private final Logger log;

	/** Lazy instantiated account edit dialog. */
	private AccountDialog editDialog;
	/** Last known location of the edit dialog or null before opening for the frist time. */
	private Point dialogLocation;

	private List<DicomMailAccount> accounts;
	private List<DicomMailCertificate> certificates;
	private List<DicomMailNetwork> networks;
	private List<DicomMailServer> servers;
	
	public AccountPanel2(DicomMailService accountStore, ResourceActionRegistry resources,
			Logger log)
	{
		super(resources, new AccountTableModel(resources));
		
		this.accountStore = accountStore;
		this.log = log;
		
		init();
	}

	@Override
	protected String getBorderTitle()
	{
		return "ACCOUNT.BORDER.ACCOUNT_LIST";
	}
	
	private void init()
	{
		// tableController already exists here because the base constructor built the table. Single
		// selection keeps getSelectedElement tied to one row.
		tableController.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ComponentNames.nameTable(tableController.getTable(), "Accounts");
		addListeners();
		addButtons();
	}
	
	private void addListeners()
	{
		tableController.getTable().addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() > 1)
					editAccount();
			}
		});
	}

	private void addButtons()
	{
		// Creates the button 'New'
        BaseAction newButton = createNewAction();
        addAction(newButton);

        // Creates the button 'Edit'
        BaseAction editButton = createEditAction();
        addAction(editButton);

        // Creates the button 'Delete'
        BaseAction removeButton = createDeleteAction();
        addAction(removeButton);
	}
	
	private BaseAction createNewAction()
	{
		return new BaseAction("ACCOUNT.BUTTON.NEW")
		{
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                newAccount();
            }
        };
	}

	private BaseAction createEditAction()
	{
		return new BaseAction("ACCOUNT.BUTTON.EDIT")
		{
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                editAccount();
            }
        };
	}

	private BaseAction createDeleteAction()
	{
		return new BaseAction("ACCOUNT.BUTTON.DELETE")
		{
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteAccount();
            }
        };
	}
	
	protected void newAccount()
	{
		showAccountDialog(null);
	}
	
	/**
	 * Called by the Edit button and by double clicks. It does nothing when no row is selected.
	 */
	protected void editAccount()
	{
		DicomMailAccount dataObject = tableController.getSelectedElement();
		
		if (dataObject != null)
			showAccountDialog(dataObject);
	}
	
	protected void deleteAccount()
	{
		DicomMailAccount dataObject = tableController.getSelectedElement();
		if (dataObject == null)
			return;
		
		// Only an explicit YES continues, and closing the box cancels.
		if (MessageBox.askOption(this, resources.getResourceManager(),
				"ACCOUNT.MESSAGE.DELETE_ACCOUNTS", "ACCOUNT.DIALOG.TITLE",
				2, false) != JOptionPane.YES_OPTION)
			return;
		
		try
		{
			// The store takes a list, so the single selected account is wrapped in one.
			ArrayList<DicomMailAccount> accounts = new ArrayList<DicomMailAccount>(1);
			accounts.add(dataObject);
			accountStore.deleteAccounts(accounts);
		} catch (Exception e)
		{
			log.error("Failed to save the account data!", e);
			
			MessageBox.showMessage(this, resources.getResourceManager(),
					"ACCOUNT.MESSAGE.ERROR_DELETE_ACCOUNT", "ACCOUNT.DIALOG.TITLE",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void cleanup()
	{
		SwingUtil.disposeDialog(editDialog);
		editDialog = null;
		super.cleanup();
	}

	/**
	 * Shows the account edit dialog.
	 * @param account account to be edited or null for creating a new account
	 */
	private void showAccountDialog(DicomMailAccount account)
	{
		int retValue;
		
		if (editDialog == null)
		{
			Window parent = SwingUtil.getWindowAncestor(this);
			editDialog = new AccountDialog(parent, Dialog.ModalityType.DOCUMENT_MODAL, accountStore);
		}
		
		try
		{
			editDialog.setCertificates(certificates);
			editDialog.setNetworks(networks);
			editDialog.setServers(servers);
			editDialog.setAccounts(accounts);
			editDialog.setAccount(account);
			
			editDialog.setVisibleAt(true, dialogLocation);
			
			// The result is read right after showing. This relies on the document-modal dialog
			// returning only when it is closed. Only result 1 saves.
			retValue = editDialog.getResult();
			if (retValue == 1)
			{
				DicomMailAccount editedAccount = editDialog.getAccount();
				List certificates = editDialog.getCertificateAssignments();
				List userMappings = editDialog.getUserMappings();
				
				// Has its own catch, so a save failure shows the save message instead of the
				// metadata message from the outer catch.
				try
				{
					accountStore.saveAccount(editedAccount, certificates, userMappings);
				} catch (Exception e)
				{
					log.error("Failed to save the account data!", e);
					
					MessageBox.showMessage(this, resources.getResourceManager(),
							"ACCOUNT.MESSAGE.ERROR_SAVE_DATA", "ACCOUNT.DIALOG.TITLE",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (Exception e)
		{
			log.error("Failed to request additional account information!", e);
			
			MessageBox.showMessage(this, resources.getResourceManager(),
					"ACCOUNT.MESSAGE.ERROR_REQUEST_META", "ACCOUNT.DIALOG.TITLE",
					JOptionPane.ERROR_MESSAGE);
		}

		// Remember the edit dialogs location
		dialogLocation = editDialog.getBounds().getLocation();
	}
	
	/**
	 * Provides the accounts certificates to the UI.
	 * @param certificates list of certificates
	 */
	public final void setCertificates(List<DicomMailCertificate> certificates)
	{
		this.certificates = certificates;
		if (editDialog != null)
			editDialog.setCertificates(certificates);
	}

	/**
	 * Provides the accounts networks to the UI.
	 * @param networks list of networks
	 */
	public final void setNetworks(List<DicomMailNetwork> networks)
	{
		// Networks go to the table model as well as to any existing dialog.
		this.networks = networks;
		model.setNetworks(networks);
		if (editDialog != null)
			editDialog.setNetworks(networks);
	}

	/**
	 * Provides the accounts list to the UI.
	 * @param accounts list of accounts
	 */
    public final void setAccounts(List<DicomMailAccount> accounts)
    {
    	// Only the table is updated here. The dialog receives the new list when it is next shown.
    	this.accounts = accounts;
    	tableController.setElements(accounts);
	}

	/**
	 * Registers the given listener to get notified when a selection in the
	 * account table happens.
	 * @param listener listener to be notified
	 */
	public final void addSelectionListener(ListSelectionListener listener)
	{
		tableController.getTable().getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Returns the currently selected account or null if none
	 * @return the selected account
	 */
	public final DicomMailAccount getSelectedAccount()
	{
		return tableController.getSelectedElement();
	}

	/**
	 * Provides the accounts servers to the UI.
	 * @param servers list of servers
	 */
	public final void setServers(List<DicomMailServer> servers)
	{
		// Stored only. The dialog receives servers when it is next shown.
		this.servers = servers;
	}
}
