/*
 * Swing panel for browsing mail networks and managing them through a dialog. The left side holds a
 * single-selection network list and add/edit/delete buttons. The right side stacks a read-only
 * NetworkConfigPanel above a MailServerPanel2. Picking a network asks the controller for its
 * certificate and server assignments. It then passes them, with the cached certificates and mail
 * servers, to those two panels. Outside code feeds data in through setCertificates, setMailServers
 * and setNetworks, and setNetworks tries to re-select the network that was shown before.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.NetworkDialog;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.list.SelectableItemList;
import com.fenvonor.jiveX.tools.swing.actions.list.Mapper;
import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NetworkPanel extends AbstractActionPanel {
	
	private static final long serialVersionUID = 1L;
	
	private final DicomMailService controller;
	private final Logger logger;
	private final MessageBox errorHandler;
	
	/**
	 * Both lists stay null until their setter runs, and they are passed to the child panels and
	 * the dialog as they are.
	 */
	private List<DicomMailCertificate> certificates;
	private List<DicomMailServer> mailServers;
	/**
	 * The shown network and its server assignments, kept so setMailServers can redraw with the
	 * current selection and setNetworks can restore it.
	 */
	private DicomMailNetwork network;
	private List<DicomMailServerAssignment> assignments;
	
	private NetworkConfigPanel assignmentPanel;
	private MailServerPanel2 mailServerPanel;
	private SelectableItemList<DicomMailNetwork> networkList;
	/**
	 * The dialog is created on first use and then reused. dialogLocation stays null until the
	 * dialog has been shown once.
	 */
	private NetworkDialog networkDialog;
	private Point dialogLocation;
	
	public NetworkPanel(DicomMailService controller, ResourceActionRegistry resources, Logger logger) {
		super(resources);
		this.controller = controller;
		this.logger = logger;
		this.errorHandler = new MessageBox(this, resources.getResourceManager(), "ACCOUNT.NETWORK_DIALOG.TITLE");
		initLayout();
	}

	private void initLayout() {
		ScalingSplitPane splitPane = new ScalingSplitPane(SwingConstants.VERTICAL);
		splitPane.setLayoutEnabled(true);
		splitPane.setLeftComponent(createNetworkListPanel());
		splitPane.setRightComponent(createServerPanel());

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}
	
	private Component createNetworkListPanel() {
		JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.NETWORK_LIST");
		SelectableItemList<DicomMailNetwork> list = createNetworkList();
		WheelScrollPane scrollPane = new WheelScrollPane(list);
		
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc;
		
		// Only the list cell gets vertical weight, so extra height goes to the list and the button
		// row keeps its preferred height.
		gbc = GridBagLayouts.createCell(0, 0);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		panel.add(scrollPane, gbc);
		
		gbc = GridBagLayouts.createCell(0, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		panel.add(createNetworkButtons(), gbc);

		return panel;
	}
	
	private DirtyAwarePanel createNetworkButtons() {
		DirtyAwarePanel buttonPanel;
		
		buttonPanel = new DirtyAwarePanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		addAction(buttonPanel, createAddAction());
		addAction(buttonPanel, createEditAction());
		addAction(buttonPanel, createDeleteAction());
		
		return buttonPanel;
	}
	
	private Component createServerPanel() {
		DirtyAwarePanel content = new DirtyAwarePanel(new GridBagLayout());
		JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.NETWORK_MAIL_SERVER");

		assignmentPanel = new NetworkConfigPanel(controller, resources, logger);
		// Certificate assignments are only displayed here; changes are made through NetworkDialog.
		assignmentPanel.disableEditing();
		mailServerPanel = new MailServerPanel2(controller, resources, logger);
				
		panel.setLayout(new BorderLayout());
		panel.add(mailServerPanel, BorderLayout.CENTER);
		
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		content.add(assignmentPanel, gbc);
				
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridy = 1;
		gbc.gridx = 0;
		content.add(panel, gbc);

		return content;
	}
	
	private SelectableItemList<DicomMailNetwork> createNetworkList() {
		networkList = new SelectableItemList<DicomMailNetwork>(new NetworkLabelProvider());
		ComponentNames.nameList(networkList, "Networks");
		networkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Intermediate events are skipped so that dragging the selection does not cause repeated
		// controller lookups.
		networkList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					onNetworkSelected();
			}
		});
		networkList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double-click edits the selected network. With nothing selected, onEdit
				// passes null, which is the same path as adding.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1)
					onEdit();
			}
		});
		return networkList;
	}
	
	private final BaseAction createAddAction() {
		return new BaseAction("ACCOUNT.BUTTON.NETWORK_ADD") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				onAdd();
			}
		};
	}

	private BaseAction createEditAction() {
		return new BaseAction("ACCOUNT.BUTTON.NETWORK_EDIT") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				onEdit();
			}
		};
	}

	private final BaseAction createDeleteAction() {
		return new BaseAction("ACCOUNT.BUTTON.NETWORK_DELETE") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				onDelete();
			}
		};
	}
	
	
	/**
	 * With no selection both lookups are skipped and the panels are loaded with null. If a lookup
	 * fails, the error is logged and shown, and the panels still get the network with whichever
	 * assignment lists were fetched before the failure.
	 */
	protected void onNetworkSelected() {
		final DicomMailNetwork nw = getSelectedNetwork();
		List cassg = null;
		List<DicomMailServerAssignment> sassg = null;
		
		if (nw != null) {
			final long id = nw.getJiveNetworkID();
			try {
				cassg = controller.getNetworkCertificateAssignments(id);
				sassg = controller.getServerAssignments(id);
				
			} catch (Exception e) {
				logger.error("Failed to get network detail information!", e);
				errorHandler.showErrorDialog(e, "ACCOUNT.MESSAGE.ERROR_GET_NETWORKINFORMATION");
			}
		}

		// The fields are updated before the panels, so a later setMailServers call redraws with
		// this same network and these assignments.
		network = nw;
		assignments = sassg;
		assignmentPanel.loadNetwork(nw, certificates, cassg);
		mailServerPanel.setData(mailServers, nw, assignments);
		updateButtons();
	}
	
	protected void onAdd() {
		showNetworkDialog(null);
	}
	
	protected void onEdit() {
		showNetworkDialog(getSelectedNetwork());
	}
	
	/**
	 * Only the selected network is deleted, wrapped in a one-element list. This method leaves
	 * networkList untouched, so the entry disappears only once setNetworks supplies a new list.
	 */
	protected void onDelete() {
		DicomMailNetwork nw = getSelectedNetwork();
		if (nw != null) {
			final List<DicomMailNetwork> networks = Arrays.asList(nw);
			try {
				controller.deleteNetworks(networks);
				
			} catch (Exception e) {
				logger.error("Failed to delete network detail information!", e);
				errorHandler.showErrorDialog(e, "ACCOUNT.MESSAGE.DELETE_ERROR_NETWORK");
			}
		}
	}
	
	private DicomMailNetwork getSelectedNetwork() {
		return networkList.getSelectedItem();
	}
	
	/**
	 * A null network opens the dialog for a new entry. The parent window is looked up only when
	 * the dialog is first created.
	 */
	private void showNetworkDialog(DicomMailNetwork nw) {
		if (networkDialog == null)
			networkDialog = new NetworkDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL, controller);
		
		List assgs = null;
		if (nw != null) {
			final long id = nw.getJiveNetworkID();
			try {
				assgs = controller.getNetworkCertificateAssignments(id);
				
			} catch (Exception e) {
				logger.error("Failed to get network detail information!", e);
				errorHandler.showErrorDialog(e, "ACCOUNT.MESSAGE.ERROR_GET_NETWORKINFORMATION");
				// If the lookup fails, the dialog is not opened at all, so it never shows a
				// network without its certificate assignments.
				return;
			}
		}
		
		// For a new network both nw and assgs are null.
		networkDialog.setData(nw, certificates, assgs);
		networkDialog.setVisibleAt(true, dialogLocation);
		
		// The dialog's network is selected in the list only when getResult returns 1 and the
		// dialog supplies a network.
		if (networkDialog.getResult() == 1) {
			final DicomMailNetwork network = networkDialog.getNetwork();
			if (network != null)
				networkList.setSelectedValue(network, true);
		}
		
		// The closing position is remembered, so the next open appears where the user left the
		// dialog. The very first open passes null.
		dialogLocation = networkDialog.getBounds().getLocation();
	}
	
	private void updateButtons() {
		final boolean sel = getSelectedNetwork() != null;
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_EDIT", sel);
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_DELETE", sel);
	}
	
	
	/**
	 * An open dialog is updated right away. A hidden dialog gets the new list through setData the
	 * next time it is shown.
	 */
	public final void setCertificates(List<DicomMailCertificate> certs) {
		certificates = certs;
		if (networkDialog != null && networkDialog.isVisible())
			networkDialog.setCertificates(certs);
	}
	
	public final void setMailServers(List<DicomMailServer> servers) {
		mailServers = servers;
		// The current network and assignments are reused, so the right-hand panel keeps showing
		// the same selection with the new server list.
		mailServerPanel.setData(servers, network, assignments);
	}
	
	/**
	 * The list is rebuilt from scratch, and a null argument leaves it empty. The previously shown
	 * network is looked up by value in the new list, so it is re-selected only if an equal item is
	 * present.
	 */
	public final void setNetworks(List<DicomMailNetwork> networks) {
		final DicomMailNetwork previous = network;
		networkList.clear();
		if (networks != null) {
			networkList.addAll(networks);
			if (previous != null)
				networkList.setSelectedValue(previous, true);
		}
		updateButtons();
	}
	
	
	/**
	 * Each list entry shows the network's display name, and a null item gets a null label.
	 */
	private static class NetworkLabelProvider implements Mapper<DicomMailNetwork> {
		@Override
		public Object map(DicomMailNetwork obj) {
			return obj != null ? obj.getDisplayName() : null;
		}
	}
}
