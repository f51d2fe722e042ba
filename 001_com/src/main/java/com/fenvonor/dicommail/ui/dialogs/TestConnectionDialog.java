/*
 * Shows the progress of mail server connection tests as a list of account and server pairs.
 * Entries, status texts and error texts are pushed in by callers. After dispose, the per-entry
 * updates are dropped rather than sent to the torn-down panel. Closing the dialog also disposes
 * it, so the disposed flag is set on either path.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.panels.ConnectionTestPanel;
import com.fenvonor.dicommail.ui.utils.MailServerConnectionTester;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.CloseableDialog;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JPanel;

public class TestConnectionDialog extends CloseableDialog {

	private static final long serialVersionUID = 1L;

	private static final String serviceName = "DicomMailService.ConnectionTest";

	protected final ResourceActionRegistry resources;

	private ConnectionTestPanel panel = null;

	/**
	 * Volatile, so updates coming from another thread see the write made in dispose.
	 */
	private volatile boolean disposed;
	
	public TestConnectionDialog(Window owner) {
		super(owner, ModalityType.DOCUMENT_MODAL);
		resources = ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false);
		initialize();
	}
	
	private void initialize() {
		ComponentNames.nameComponent(this, "DicomMailConnectionTest");
		setTitle(resources.getText("MAIL_SERVER.DIALOG.TEST_CONNECTION.TITLE"));
		bindTitle(resources, "MAIL_SERVER.DIALOG.TEST_CONNECTION.TITLE");
		// Reset before the layout is built, so the dialog starts out accepting updates.
		disposed = false;
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return serviceName;
	}

	/**
	 * Built once, on the first call from initLayout; later updates reach it through panel.
	 */
	@Override
	protected JPanel createContentPanel() {
		if (panel == null) {
			panel = new ConnectionTestPanel(resources);
		}
		return panel;
	}
	
	@Override
	protected void close() {
		super.close();
		// Disposing on close is what sets the flag, so later updates are skipped.
		dispose();
	}
	
	@Override
	public void dispose() {
		// Set before super.dispose, so updates arriving during teardown are already ignored.
		disposed = true;
		super.dispose();
	}
	
	/**
	 * Needs the panel from initLayout; unlike the other updates, this one is not skipped after
	 * dispose.
	 */
	public final void addEntries(Collection<MailServerConnectionTester.AccountServerPair> entries) {
		panel.setConnections(entries);
	}
	
	/**
	 * Each method below checks the flag first and does nothing once the dialog is disposed.
	 */
	public final void addEntry(MailServerConnectionTester.AccountServerPair entry) {
		if (!disposed) {
			panel.addConnection(entry);
		}
	}
	
	public final void removeEntry(MailServerConnectionTester.AccountServerPair entry) {
		if (!disposed) {
			panel.removeConnection(entry);
		}
	}
	
	public final void addEntryMessage(MailServerConnectionTester.AccountServerPair entry, String message) {
		if (!disposed) {
			// Shows the message as the entry's normal status.
			panel.setConnectionStatus(entry, message);
		}
	}
	
	/**
	 * Shows the message through the panel's error display for that entry.
	 */
	public final void removeEntryMessage(MailServerConnectionTester.AccountServerPair entry, String message) {
		if (!disposed) {
			panel.setConnectionError(entry, message);
		}
	}
}
