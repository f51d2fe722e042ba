package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.AddressDialog;
import com.fenvonor.dicommail.ui.model.AccountTableModel;
import com.fenvonor.dicommail.ui.model.AddressTableModel;
import com.fenvonor.dicommail.ui.utils.AddressDialogResult;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.ContactAccountPair;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.dicommail.ui.utils.ParticipantData;
import com.fenvonor.dicommail.utils.NetworkUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Panel containing the information about the address configuration for a participant.
 *
 */
public class ParticipantAddressPanel extends BasePanel {
    
    /**
     * Serial version id to support correct serialization.
     */
    private static final long      serialVersionUID        = 1L;
    
    /**
     * Controller responsible for the data run on this panel.
     */
    protected final DicomMailService           mailController;
    
    /**
     * Logger to user for all logging related
     * message.
     */
    protected final Logger         logger;
    
    /**
     * List of available networks.
     */
    protected final ArrayList<DicomMailNetwork> availableNetworks;
    
    
    /**
     * Handles error display.
     */
    protected final ErrorHandler errorHandler;
    
    /**
     * List of available certificate entries.
     */
    protected List<DicomMailCertificate>    certificates;
    
    /**
     * List of available network entries.
     */
    protected List<DicomMailNetwork>  networks;
    
    /**
     * List of available account entries.
     */
    protected List<DicomMailAccount> accounts;
    
    /**
     * Participant displayed in this detail panel.
     */
    protected DicomMailParticipantDetails      participant;
    
    /**
     * Dialog displaying the address entries.
     */
    protected AddressDialog        addressDialog;
    
    /**
     * Last location of the address dialog.
     */
    protected Point                dialogLocation;
    
    /**
     * Table showing the available assigned address entries.
     */
    protected FilterableTable<ParticipantData> addressTable;
    
    /**
     * Model of the address table.
     */
    protected final AddressTableModel          addressTableModel;
    
    /**
     * Table showing the account assignments of the selected address.
     */
    protected FilterableTable<ContactAccountPair> accountTable;
    
    /**
     * Model of the account table.
     */
    protected final AccountTableModel             accountTableModel;
    
    /**
     * Constructor.
     * 
     * @param mailService the mail controller.
     * @param resources resources to support localized rendering.
     * @param logger logger to use for logging.
     */
    public ParticipantAddressPanel(DicomMailService mailService, ResourceActionRegistry resources,
            Logger logger) {
        // The table models are created before initLayout because the tables built there wrap them.
        super(resources);
        IconResourceManager rstr = resources.getResourceManager();
        this.mailController = mailService;
        this.logger = logger;
        // Starts empty, so the New button stays disabled until a participant is set and refresh
        // fills this list.
        this.availableNetworks = new ArrayList<>(0);
        // Errors from every action on this panel are shown under the address dialog title key.
        this.errorHandler = new ErrorHandler(this, resources.getResourceManager(), "PARTICIPANT.ADDRESS_DIALOG.TITLE");
        this.addressTableModel = new AddressTableModel(rstr);
        this.accountTableModel = new AccountTableModel(rstr, logger, mailService);
        // Must come last: it reads the models and fields assigned above.
        initLayout();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // The dialog is created lazily and may still be null here.
        SwingUtil.disposeDialog(this.addressDialog);
        if (this.addressTable != null) {
            this.addressTable.dispose();
        }
        if (this.accountTable != null) {
            this.accountTable.dispose();
        }
    }
    
    /**
     * Initializes the layout and creates the component visible to the user.
     */
    private void initLayout() {
        setLayout(new BorderLayout());
        add(createContentPanel(), BorderLayout.CENTER);
        // No participant is set yet, so every selection-dependent action starts disabled.
        updateActionStates();
    }
    
    /**
     * Creates the content panel holding the address and the account sections.
     */
    private Component createContentPanel() {
        DirtyAwarePanel ret = new DirtyAwarePanel(new GridBagLayout());
        // Address section in row 0, account assignments below it in row 1.
        ret.add(createAddressPanel(), ConstraintsFactory.createPanelCell(0, 0));
        ret.add(createAccountPanel(), ConstraintsFactory.createPanelCell(0, 1));
        return ret;
    }
    
