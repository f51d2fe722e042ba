/*
 * Shows the network list on the left and, on the right, a read-only assignment panel above a mail
 * server list for the selected network. Callers push data in through setCertificates,
 * setMailServers and setNetworks. Selecting a network fetches its certificate and server
 * assignments from the mail service and hands them to both right-hand panels. The buttons and a
 * double click on the list call back into this panel through small helper classes. Add and edit
 * share one dialog that is built on first use and reopened where it was last placed.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.NetworkDialog;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusSplitPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.list.TransformedList;
import com.fenvonor.jiveX.tools.swing.actions.list.Transformer2;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

public class NetworkPanel extends BasePanel {
	private static final long serialVersionUID = 1L;
	private final DicomMailService mailService;
	private final Logger logger;
	private final ErrorHandler errorHandler;

	/**
	 * Certificates supplied by setCertificates; they are passed to the detail panel and dialog
	 * together with each network's own assigned certificates.
	 */
	private List<DicomMailCertificate> certificates;
	private List<DicomMailServer> mailServers;
	/**
	 * Set on every selection change; setNetworks reselects it after a reload, and setMailServers
	 * redraws with it and the assignments below.
	 */
	private DicomMailNetwork selectedNetwork;
	private List<DicomMailServerAssignment> selectedNetworkAssignments;

	private AssignmentPanel networkDetailPanel;
	private MailServerListPanel mailServerPanel;
	private TransformedList<DicomMailNetwork> networkList;
	/**
	 * Built on first use in showNetworkDialog and reused afterwards.
	 */
	private NetworkDialog networkDialog;
	/**
	 * Null until the dialog has been shown once; it is passed to showDialog so the dialog reopens
	 * at its last position.
	 */
	private Point dialogLocation;

	/**
	 * Renders each list entry as its display name, or null for a null entry.
	 */
	private static class NetworkLabelProvider implements Transformer2<DicomMailNetwork> {
		@Override
		public Object transform(DicomMailNetwork network) {
			if (network != null) {
				return network.getDisplayName();
			}
			return null;
		}

	}

	public NetworkPanel(DicomMailService aMailService, ResourceActionRegistry aComponentFactory, Logger aLogger) {
		super(aComponentFactory);
		mailService = aMailService;
		logger = aLogger;
		errorHandler = new ErrorHandler(this, aComponentFactory.getResourceManager(), "ACCOUNT.NETWORK_DIALOG.TITLE");
		// initLayout creates networkList, networkDetailPanel and mailServerPanel, which the other
		// methods use, so it runs before the constructor returns.
		initLayout();
	}

	private void initLayout() {
		VisusSplitPane splitPane = new VisusSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setResizeEnabled(true);

		splitPane.setLeftComponent(createNetworkListPanel());
		splitPane.setRightComponent(createMailServerPanel());

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	private Component createNetworkListPanel() {
		JPanel listPanel = ComponentFactory.createTitledPanel("ACCOUNT.BORDER.NETWORK_LIST");

		// createNetworkList also stores the list in the networkList field, which this local
		// shadows.
		TransformedList<DicomMailNetwork> networkList = createNetworkList();
		WheelScrollPane scrollPane = new WheelScrollPane(networkList);
		listPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = ConstraintsFactory.createConstraints(0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		// Weighty 1 lets the scrolling list take the spare height of the panel.
		constraints.weighty = 1.0;
		listPanel.add(scrollPane, constraints);

		GridBagConstraints constraints2 = ConstraintsFactory.createButtonConstraints(0, 1);
		constraints2.fill = GridBagConstraints.HORIZONTAL;
		constraints2.weightx = 1.0;
		listPanel.add(createNetworkButtons(), constraints2);

		return listPanel;
	}

	private DirtyAwarePanel createNetworkButtons() {
		DirtyAwarePanel buttons = new DirtyAwarePanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		addActionButton(buttons, createAddAction());
		addActionButton(buttons, createEditAction());
		addActionButton(buttons, createDeleteAction());

		return buttons;
	}

	private Component createMailServerPanel() {
		DirtyAwarePanel container = new DirtyAwarePanel(new GridBagLayout());

		JPanel mailServerContainer = ComponentFactory.createTitledPanel("ACCOUNT.BORDER.NETWORK_MAIL_SERVER");

		networkDetailPanel = new AssignmentPanel(mailService, ComponentFactory, logger);
		// Here the detail panel only displays the selection; changes are made through the dialog.
		networkDetailPanel.setReadOnly();

		mailServerPanel = new MailServerListPanel(mailService, ComponentFactory, logger);

		mailServerContainer.setLayout(new BorderLayout());
		mailServerContainer.add(mailServerPanel, BorderLayout.CENTER);

		GridBagConstraints gc1 = new GridBagConstraints();
		gc1.fill = GridBagConstraints.HORIZONTAL;
		gc1.weightx = 1;
		gc1.gridy = 0;
		gc1.gridx = 0;
		container.add(networkDetailPanel, gc1);

		GridBagConstraints gc2 = new GridBagConstraints();
		// Only this row has vertical weight, so the server list absorbs height changes while the
		// detail row fills just the width.
		gc2.fill = GridBagConstraints.BOTH;
		gc2.weightx = 1;
		gc2.weighty = 1;
		gc2.gridy = 1;
		gc2.gridx = 0;
		container.add(mailServerContainer, gc2);

		return container;
	}

	private TransformedList<DicomMailNetwork> createNetworkList() {
		networkList = new TransformedList<DicomMailNetwork>(new NetworkLabelProvider());
		ComponentNamer.setListName(networkList, "Networks");
		// Single selection matches the handlers, which each act on one selected item.
		networkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		networkList.getSelectionModel().addListSelectionListener(new NetworkSelectionListener(this));
		networkList.addMouseListener(new NetworkMouseListener(this));
		return networkList;
	}

	private final ActionBase createAddAction() {
		ActionBase action = new AddNetworkAction(this, "ACCOUNT.BUTTON.NETWORK_ADD");
		return action;
	}

	private ActionBase createEditAction() {
		ActionBase action = new EditNetworkAction(this, "ACCOUNT.BUTTON.NETWORK_EDIT");
		return action;
	}

	private final ActionBase createDeleteAction() {
		ActionBase action = new DeleteNetworkAction(this, "ACCOUNT.BUTTON.NETWORK_DELETE");
		return action;
	}

	protected void onNetworkSelectionChanged() {
		DicomMailNetwork network = getSelectedNetwork();
		List<DicomMailCertificate> selectedCertificates = null;
		List<DicomMailServerAssignment> serverAssignments = null;

		if (network != null) {
			long netId = network.getJiveNetworkID();
			// If the certificate fetch succeeds and the server fetch fails, certificates are still
			// shown while the server assignments stay null.
			try {
				selectedCertificates = mailService.getNetworkCertificateAssignments(netId);
				serverAssignments = mailService.getServerAssignments(netId);
			} catch (Exception e) {
				logger.error("Failed to get network detail information!", e);
				errorHandler.showError(e, "ACCOUNT.MESSAGE.ERROR_GET_NETWORKINFORMATION");
			}
		}

		// Stored even after a failed fetch, so a later setMailServers redraws with this network
		// and whatever assignments were loaded.
		selectedNetwork = network;
		selectedNetworkAssignments = serverAssignments;
		networkDetailPanel.loadNetwork(network, certificates, selectedCertificates);
		mailServerPanel.setData(mailServers, network, serverAssignments);
		// Edit and delete are enabled only while a network is selected.
		updateButtonStates();
	}

	protected void onAddNetwork() {
		// A null network skips the certificate fetch and loads the dialog without a network.
		showNetworkDialog(null);
	}

	protected void onEditNetwork() {
		showNetworkDialog(getSelectedNetwork());
	}

	protected void onDeleteNetwork() {
		DicomMailNetwork network = getSelectedNetwork();
		if (network != null) {
			// Wraps the single selection in a one-element list for the batch delete call.
			List<DicomMailNetwork> lst = Arrays.asList(network);
			try {
				mailService.deleteNetworks(lst);
			} catch (Exception e) {
				logger.error("Failed to delete network detail information!", e);
				errorHandler.showError(e, "ACCOUNT.MESSAGE.DELETE_ERROR_NETWORK");
			}
		}
	}

	private DicomMailNetwork getSelectedNetwork() {
		return networkList.getSelectedItem();
	}

	private void showNetworkDialog(DicomMailNetwork network) {
		try {
			if (networkDialog == null) {
				try {
					// Document-modal, owned by the window that contains this panel.
					networkDialog = new NetworkDialog(SwingUtil.getParentWindow(this), Dialog.ModalityType.DOCUMENT_MODAL, mailService);
				} catch (Exception e) {
					throw asException(e);
				}
			}

			List<DicomMailCertificate> networkCertificates = null;

			// Only an existing network has certificates to fetch; if that fetch fails, an error is
			// shown and the dialog is not opened.
			if (network != null) {
				long netId = network.getJiveNetworkID();
				try {
					networkCertificates = mailService.getNetworkCertificateAssignments(netId);
				} catch (Exception e) {
					logger.error("Failed to get network detail information!", e);
					errorHandler.showError(e, "ACCOUNT.MESSAGE.ERROR_GET_NETWORKINFORMATION");
					return;
				}
			}

			networkDialog.loadNetwork(network, certificates, networkCertificates);
			networkDialog.showDialog(true, dialogLocation);
			// On result code 1 the network returned by the dialog is selected in the list and
			// scrolled into view.
			if (networkDialog.getResultCode() == 1) {
				DicomMailNetwork result = networkDialog.getNetwork();
				try {
					if (result != null) {
						networkList.setSelectedValue(result, true);
					}
				} catch (Exception e) {
					throw asException(e);
				}
			}
			// Recorded whatever the result code, so the next open reuses this position; the early
			// return above skips it.
			dialogLocation = networkDialog.getBounds().getLocation();

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private void updateButtonStates() {
		boolean selected = getSelectedNetwork() != null;
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_EDIT", selected);
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_DELETE", selected);
	}

	public final void setCertificates(List<DicomMailCertificate> certificates) {
		this.certificates = certificates;
		// A visible dialog gets the new list at once; otherwise the field is passed on the next
		// loadNetwork call.
		if (networkDialog != null && networkDialog.isVisible()) {
			networkDialog.setCertificates(certificates);
		}
	}

	public final void setMailServers(List<DicomMailServer> servers) {
		mailServers = servers;
		// Redraws with the current selection and its assignments, so a server change shows without
		// reselecting.
		mailServerPanel.setData(servers, selectedNetwork, selectedNetworkAssignments);
	}

	public final void setNetworks(List<DicomMailNetwork> networks) {
		// Captured first because clearing the list may fire the selection listener, which would
		// overwrite selectedNetwork.
		final DicomMailNetwork previous = selectedNetwork;
		networkList.clear();
		// A null argument leaves the list empty and skips reselection.
		if (networks != null) {
			networkList.addAll(networks);
			if (previous != null) {
				networkList.setSelectedValue(previous, true);
			}
		}
		// The selection may have changed during the reload, so the edit and delete states are
		// refreshed.
		updateButtonStates();
	}

	private static Exception asException(Exception e) {
		return e;
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
