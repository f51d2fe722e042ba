/*
 * Swing panel that lists the mail addresses of one participant in an upper table and, for the
 * selected address, the account assignments in a lower table. The setters for networks, accounts
 * and certificates only store lookup lists. setParticipantDetails then runs reload, which fetches
 * the participant's addresses from the controller, rebuilds the participant's contact list,
 * recomputes the networks still open for a new address, and refreshes the table and the button
 * states. Selecting a row drives which actions are enabled and what the access table shows. New
 * and Edit share one lazily created dialog that reopens where it was last closed.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.AddressDialog;
import com.fenvonor.dicommail.ui.model.ContactAddressTableModel;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.ContactAccount;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.MailTarget;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.dicommail.ui.utils.RecipientInfo;
import com.fenvonor.dicommail.utils.DicomMailNetworkUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ParticipantAddressesPanel extends AbstractActionPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Service behind every data change: deleting, saving and loading addresses, the busy and ready
     * flags, and the helper that creates send jobs.
     */
    protected final DicomMailService controller;
    protected final Logger logger;

    /**
     * Networks offered in the dialog for a new address, meaning networks that have accounts and
     * where the participant has no address yet. fillAvailableNetworks rebuilds this list in place,
     * and when it is empty the New action is disabled.
     */
    protected final ArrayList<DicomMailNetwork> networks;
    protected final MessageBox errorReporter;

    /**
     * The three lists below are set from outside and are only read when reload, the dialog or the
     * access table next use them.
     */
    protected List<DicomMailCertificate> certificates;
    protected List<DicomMailNetwork> allNetworks;
    protected List<DicomMailAccount> accounts;

    /**
     * Stays null until setParticipantDetails is called; while it is null, updateButtonStates keeps
     * every participant-dependent action disabled.
     */
    protected DicomMailParticipantDetails participantDetails;

    protected AddressDialog addressDialog;
    /**
     * Last screen position of the dialog, stored after each close; null before the first use.
     */
    protected Point dialogLocation;

    protected VisusTableViewer<RecipientInfo> addressTable;
    protected final ContactAddressTableModel addressTableModel;

    protected VisusTableViewer<ContactAccount> accessTable;
    protected final ParticipantTableModel accessTableModel;

    /**
     * The table models are built before initLayout because the panel builders wrap these existing
     * models in table viewers.
     */
    public ParticipantAddressesPanel(
            DicomMailService controller, ResourceActionRegistry actionManager, Logger logger
    ) {
        super(actionManager);

        IconResourceManager irm = actionManager.getResourceManager();

        this.controller = controller;
        this.logger = logger;
        this.networks = new ArrayList<>(0);

        this.errorReporter = new MessageBox(this, actionManager.getResourceManager(), "PARTICIPANT.ADDRESS_DIALOG.TITLE");

        this.addressTableModel = new ContactAddressTableModel(irm);
        this.accessTableModel = new ParticipantTableModel(irm, logger, controller);

        initLayout();
    }

    /**
     * Disposes the shared dialog, if one was created, and releases both table viewers.
     */
    @Override
    public void cleanup() {
        SwingUtil.disposeDialog(addressDialog);
        if (addressTable != null) addressTable.destroy();
        if (accessTable != null) accessTable.destroy();
    }

    private void initLayout() {
        setLayout(new BorderLayout());

        add(createContentPanel(), BorderLayout.CENTER);

        // Runs once the content exists; with no participant yet, all address actions start
        // disabled.
        updateButtonStates();
    }

    private Component createContentPanel() {
        DirtyAwarePanel panel = new DirtyAwarePanel(new GridBagLayout());
        // Address section on row 0 and the access section below it on row 1, both filling their
        // cells.
        panel.add(createAddressPanel(), GridBagLayouts.createFilledCellNoInsets(0, 0));
        panel.add(createAccessPanel(), GridBagLayouts.createFilledCellNoInsets(0, 1));

        return panel;
    }

    private JPanel createAddressPanel() {
        // create the table
        VisusJTable table = new VisusJTable();
        // 300x120 is applied as size, preferred size and minimum size, so the layout cannot
        // squeeze the scroll pane below it.
        Dimension d = new Dimension(300, 120);
        ComponentNames.nameTable(table, "Addresses");

        // put the table in a scroll pane and set size
        WheelScrollPane sp = new WheelScrollPane(table);
        sp.setSize(d);
        sp.setPreferredSize(d);
        sp.setMinimumSize(d);

        addressTable = new VisusTableViewer<>(table, addressTableModel, getLocale());
        // Sorting and column reordering are turned off, and single selection means
        // getSelectedElement always refers to at most one row.
        addressTable.setSortable(false);
        addressTable.getTable().getTableHeader().setReorderingAllowed(false);
        addressTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addressTable.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent e) {
                // A double click goes through editAddress, which does nothing when no row is
                // selected.
                if (e.getClickCount() == 2) editAddress();
            }
        });
        addressTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onAddressSelectionChanged();
            }
        });

        // create the enclosing panel
        JPanel p = resources.createBorderPanel("PARTICIPANT.BORDER.DICOM_MAIL_ADDRESSES");
        p.setLayout(new GridBagLayout());
        p.add(sp, GridBagLayouts.createFilledCell(0, 0));
        p.add(createAddressButtons(), GridBagLayouts.createAnchoredCell(0, 1));

        return p;
    }

    private JPanel createAddressButtons() {
        DirtyAwarePanel panel = new DirtyAwarePanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        // The busy check runs only once, while the buttons are built: if the controller is busy
        // then, the update and test-transfer buttons are never added to this panel.
        if (!controller.isBusy()) {
            addAction(panel, createUpdateSetAction());
            addAction(panel, createUpdateRemoveAction());
            addAction(panel, createTestTransferAction());
        }

        addAction(panel, createNewAddressAction());
        addAction(panel, createEditAddressAction());
        addAction(panel, createDeleteAddressAction());

        return panel;
    }

    private JPanel createAccessPanel() {
        // create the table
        VisusJTable table = new VisusJTable();
        // The access table is narrower than the address table, but its cell below is weighted to
        // fill the leftover space.
        Dimension d = new Dimension(200, 120);
        ComponentNames.nameTable(table, "AccountAssignments");

        // put the table in a scroll pane and set size
        WheelScrollPane sp = new WheelScrollPane(table);
        sp.setSize(d);
        sp.setPreferredSize(d);
        sp.setMinimumSize(d);

        // set the table model
        accessTable = new VisusTableViewer<ContactAccount>(table, accessTableModel, getLocale());

        // create the enclosing panel
        JPanel p = resources.createBorderPanel("PARTICIPANT.BORDER.DICOM_MAIL_ACCESS");
        p.setLayout(new GridBagLayout());

        // fill BOTH with weights of 1.0 lets the access table grow in both directions when the
        // panel is resized.
        GridBagConstraints c = GridBagLayouts.createCell(0, 0);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        p.add(sp, c);

        return p;
    }

    private BaseAction createNewAddressAction() {
        // The resource key names the action, and updateButtonStates uses the same key to enable or
        // check it.
        return new BaseAction("PARTICIPANT.BUTTON.ADDRESS_NEW") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                newAddress();
            }
        };
    }

    private BaseAction createEditAddressAction() {
        return new BaseAction("PARTICIPANT.BUTTON.ADDRESS_EDIT") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                editAddress();
            }
        };
    }

    private BaseAction createDeleteAddressAction() {
        return new BaseAction("PARTICIPANT.BUTTON.ADDRESS_DELETE") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                deleteAddress();
            }
        };
    }

    private BaseAction createUpdateSetAction() {
        return new BaseAction("PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                updateSetAddress();
            }
        };
    }

    private BaseAction createUpdateRemoveAction() {
        return new BaseAction("PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                removeAddressUpdate();
            }
        };
    }

    private BaseAction createTestTransferAction() {
        return new BaseAction("PARTICIPANT.BUTTON.TESTTRANSFER") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                testTransfer();
            }
        };
    }

    protected void newAddress() {
        // The cast picks the RecipientInfo overload; a null entry opens the dialog empty, so the
        // save path treats it as a new address.
        showAddressDialog((RecipientInfo) null);
    }

    protected void editAddress() {
        RecipientInfo ci = addressTable.getSelectedElement();
        if (ci != null) {
            showAddressDialog(ci);
        }
    }

    protected void deleteAddress() {
        RecipientInfo ci = addressTable.getSelectedElement();
        if (ci != null) {
            try {
                // The single selected address is wrapped in a list; on success reload refreshes
                // the tables, and on failure the error is logged and shown while the table stays
                // as it was.
                controller.deleteAddresses(Arrays.asList(ci.getAddress()));
                reload();
            } catch (Exception e) {
                logger.error("Failed to delete address entries!", e);
                errorReporter.showErrorDialog(e, "PARTICIPANT.MESSAGE.ERROR_DELETE_ADDRESS");
            }
        }
    }

    protected void updateSetAddress() {
        RecipientInfo ci = addressTable.getSelectedElement();
        if (ci != null) {
            try {
                DicomMailNetwork network = ci.getNetwork();
                DicomMailAddress address = ci.getAddress();

                // The action helper builds a send job from the network and address.
                // updateButtonStates only enables this action when the network is not
                // connect-to-all.
                controller.getActionHelper().addAddress(this, network, address);

            } catch (Exception e) {
                logger.error("Failed to create a address update send job!", e);
                errorReporter.showErrorDialog(e, "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB");
            }
        }
    }

    protected void removeAddressUpdate() {
        RecipientInfo ci = addressTable.getSelectedElement();
        if (ci != null) {
            try {
                DicomMailNetwork network = ci.getNetwork();
                DicomMailAddress address = ci.getAddress();

                controller.getActionHelper().removeAddress(this, network, address);

            } catch (Exception e) {
                logger.error("Failed to create a address remove send job!", e);
                errorReporter.showErrorDialog(e, "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB");
            }
        }
    }

    protected void testTransfer() {
        RecipientInfo ci = addressTable.getSelectedElement();
        if (ci != null) {
            try {
                DicomMailNetwork network = ci.getNetwork();
                // Only the address's connection ID is passed on, not the whole address.
                String connectionId = ci.getAddress().getConnectionID();

                controller.getActionHelper().sendTestTransfer(this, network, connectionId);

            } catch (Exception e) {
                logger.error("Failed to create request for transfer job!", e);
                errorReporter.showErrorDialog(e, "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB");
            }
        }
    }

    protected void onAddressSelectionChanged() {
        updateButtonStates();
        updateAccessTable();
    }

    /**
     * Derives enablement from three facts: is a participant loaded, is an address selected, and is
     * its network not connect-to-all. For example, with a participant loaded and an address on a
     * connect-to-all network selected, Test transfer, Edit and Delete are enabled, but both update
     * actions are disabled.
     */
    private void updateButtonStates() {
        boolean addressSelected = false;
        boolean gatewaySelected = false;
        boolean participantExists = false;

        if (participantDetails != null) {
            RecipientInfo ci = addressTable.getSelectedElement();
            participantExists = true;

            if (ci != null) {
                DicomMailNetwork network = ci.getNetwork();
                addressSelected = true;
                gatewaySelected = !DicomMailNetworkType.isConnectToAll(network);
            }
        }

        // set action states
        setActionChecked("PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET", controller.getReady());
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET", participantExists && addressSelected && gatewaySelected);

        setActionChecked("PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE", controller.getReady());
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE", participantExists && addressSelected && gatewaySelected);

        setActionChecked("PARTICIPANT.BUTTON.TESTTRANSFER", controller.getReady());
        setActionEnabled("PARTICIPANT.BUTTON.TESTTRANSFER", participantExists && addressSelected);

        // New needs a loaded participant and at least one network left in the networks list.
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_NEW", participantExists && !networks.isEmpty());
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_EDIT", participantExists && addressSelected);
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_DELETE", participantExists && addressSelected);
    }

    /**
     * With a selected address, the access table is greyed out for connect-to-all networks, its
     * selection is cleared, and it is refilled from all accounts plus that address's contacts;
     * with no selection it is emptied.
     */
    private void updateAccessTable() {
        RecipientInfo ci = addressTable.getSelectedElement();

        if (ci != null) {
            boolean enabled = !DicomMailNetworkType.isConnectToAll(ci.getNetwork());
            List contacts = ci.getContacts();

            accessTable.getTable().setEnabled(enabled);
            accessTable.setSelectedElement(null);
            accessTableModel.setContacts(accounts, contacts);
        } else {
            accessTable.removeAllElements();
        }
    }

    private void showAddressDialog(RecipientInfo ci) {
        DicomMailNetwork network = null;
        DicomMailAddress address = null;
        if (ci != null) {
            address = ci.getAddress();
            network = ci.getNetwork();
        }
        // Created once and reused; document modality blocks input to this window while the dialog
        // is open.
        if (addressDialog == null) {
            addressDialog = new AddressDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL, controller);
        }
        addressDialog.setCertificates(certificates);
        // A clone is passed so the dialog keeps its own list even when reload clears networks.
        // When editing, the address's own network is passed separately, because networks leaves
        // out networks the participant already has an address on.
        addressDialog.setAddressFields((List<DicomMailNetwork>) networks.clone(), address, network);
        addressDialog.setVisibleAt(true, dialogLocation);

        // Only a result of 1 together with non-null data leads to a save; any other outcome leaves
        // the data unchanged.
        if (addressDialog.getResult() == 1) {
            MailTarget data = addressDialog.getAddressData();
            if (data != null) {
                saveAddress(ci, data);
            }
        }
        // The position is stored after every close, saved or not, so the next dialog opens in the
        // same place.
        dialogLocation = addressDialog.getBounds().getLocation();
    }

    /**
     * Returns the network ID of the entry's network, or 0 when the entry or its network is null.
     * saveAddress passes this as the address ID, so a new address (null entry) is saved with 0.
     */
    public long getNetworkId(RecipientInfo ci) {
        if (ci != null) {
            DicomMailNetwork network = ci.getNetwork();
            if (network != null) return network.getJiveNetworkID();
        }
        return 0L;
    }

    private void saveAddress(RecipientInfo ci, MailTarget mailTarget) {
        DicomMailAddress address = mailTarget.address;
        long networkID = mailTarget.network.getJiveNetworkID();
        // participantDetails is not null here, because New and Edit are only enabled while a
        // participant is loaded.
        String participantID = participantDetails.getParticipantID();
        long addressID = getNetworkId(ci);
        try {
            controller.saveContactAddress(addressID, networkID, participantID, address);
            reload();
        } catch (Exception e) {
            logger.error("Failed to save the address configuration!", e);
            errorReporter.showErrorDialog(e, "PARTICIPANT.MESSAGE.ERROR_STORING_ADDRESS");
        }
    }

    /**
     * Sends the list to the dialog only while it is visible; otherwise the next showAddressDialog
     * call applies it.
     */
    public final void setCertificates(List<DicomMailCertificate> certificates) {
        this.certificates = certificates;
        if (addressDialog != null && addressDialog.isVisible()) {
            addressDialog.setCertificates(certificates);
        }
    }

    /**
     * Redraws the address table, but the networks list and the ID map are only rebuilt on the next
     * reload.
     */
    public final void setNetworks(List<DicomMailNetwork> list) {
        this.allNetworks = list;
        addressTableModel.fireTableDataChanged();
    }

    public final void setAccounts(List<DicomMailAccount> accounts) {
        // Stored only; used by the next reload and by updateAccessTable.
        this.accounts = accounts;
    }

    /**
     * The field is assigned before reload, and any exception from loading is passed on to the
     * caller.
     */
    public final void setParticipantDetails(DicomMailParticipantDetails participantDetails) throws Exception {
        this.participantDetails = participantDetails;
        reload();
    }

    private void reload() throws Exception {
        // The ID map is rebuilt from allNetworks on every reload, so it reflects the most recent
        // setNetworks.
        Map<Long, DicomMailNetwork> networkMap = DicomMailNetworkUtils.mapNetworksById(allNetworks);

        List<DicomMailContactAddress> addresses;
        if (participantDetails != null) {
            addresses = controller.getContactAddresses(participantDetails.getParticipantID());

            fillContacts(addresses);
            fillAvailableNetworks(addresses);
        } else {
            // Without a participant the table is emptied and networks is left empty, which
            // disables New.
            addresses = Collections.emptyList();

            fillAvailableNetworks(null);
        }
        addressTableModel.setAddresses(certificates, networkMap, addresses);
        // Refreshes the buttons against the new table contents.
        updateButtonStates();
    }

    /**
     * Changes the participant details object in place: its contact list is cleared and then
     * refilled from every address, and a contact shared by two addresses is added twice.
     */
    private void fillContacts(List<DicomMailContactAddress> addresses) {
        List contacts = participantDetails.getDicomMailContacts();
        contacts.clear();

        for (DicomMailContactAddress ca : addresses) {
            contacts.addAll(ca.getDicomMailContacts());
        }
    }

    /**
     * Example: if networks A, B and C have accounts and the participant already has an address on
     * B, networks becomes [A, C]. A null argument leaves the list empty.
     */
    private void fillAvailableNetworks(List<DicomMailContactAddress> addresses) {
        networks.clear();

        if (addresses != null) {
            for (DicomMailNetwork network : DicomMailNetworkUtils.getNetworksWithAccounts(allNetworks, accounts)) {
                if (!DicomMailNetworkUtils.addressHasNetwork(addresses, network.getJiveNetworkID())) {
                    networks.add(network);
                }
            }
        }
    }
}