    private JPanel createAddressPanel() {
        VisusJTable table = new VisusJTable();
        // Size, preferred and minimum size share one value so the layout never shrinks the table
        // below 300x120.
        Dimension dim = new Dimension(300, 120);
        ComponentNamer.setTableName(table, "Addresses");
        WheelScrollPane scroll = new WheelScrollPane(table);
        scroll.setSize(dim);
        scroll.setPreferredSize(dim);
        scroll.setMinimumSize(dim);
        this.addressTable = new FilterableTable<>(
                table, this.addressTableModel, getLocale());
        // Disable all sorting and filtering
        this.addressTable.setSortingEnabled(false);
        this.addressTable.setFilteringEnabled(false);
        this.addressTable.
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.addressTable.getTable().
        addMouseListener(new AddressTableMouseListener(this));
        // Each selection change refreshes the action states and the account table for the new row.
        this.addressTable.getTable().
        getSelectionModel().addListSelectionListener(new AddressSelectionListener(this));
        // Finally create the panel for the address information
        JPanel ret = componentFactory.createBorderPanel("PARTICIPANT.BORDER.DICOM_MAIL_ADDRESSES");
        ret.setLayout(new GridBagLayout());
        ret.add(scroll, ConstraintsFactory.createTableCell(0, 0));
        ret.add(createAddressButtonPanel(), ConstraintsFactory.createButtonCell(0, 1));
        return ret;
    }
    
    private JPanel createAddressButtonPanel() {
        DirtyAwarePanel ret = new DirtyAwarePanel(
                new FlowLayout(FlowLayout.RIGHT, 5, 5));
        // Add the buttons, transfer actions are only available if not running in contacts only mode
        if (!this.mailController.isRunning()) {
            addAction(ret, createUpdateSetAction());
            addAction(ret, createUpdateRemoveAction());
            addAction(ret, createTestTransferAction());
        }
        // New, edit and delete are always present; their enabled state is set in
        // updateActionStates.
        addAction(ret, createNewAddressAction());
        addAction(ret, createEditAddressAction());
        addAction(ret, createDeleteAddressAction());
        return ret;
    }
    
    private JPanel createAccountPanel() {
        VisusJTable table = new VisusJTable();
        Dimension dim = new Dimension(200, 120);
        ComponentNamer.setTableName(table, "AccountAssignments");
        WheelScrollPane scroll = new WheelScrollPane(table);
        scroll.setSize(dim);
        scroll.setPreferredSize(dim);
        scroll.setMinimumSize(dim);
        this.accountTable = new FilterableTable<>(
                table, this.accountTableModel, getLocale());
        // Finally create the panel for the account access information
        JPanel ret = componentFactory.createBorderPanel("PARTICIPANT.BORDER.DICOM_MAIL_ACCESS");
        ret.setLayout(new GridBagLayout());
        GridBagConstraints cons = ConstraintsFactory.create(0, 0);
        // The scroll pane takes all free space in both directions of the account section.
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        ret.add(scroll, cons);
        return ret;
    }
    
    private ActionBase createNewAddressAction() {
        return new NewAddressAction(
                this, "PARTICIPANT.BUTTON.ADDRESS_NEW");
    }
    
    private ActionBase createEditAddressAction() {
        return new EditAddressAction(
                this, "PARTICIPANT.BUTTON.ADDRESS_EDIT");
    }
    
    private ActionBase createDeleteAddressAction() {
        return new DeleteAddressAction(
                this, "PARTICIPANT.BUTTON.ADDRESS_DELETE");
    }
    
    private ActionBase createUpdateSetAction() {
        return new UpdateSetAction(
                this, "PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET");
    }
    
    private ActionBase createUpdateRemoveAction() {
        return new UpdateRemoveAction(
                this, "PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE");
    }
    
