/*
 * Lists the mail servers for one network in a table and lets the user reorder, add, edit and
 * delete them. setData supplies the servers, network and assignments. updateButtonStates, called
 * from setData and on every selection change, enables New when a network is set, Edit and Delete
 * when a row is selected, and the move buttons when that row has an assignment. Reordering
 * renumbers the assignments 1 to n in memory and restores the old numbers if saving throws. One
 * MailServerDialog is created on first use, reused for adding and editing, and remembers its last
 * position until dispose.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.MailServerDialog;
import com.fenvonor.dicommail.ui.model.MailServerTableModel;
import com.fenvonor.dicommail.ui.model.MailServerTableModel.MailServerRow;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dialog;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MailServerListPanel extends TablePanel<MailServerTableModel, MailServerRow> {
	private static final long serialVersionUID = 1L;

	private final DicomMailService configuration;

	private final Logger logger;

	/**
	 * Full server list as given to setData; it is handed to the dialog each time it opens.
	 */
	private List<DicomMailServer> servers;
	/**
	 * A null network means the table is shown empty and only row-independent state applies.
	 */
	private DicomMailNetwork network;
	
	private MailServerDialog serverDialog;
	/**
	 * Null until the dialog has been shown once; after that it holds the position where the dialog
	 * was last closed.
	 */
	private Point dialogLocation;

	/**
	 * Sorts assignments by ascending order number. The same reference or two nulls compare equal,
	 * and a null sorts after any non-null.
	 */
	private static class ServerOrderComparator implements Comparator<DicomMailServerAssignment> {
		@Override
		public int compare(DicomMailServerAssignment a1, DicomMailServerAssignment a2) {
			if (a1 == a2) {
				return 0;
			}

			if (a1 == null) {
				return 1;
			}

			if (a2 == null) {
				return -1;
			}

			// For example, order numbers 2 and 5 give -3, so 2 sorts first.
			return a1.getOrderNumber() - a2.getOrderNumber();
		}
	}

	public MailServerListPanel(DicomMailService configuration, ResourceActionRegistry resources,Logger logger) {
		super(resources, new MailServerTableModel(resources, configuration, logger));

		this.configuration = configuration;
		this.logger = logger;

		initialize();
	}

	private void initialize() {
		addListeners();
		addButtons();

		tableModel.setShowHorizontalLines(false);
		tableModel.setShowVerticalLines(false);

		tableModel.getTable().getSelectionModel().addListSelectionListener(new ServerSelectionListener(this));
		ComponentNamer.setTableName(tableModel.getTable(), "MailServers");
	}

	private void addListeners() {
		tableModel.getTable().addMouseListener(new ServerDoubleClickListener(this));
	}

	private void addButtons() {
		addButton(createMoveUpAction());
		addButton(createMoveDownAction());
		addButton(createNewAction());
		addButton(createEditAction());
		addButton(createDeleteAction());
	}

	private ActionBase createMoveUpAction() {
		return new MoveUpAction(this, "MAIL_SERVER.BUTTON.MOVE_UP");
	}

	private ActionBase createMoveDownAction() {
		return new MoveDownAction(this, "MAIL_SERVER.BUTTON.MOVE_DOWN");
	}

	private ActionBase createNewAction() {
		return new NewServerAction(this, "MAIL_SERVER.BUTTON.NEW");
	}

	private ActionBase createEditAction() {
		return new EditServerAction(this, "MAIL_SERVER.BUTTON.EDIT");
	}

	private ActionBase createDeleteAction() {
		return new DeleteServerAction(this, "MAIL_SERVER.BUTTON.DELETE");
	}

	/**
	 * Rows without an assignment have no place in the order and are ignored.
	 */
	protected void moveUp() {
		final MailServerRow row = tableModel.getSelectedItem();
		if ((row == null) || (row.assignment == null)) {
			return;
		}

		moveEntry(row, true);
	}

	protected void moveDown() {
		final MailServerRow row = tableModel.getSelectedItem();
		if ((row == null) || (row.assignment == null)) {
			return;
		}

		moveEntry(row, false);
	}

	/**
	 * Swaps the row's assignment with its neighbour in sorted order and then renumbers all of them
	 * from 1. For example, A=1, B=3, C=4 with B moved up becomes B, A, C numbered 1, 2, 3.
	 * previousOrder records 3, 1, 4 by the new positions, so a rollback gives each object its own
	 * old number back. The first entry cannot move up and the last cannot move down; in those
	 * cases nothing is saved.
	 */
	private void moveEntry(MailServerRow row, boolean up) {
		final List<DicomMailServerAssignment> assignments = getSortedAssignments();

		int index = assignments.indexOf(row.assignment);
		boolean valid = false;

		if (up == true) {
			if (index > 0) {
				Collections.swap(assignments, (index - 1), index);
				valid = true;
			}
		} else {
			if ((index + 1) < assignments.size()) {
				Collections.swap(assignments, (index + 1), index);
				valid = true;
			}
		}

		if (valid == true) {
			// The old numbers are captured after the swap, index by index in the new order, which
			// is the order saveOrder walks when it restores them.
			final int[] previousOrder = new int[assignments.size()];
			for (int i = 0; i < assignments.size(); ++i) {
				DicomMailServerAssignment assignment = assignments.get(i);
				previousOrder[i] = assignment.getOrderNumber();
				assignment.setOrderNumber(i + 1);
			}

			saveOrder(assignments, previousOrder);
		}
	}

	private List<DicomMailServerAssignment> getSortedAssignments() {
		final List<MailServerRow> rows = tableModel.getItems();

		// Only rows that carry an assignment are collected; server-only rows take no part in the
		// ordering.
		final List<DicomMailServerAssignment> assignments = new LinkedList<>();
		for (MailServerRow row : rows) {
			if (row.assignment != null) {
				assignments.add(row.assignment);
			}
		}

		Collections.sort(assignments, new ServerOrderComparator());

		return assignments;
	}

	/**
	 * Sends the renumbered list to the service and then tells the table model its data changed. If
	 * the service throws, the in-memory order numbers are reset from previousOrder, so the objects
	 * match what was last stored.
	 */
	private void saveOrder(List<DicomMailServerAssignment> assignments, int[] previousOrder) {
		try {
			configuration.updateServerAssignmentSortOrder(assignments);
			model.fireTableDataChanged();

		} catch (Exception e) {
			for (int i = 0; i < assignments.size(); ++i) {
				assignments.get(i).setOrderNumber(previousOrder[i]);
			}
			logger.error("Failed to save the mail server sort order!", e);
			ErrorHandler.showMessage(this, resources.getResourceManager(),
					"MAIL_SERVER.MESSAGE.ERROR_SAVE_CONFIG", "MAIL_SERVER.DIALOG.TITLE",
					0);
		}
	}

	protected void onSelectionChanged() {
		updateButtonStates();
	}

	/**
	 * Opens the shared dialog with a null server; the result is saved through updateServer, in the
	 * same way as an edit.
	 */
	protected void addServer() {
		DicomMailServer server = null;
		showServerDialog(server);
	}

	/**
	 * Rows whose server is null are not opened.
	 */
	protected void editServer() {
		final MailServerRow row = tableModel.getSelectedItem();
		if (row != null) {
			final DicomMailServer server = row.server;
			if (server != null) {
				showServerDialog(server);
			}
		}
	}

	/**
	 * Confirmation reply 0 proceeds. The selected rows' servers are deleted in one service call,
	 * and a failure is logged and shown.
	 */
	protected void deleteServers() {
		List<MailServerRow> rows = tableModel.getSelectedItems();
		if (rows.isEmpty()) {
			return;
		}

		int result = ErrorHandler.showConfirm(this, resources.getResourceManager(),
				"ACCOUNT.MESSAGE.DELETE_ACCOUNTS", "MAIL_SERVER.DIALOG.TITLE",
				2, false);
		if (result == 0) {
			List<DicomMailServer> servers = toServers(rows);

			try {
				configuration.deleteServers(servers);
			} catch (Exception e) {
				logger.error("Failed to delete the mail server configuration!", e);
				ErrorHandler.showMessage(this, resources.getResourceManager(),
						"MAIL_SERVER.MESSAGE.ERROR_DELETE_CONFIG", "MAIL_SERVER.DIALOG.TITLE",
						0);
			}
		}
	}

	/**
	 * Keeps row order and passes row.server unchanged, including null.
	 */
	private List<DicomMailServer> toServers(List<MailServerRow> rows) {
		List<DicomMailServer> servers = new ArrayList<>(rows.size());
		for (MailServerRow row : rows) {
			servers.add(row.server);
		}

		return servers;
	}

	/**
	 * The cached dialog is disposed and cleared before the base class disposes the panel.
	 */
	@Override
	public void dispose() {
		SwingUtil.dispose(serverDialog);
		serverDialog = null;
		
		super.dispose();
	}

	/**
	 * Sets the server list before the server, then shows the dialog at its last position. A result
	 * of 1 saves the value returned by the dialog; any other result saves nothing.
	 */
	private final void showServerDialog(DicomMailServer server) {
		if (serverDialog == null) {
			serverDialog = new MailServerDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);
		}
		
		serverDialog.setServers(servers);
		serverDialog.setServer(server);
		serverDialog.setVisible(true, dialogLocation);

		if (serverDialog.getResult() == 1) {
			DicomMailServer updatedServer = serverDialog.getValue();
			try {
				configuration.updateServer(updatedServer);
			} catch (Exception e) {
				logger.error("Failed to save the mail server configuration!", e);
				ErrorHandler.showMessage(this, resources.getResourceManager(),
						"MAIL_SERVER.MESSAGE.ERROR_SAVE_CONFIG", "MAIL_SERVER.DIALOG.TITLE",
						0);
			}
		}

		// Stored even when the user cancels, so the next open reuses the position.
		dialogLocation = serverDialog.getBounds().getLocation();
	}

	public void setData(List<DicomMailServer> servers, DicomMailNetwork network,
			List<DicomMailServerAssignment> assignments) {
		
		this.network = network;
		this.servers = servers;
		// Without a network the model gets an empty server list and null network and assignments,
		// so the table shows no rows.
		if (network != null) {
			model.setData(servers, network, assignments);
		} else {
			List<DicomMailServer> noServers = Collections.emptyList();
			model.setData(noServers, null, null);
		}
		
		// Keeps an already created dialog's server list in step with the new data.
		if (serverDialog != null) {
			serverDialog.setServers(servers);
		}

		updateButtonStates();
	}

	private void updateButtonStates() {
		// Move up and Move down require an assignment; Edit and Delete require only a selected
		// row, and New requires only a network.
		boolean isNetworkSelected = ((network != null));

		boolean isRowSelected = false;
		boolean isMailSelected = false;
		if (isNetworkSelected == true) {
			MailServerRow row = tableModel.getSelectedItem();
			if (row != null) {
				DicomMailServerAssignment assignment = row.assignment;
				isRowSelected = true;

				if (assignment != null) {
					isMailSelected = true;
				}
			}
		}

		setActionEnabled("MAIL_SERVER.BUTTON.MOVE_UP", isMailSelected);
		setActionEnabled("MAIL_SERVER.BUTTON.MOVE_DOWN", isMailSelected);
		setActionEnabled("MAIL_SERVER.BUTTON.NEW", isNetworkSelected);
		setActionEnabled("MAIL_SERVER.BUTTON.EDIT", isRowSelected);
		setActionEnabled("MAIL_SERVER.BUTTON.DELETE", isRowSelected);
	}

	/**
	 * Actions not present in the registry are skipped without error.
	 */
	private void setActionEnabled(String actionName, boolean isEnabled) {
		if (resources.hasAction(actionName)) {
			resources.getAction(actionName).setEnabled(isEnabled);
		}
	}
}
