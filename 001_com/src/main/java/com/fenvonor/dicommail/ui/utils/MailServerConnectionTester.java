/*
 * Tests whether accounts can use their mail servers by assigning and then unassigning each
 * account/server pair through DicomMailService on a background thread while a TestConnectionDialog
 * shows the progress. Pairs are collected with addAccountServer or assignServers, then
 * showConnectionTests numbers them, fills the dialog and starts the thread. The volatile running
 * flag is shared between that thread and the dialog listener: hiding the dialog clears it, and the
 * thread checks it before each step, so work stops at the next check rather than at once.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.TestConnectionDialog;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

public class MailServerConnectionTester {
	
	
	public static final class AccountServerPair {
		
		private final DicomMailAccount account;

		private final DicomMailServer server;

		/**
		 * Set by showConnectionTests to the pair's position in the list; equals and hashCode use
		 * only this value, so pairs compare equal exactly when their indexes match. Before
		 * numbering, every pair has index 0.
		 */
		int index;

		public AccountServerPair(DicomMailAccount account, DicomMailServer server) {
			this.server = server;
			this.account = account;
		}

		public final boolean isComplete() {
			return (server != null && account != null);
		}
		
		public final DicomMailAccount getAccount() {
			return account;
		}

		public final DicomMailServer getServer() {
			return server;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			// Example: index 2 gives 31 + 2 = 33.
			return prime * 1 + index;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AccountServerPair other = (AccountServerPair) obj;
			if (index != other.index)
				return false;
			return true;
		}
		
	}
	

	private final DicomMailService mailService;
	private final ResourceActionRegistry resources;
	private final Logger logger;
	private final Component parent;
	private final List<AccountServerPair> entries;

	private TestConnectionDialog testConnectionDialog;
	volatile boolean running;


	public MailServerConnectionTester(DicomMailService mailService, ResourceActionRegistry resources, Logger logger, Component parent) {
		this.resources = resources;
		this.mailService = mailService;
		this.logger = logger;
		this.parent = parent;
		this.entries = new ArrayList<>();
		this.running = false;
	}


	public final void addAccountServer(DicomMailAccount account, DicomMailServer server) {
		// Pairs with a null half are dropped, so every stored pair passes isComplete.
		if (account != null && server != null) {
			entries.add(new AccountServerPair(account, server));
		}
	}


	public void showConnectionTests() {

		if (!entries.isEmpty()) {

			int i = 0;
			for (AccountServerPair detail: entries) {
				detail.index = i++;
			}
			
			
			ConnectionTestThread thread = new ConnectionTestThread(this);
			DialogVisibilityListener listener = new DialogVisibilityListener(this);
			
			testConnectionDialog = createDialog();
			testConnectionDialog.addComponentListener(listener);
			testConnectionDialog.addEntries(entries);
			
			// The flag is set and the dialog filled before the thread starts, because runTests
			// skips everything while running is false and testPair writes to the dialog.
			running = true;
			thread.start();
			testConnectionDialog.setVisible(true);
		}
	}

	private TestConnectionDialog createDialog() {
		Dialog dialog = SwingUtil.getAncestorDialog(parent);
		if (dialog != null)
			return new TestConnectionDialog(dialog);
		Frame frame = SwingUtil.getComponentFrame(parent);
		return new TestConnectionDialog(frame);
	}


	void runTests() {
		for (AccountServerPair detail: entries) {
			if (running)
				testPair(detail);
		}
	}


	private void testPair(AccountServerPair detail) {
		if (detail.isComplete()) {
			// Checked again before each of the two steps, so hiding the dialog after the assign
			// step leaves out the unassign step for that pair.
			if (running) {
				testConnectionDialog.addEntry(detail);
				String message = runTest(detail, true); 
				testConnectionDialog.addEntryMessage(detail, message);
			}
			if (running) {
				testConnectionDialog.removeEntry(detail);
				String message = runTest(detail, false);
				testConnectionDialog.removeEntryMessage(detail, message);
			}
		}
	}


	private String runTest(AccountServerPair detail, boolean addServer) {

		// Starts from the success text and replaces it only if the service call throws.
		String message = resources.getText("ACCOUNT.MESSAGE.CONNECTION_TEST_OK");

		try {
			if (addServer) {
				mailService.assignAccountServer(detail.getAccount(), detail.getServer());
			}
			else {
				mailService.unassignAccountServer(detail.getAccount(), detail.getServer());
			}
		}
		catch (Throwable e) {
			
			logger.warn("Connection test failed!", e);
			
			// Only the thrown object itself is tested; its resource key picks the text, and any
			// other failure gets the generic failure text.
			if (e instanceof DicomMailTranslatableException) {
				message = resources.getText(((DicomMailTranslatableException)e).getResourceKey());
			}
			else {
				message = resources.getText("ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD");
			}
		}
		
		return message;
	}
	

	/**
	 * Follows getCause until it is null and returns that last throwable: A caused by B caused by C
	 * gives C.
	 */
	protected Throwable unwrap(Throwable t) {
		
		if (t.getCause() == null)
			return t;
		
		return unwrap(t.getCause());
	}


	private static class DialogVisibilityListener extends ComponentAdapter {
		
		private final MailServerConnectionTester tester;

		public DialogVisibilityListener(MailServerConnectionTester testConnectionDialog) {
			this.tester = testConnectionDialog;
		}

		@Override
		public final void componentHidden(ComponentEvent e) {
			// Runs when the dialog is hidden and stops the test thread at its next running check.
			tester.running = false;
		}
		
	}
	
	
	private static class ConnectionTestThread extends Thread {
		
		private final MailServerConnectionTester tester;
		
		public ConnectionTestThread(MailServerConnectionTester connectionTester) {
			super("MailServerConnectionTest");
			this.tester = connectionTester;
		}
		
		@Override
		public void run() {
			this.tester.runTests();
		}
	}
	
	
	/**
	 * Reads the account's assignments from the service and adds one pair for each enabled
	 * assignment whose server ID matches a server in mailServers. Returns true whenever the
	 * service lists any assignment, even if none produced a pair: two assignments, one disabled,
	 * add one pair and return true.
	 */
	public boolean assignServers(DicomMailAccount account, List<DicomMailServer> mailServers) throws Exception {
		
		List<DicomMailServerAssignment> serverAssignments = this.mailService.getServerAssignments(account.getJiveNetworkID());
		
		boolean hasAssignedServers = false;
		if (serverAssignments != null && !serverAssignments.isEmpty()) {
			for (DicomMailServerAssignment assignment: serverAssignments) {
				
				this.addAccountServer(account, findServer(assignment, mailServers));
				
				hasAssignedServers = true;
			}	
		}

		return hasAssignedServers;
	}


	private DicomMailServer findServer(DicomMailServerAssignment assignment, List<DicomMailServer> mailServers) {
		
		if (assignment.isEnabled()) {
			long serverId = assignment.getJiveMailServerID();
			for (DicomMailServer server: mailServers) {
				if (serverId == server.getJiveMailServerID()) {
					return server;
				}
			}
		}
		return null;
	}

}