    private ActionBase createTestTransferAction() {
        return new TestTransferAction(
                this, "PARTICIPANT.BUTTON.TESTTRANSFER");
    }
    
    /**
     * Adds a new address to the participant.
     */
    protected void addAddress() {
        // Null tells the dialog to start without a preselected address or network.
        showAddressDialog(null);
    }
    
    /**
     * Edits the selected address details.
     */
    protected void editAddress() {
        ParticipantData choosen = this.addressTable.getSelectedItem();
        // A double click on an empty table area leaves the selection null, so nothing happens.
        if (choosen != null) {
            showAddressDialog(choosen);
        }
    }
    
    /**
     * Deletes the selected addresses.
     */
    protected void deleteAddress() {
        ParticipantData choosen = this.addressTable.getSelectedItem();
        if (choosen != null) {
            try {
                // Only the selected address is deleted; refresh is inside the try so a reload
                // failure is reported as a delete error.
                this.mailController.deleteAddresses(Arrays.asList(choosen.getAddress()));
                refresh();
            } catch (Exception Ex) {
                this.logger.error("Failed to delete address entries!", Ex);
                this.errorHandler.showError(Ex, "PARTICIPANT.MESSAGE.ERROR_DELETE_ADDRESS");

            }
        }
    }

    protected void requestAddressUpdate(){
        ParticipantData choosen = this.addressTable.getSelectedItem();
        if (choosen != null) {
            try {
                // The send job is built from the selected row's network and address; no refresh
                // follows.
                this.mailController.getActionHandler().sendAddressUpdate(this, choosen.getNetwork(), choosen.getAddress());

            } catch (Exception Ex) {
                this.logger.error("Failed to create a address update send job!", Ex);
                this.errorHandler.showError(Ex, "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB");

            }
        }
    }
    
    
    protected void requestAddressRemove(){
        ParticipantData choosen = this.addressTable.getSelectedItem();
        if (choosen != null) {

            try {
                this.mailController.getActionHandler().sendAddressRemove(this, choosen.getNetwork(), choosen.getAddress());

            } catch (Exception Ex) {
                this.logger.error("Failed to create a address remove send job!", Ex);
                this.errorHandler.showError(Ex, "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB");

            }
        }
    }
    
    protected void requestTestTransfer() {
        ParticipantData choosen = this.addressTable.getSelectedItem();
        if (choosen != null) {
            try {
                DicomMailNetwork network = choosen.getNetwork();
                // The test transfer targets the connection ID of the selected address, not the
                // participant ID.
                String targetID = choosen.getAddress().getConnectionID();

                this.mailController.getActionHandler().sendTestTransfer(this, network, targetID);

            } catch (Exception Ex) {
                this.logger.error("Failed to create request for transfer job!", Ex);
                this.errorHandler.showError(Ex, "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB");
            }
        }
    }

    protected void refreshState(){
        // Called on every address selection change.
        updateActionStates();
        updateAccountTable();
    }

    /**
     * Ensures that the state of all action matches the current situation.
     */
    private void updateActionStates() {
        boolean connectToAll = false;
        boolean participantAvailable = false;
        boolean networkAvailable = false;
        if (this.participant != null) {
            // We have *always* a participant in this case
            participantAvailable = true;
            ParticipantData choosen = this.addressTable.getSelectedItem();
            if (choosen != null) {
                // A selected row implies a participant, since the table is empty without one.
                networkAvailable = true;
                DicomMailNetwork network = choosen.getNetwork();
                // True only when the selected network is not connect-to-all; update set and remove
                // depend on it.
                connectToAll = !DicomMailNetworkType.isConnectToAll(network);
            }
        }
        // Now the actions
        setActionVisible("PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET", this.mailController.isChanged());
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET", participantAvailable && networkAvailable && connectToAll);
        setActionVisible("PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE", this.mailController.isChanged());
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE", participantAvailable && networkAvailable && connectToAll);
        setActionVisible("PARTICIPANT.BUTTON.TESTTRANSFER", this.mailController.isChanged());
        setActionEnabled("PARTICIPANT.BUTTON.TESTTRANSFER", participantAvailable && networkAvailable);
        // New needs at least one network that has accounts and no address for this participant
        // yet.
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_NEW", participantAvailable && !this.availableNetworks.isEmpty());
        // Edit and delete need a selected row.
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_EDIT", participantAvailable && networkAvailable);
        setActionEnabled("PARTICIPANT.BUTTON.ADDRESS_DELETE", participantAvailable && networkAvailable);
    }

    /**
     * Updates the contents of the account table.
     */
    private void updateAccountTable() {
        ParticipantData choosen = this.addressTable.getSelectedItem();
        if(choosen != null){
            // Account table is only enabled if the network does not connect to all
            boolean enabled = !DicomMailNetworkType.isConnectToAll(choosen.getNetwork());
           List members = choosen.getContacts();
            // Update account table contents
            this.accountTable.getTable().setEnabled(enabled);
            // The filter is cleared before new data is set, so all account rows of the selected
            // address are shown.
            this.accountTable.setFilter(null);
            this.accountTableModel.setData(this.accounts, members);
        }
        else{
            // Without a selection the account table is emptied rather than kept stale.
            this.accountTable.clear();
        }
    }
    /**
     * Shows the address dialog for the given address entry.
     * @param data the data of the address entry to show.
     */
    private void showAddressDialog(ParticipantData data) {
        DicomMailNetwork select = null;
        DicomMailAddress selectedAddress = null;
        if (data != null) {
            selectedAddress = data.getAddress();
            select = data.getNetwork();
        }
        // The dialog is created once and reused for every later add or edit.
        if (this.addressDialog == null) {
            this.addressDialog = new AddressDialog(SwingUtil
                    .getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL, this.mailController);
        }
        // Certificates are pushed on every show, so changes made while the dialog was closed are
        // picked up.
        this.addressDialog.setCertificates(this.certificates);
        // As the networks may have changed, always clone them
        this.addressDialog.setAddressData((List<DicomMailNetwork>)this.availableNetworks.clone(), 
                selectedAddress, select);
        // The result is read right after this call returns; a null location leaves placement to
        // the dialog.
        this.addressDialog.showDialog(true, this.dialogLocation);
        // Only result code 1 with a non-null model leads to a save; any other outcome discards the
        // input.
        if (this.addressDialog.getResult2() == 1) {
            AddressDialogResult res = this.addressDialog.getModel();
            if (res != null) {
                saveAddress(data, res);
            }
        }
        // Now store location no matter how we ended...
        this.dialogLocation = this.addressDialog.getBounds().getLocation();
    }
    
    /**
     * Returns the JIVE network ID of the entry's network, or 0 when there is no entry or no
     * network.
     */
    public long getNetworkId(ParticipantData data){
        if(data != null){
            DicomMailNetwork network = data.getNetwork();
            if(network != null){
                return network.getJiveNetworkID();
            }
        }
        return 0;
    }
    /**
     * Stores the contents of the given result in the participant.
     * @param data the data corresponding to the edited data, may be <code>null</code> if no entry
     * had been previously available.
     * @param result the result of the address dialog, not <code>null</code>.
     */
    private void saveAddress(ParticipantData data, AddressDialogResult result) {
        DicomMailAddress address = result.address;
        // The network comes from the dialog result, so the user may have picked a different
        // network than the edited one.
        long networkID = result.network.getJiveNetworkID();
        String participantID = this.participant.getParticipantID();
        // 0 for a new address, since data is null then.
        long contactAddressID = getNetworkId(data);
        try {
            // Save and refresh share one try, so a failing reload is reported as a save error.
            this.mailController.updateContactAddress(contactAddressID, networkID, participantID, address);
            // And update the display
            refresh();
        } catch (Exception Ex) {
            this.logger.error("Failed to save the address configuration!", Ex);
            this.errorHandler.showError(Ex, "PARTICIPANT.MESSAGE.ERROR_STORING_ADDRESS");
        }
    }
    
    /**
     * Defines the list of available certificates.
     * @param certificates the list of available certificates, may be empty but not <code>null</code>.
     */
    public final void setCertificates(List<DicomMailCertificate> certificates) {
        // Kept for the next dialog show and for the address table on the next refresh.
        this.certificates = certificates;
        // Ensure that the address dialog displays all certificates
        if (this.addressDialog != null && this.addressDialog.isVisible()) {
            // Only an open dialog is updated here; a hidden one receives the list on its next
            // show.
            this.addressDialog.setCertificates(certificates);
        }
    }
    
    /**
     * Defines the list of available networks.
     * @param networks the list of available networks, may be empty but not <code>null</code>.
     */
    public final void setNetworks(List<DicomMailNetwork> networks) {
        // availableNetworks is not recomputed here; that only happens on the next refresh.
        this.networks = networks;
        this.addressTableModel.refresh();
    }
    
    /**
     * Defines the list of available accounts.
     * @param accounts the list of available accounts, may be empty but not <code>null</code>.
     */
    public final void setAccounts(List<DicomMailAccount> accounts) {
        this.accounts = accounts;
    }

    /**
     * Sets the participant for editing.
     * @param participant the participant to edit, <code>null</code> if no participant is selected as
     * editing will be disabled.
     * @throws Exception thrown in case the details for the participants could not be loaded.
     */
    public final void setParticipant(DicomMailParticipantDetails participant) throws Exception {
        // Setting null clears the table and disables every participant action through refresh.
        this.participant = participant;
        refresh();
    }
    
    /**
     * Refreshes the display according to the current state.
     * @throws Exception thrown in case something goes wrong on reloading address details. 
     */
    private void refresh() throws Exception {
        // Network lookup by ID, used by the table model to resolve each contact address's network.
        Map<Long, DicomMailNetwork> nlookup = NetworkUtils.mapNetworksByID(this.networks);
        // Select list accordingly to participant
        List<DicomMailContactAddress> contactAddresses;
        if (this.participant != null) {
            contactAddresses = this.mailController.getContactAddresses(this.participant.getParticipantID());
            // Update contacts in case the details have changed
            updateContacts(contactAddresses);
            // Then update list of available networks
            updateAvailableNetworks(contactAddresses);
        } else {
            // Set empty list in all other cases
            contactAddresses = Collections.emptyList();
            // Null clears availableNetworks without reading networks or accounts.
            updateAvailableNetworks(null);
        }
        // Update table contents with given list
        this.addressTableModel.setData(this.certificates, nlookup, contactAddresses);
        // No matter if we have data or not
        updateActionStates();
    }
    
    /**
     * Updates the list of contacts on the given participant.
     * @param contactAddresses the list of contact addresses to use as input data.
     */
    private void updateContacts(List<DicomMailContactAddress> contactAddresses) {
        List members = this.participant.getDicomMailContacts();
        // The participant's own list is cleared and refilled in place; contacts under several
        // addresses are added once per address.
        members.clear();
        for (DicomMailContactAddress address : contactAddresses) {
            members.addAll(address.getDicomMailContacts());
        }
    }
    
    /**
     * Updates the list of available networks on the given participant.
     * @param contactAddresses the list of contact addresses to use as input data. May be <code>null</code> if
     * no participant is selected.
     */
    private void updateAvailableNetworks(List<DicomMailContactAddress> contactAddresses) {
        // Rebuilt from scratch on each refresh; stays empty when no participant is selected.
        this.availableNetworks.clear();
        if (contactAddresses != null) {
            List<DicomMailNetwork> addNetworks = NetworkUtils
                    .filterNetworksWithAccounts(this.networks, this.accounts);
            for (DicomMailNetwork available : addNetworks) {
                // A network already holding an address of this participant is excluded, so each
                // network gets at most one address.
                if (!NetworkUtils.containsContact(contactAddresses, available.getJiveNetworkID())) {
                    this.availableNetworks.add(available);
                }
            }
        }
    }
}
