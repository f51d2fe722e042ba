/*
 * Abstract base for the dicom mail service that passes every read and write to the configuration
 * interface a subclass supplies, and after each write reloads the affected lists into the module's
 * dialogs. Each writing method gets the configuration and the dialogs first, then writes, and
 * refreshes the dialogs only when getDialogs returns non-null. Participant and address writes are
 * stamped with the subclass's update source and the current time before storing. The changed flag
 * and the DataChangeNotifier are the only state kept here; all data is read fresh from the
 * configuration on each call.
 */
package com.fenvonor.dicommail.ui;

import com.fenvonor.dicommail.configuration.DicomMailCertificateConfigurationInterface;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationInterface;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.dialogs.DicomMailDialogs;
import com.fenvonor.dicommail.ui.utils.DataChangeNotifier;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.ByteWriter;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;

public abstract class AbstractDicomMailService
implements
    DicomMailService {

    /**
     * resources and logger are assigned before the notifier is created, so both are already set
     * when the notifier is handed this instance; changed starts as false.
     */
    public AbstractDicomMailService(ResourceActionRegistry resources, Logger logger) {
        this.resources = resources;
        this.logger = logger;
        this.actionHandler = new DataChangeNotifier(this, logger);
        this.changed = false;
    }

    protected final ResourceActionRegistry resources;
    protected final Logger logger;

    private final DataChangeNotifier actionHandler;
    /**
     * Set only through setChanged and read through isChanged; no method here sets it on its own
     * after a write.
     */
    private boolean changed;

    /**
     * Formats with the fixed pattern yyyyMMddHHmmss, giving 14 zero-padded digits of year, month,
     * day, hour, minute and second with no separators.
     */
    protected String formatTimestamp(long timestamp) {
        return DateUtils.format(timestamp, "yyyyMMddHHmmss");
    }

    /**
     * Returns the configuration interface of the actual dicom mail module.
     * @return Returns the configuration interface of the actual dicom mail module.
     * @throws Exception Thrown in case of an error while retrieving the configuration interface.
     */
    protected abstract DicomMailConfigurationInterface getConfiguration() throws Exception;

    /**
     * Returns the certificate configuration interface of the actual mail module.
     * @return Returns the certificate configuration interface of the actual mail module.
     * @throws Exception Thrown in case of an error while retrieving the certificate configuration interface.
     */
    protected abstract DicomMailCertificateConfigurationInterface getCertificateConfiguration() throws Exception;

    /**
     * Returns the dialogs of the actual dicom mail module.
     * @return Returns the dialogs of the actual dicom mail module.
     * @throws Exception Thrown in case of an error while retrieving the dialogs.
     */
    protected abstract DicomMailDialogs getDialogs() throws Exception;

    /**
     * Returns the text describing the update source of data.
     * Depending on the concrete implementation this might be a fixed String or the current user name.
     * @return Returns the text describing the update source of data.
     */
    protected abstract String getUpdateSource();



    @Override
    public final boolean isChanged() {
        return changed;
    }

    public final void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public final DataChangeNotifier getActionHandler() {
        return actionHandler;
    }

    public DicomMailGeneralSettings getGeneralSettings() throws Exception {
        return getConfiguration().getDicomMailGeneralSettings();
    }

    /**
     * Gets the configuration outside the try block, so errors from getConfiguration or
     * exportConfigurationSQLDump propagate directly. Only the file write goes through unwrap.
     */
    @Override
    public final void exportConfiguration(File file) throws Exception {
        byte[] data = getConfiguration().exportConfigurationSQLDump();
        try {
            // A null dump writes nothing and leaves the target file as it was.
            if (data != null) {
                ByteWriter.write(data, file);
            }
        } catch(Exception exc) {
            throw unwrap(exc);
        }
    }

    @Override
    public final void importConfiguration(File file) throws Exception {
        // If the file yields null data, nothing is imported and the dialogs are not touched.
        final byte[] data = FileAccess.getFileLocal(file);
        if (data != null) {
            final DicomMailConfigurationInterface conf = getConfiguration();
            // The dialogs are fetched before the import runs, so an error getting them aborts the
            // call before any data is changed.
            final DicomMailDialogs d = getDialogs();
            try {
                conf.inportConfigurationSQLDump(data);
                if (d != null) {
                    // An import can replace the whole configuration, so general settings,
                    // networks, accounts, servers and participants are all reloaded into the
                    // dialogs. Certificates are not refreshed here.
                    d.setGeneralSettings(conf.getDicomMailGeneralSettings());
                    d.setNetworks(conf.getAllDicomMailNetworks());
                    d.setAccounts(conf.getAllDicomMailAccounts());
                    d.setServers(conf.getAllDicomMailServers());
                    d.setParticipants(conf.getAllDicomMailParticipants());
                }
            } catch(Exception exc) {
                throw unwrap(exc);
            }
        }
    }

    @Override
    public void updateGeneralSettings(DicomMailGeneralSettings pojo) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        // The dialogs get the settings reread from the configuration rather than the passed pojo,
        // so they show exactly what was stored.
        conf.updateDicomMailGeneralSettings(pojo);
        if (d != null) {
            d.setGeneralSettings(conf.getDicomMailGeneralSettings());
        }
    }

    public List<DicomMailServer> getServers() throws Exception {
        return getConfiguration().getAllDicomMailServers();
    }

    @Override
    public void updateServer(DicomMailServer pojo) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        conf.updateDicomMailServer(pojo);
        if (d != null) {
            d.setServers(conf.getAllDicomMailServers());
        }
    }

    @Override
    public void deleteServers(Collection<DicomMailServer> servers) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        conf.deleteDicomMailServers(servers);
        if (d != null) {
            d.setServers(conf.getAllDicomMailServers());
        }
    }

    /**
     * Reads the full list from the configuration on each call; nothing is cached in this class.
     */
    public List<DicomMailAccount> getAccounts() throws Exception {
        return getConfiguration().getAllDicomMailAccounts();
    }

    @Override
    public void updateAccount(
        DicomMailAccount accountPojo,
        List<DicomMailAccountCertficateAssignment> certificateAssignmentPojo,
        List<DicomMailAccountUserMapping> userMappingPojo) throws Exception
    {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        // The account and both assignment lists are passed together in a single configuration
        // call. Only the account list is refreshed afterwards; the assignment and mapping lists
        // are read on demand through getAccountCertificateAssignments and getAccountUserMappings.
        conf.updateDicomMailAccount(accountPojo, certificateAssignmentPojo, userMappingPojo);
        if (d != null) {
            d.setAccounts(conf.getAllDicomMailAccounts());
        }
    }

    @Override
    public void deleteAccounts(Collection<DicomMailAccount> accounts) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        conf.deleteDicomMailAccounts(accounts);
        if (d!= null) {
            d.setAccounts(conf.getAllDicomMailAccounts());
        }
    }

    @Override
    public List<DicomMailAccountCertficateAssignment> getAccountCertificateAssignments(long accountId) throws Exception {
        return getConfiguration().getDicomMailAccountCertficateAssignmentByJiveAccountID(accountId);
    }

    @Override
    public List<DicomMailAccountUserMapping> getAccountUserMappings(long accountId) throws Exception {
        return getConfiguration().getDicomMailAccountUserMappingByAccountID(accountId);
    }

    public List<DicomMailParticipantDetails> getParticipants() throws Exception {
        return getConfiguration().getAllDicomMailParticipants();
    }

    @Override
    public void updateParticipant(DicomMailParticipantDetails pojo) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        // Mutates the caller's pojo before storing it: the update source and current time are
        // stamped, the participant is forced to enabled and not deleted, and the revision system
        // ID and number are reset to null and 0. Storing an edited participant therefore
        // re-enables it even if it was disabled or marked deleted.
        pojo.setLastUpdateFrom(getUpdateSource());
        pojo.setLastUpdateDate(System.currentTimeMillis());
        pojo.setEnabled(true);
        pojo.setDeleted(false);
        pojo.setLastUpdateRevisionSystemID(null);
        pojo.setLastUpdateRevisionNumber(0L);
        conf.updateDicomMailParticipant(pojo);
        if (d != null) {
            d.setParticipants(conf.getAllDicomMailParticipants());
        }
    }

    @Override
    public void deleteParticipants(Collection<? extends DicomMailParticipant> participants) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        conf.deleteDicomMailParticipants(participants);
        if (d != null) {
            d.setParticipants(conf.getAllDicomMailParticipants());
        }
    }

    @Override
    public List<DicomMailContactAddress> getContactAddresses(String participantID) throws Exception {
        return getConfiguration().getDicomMailContactAddressesByParticipantID(participantID);
    }

    @Override
    public List<DicomMailContact> updateContactAddress(
        long contactID,
        long addressID,
        String aliastName,
        DicomMailAddress address
    ) throws Exception {
        // The time is read once so the stamp is taken before the store call. As with participants,
        // the caller's address object is changed in place and its revision fields are reset to
        // null and 0, but enabled and deleted are left as given.
        final long now = System.currentTimeMillis();
        address.setLastUpdateFrom(getUpdateSource());
        address.setLastUpdateDate(now);
        address.setLastUpdateRevisionSystemID(null);
        address.setLastUpdateRevisionNumber(0L);
        // Returns the configuration's result directly; the dialogs are not refreshed here, so
        // callers work with the returned contact list.
        return getConfiguration().updateDicomMailContactAddress(contactID, addressID, aliastName, address);
    }

    @Override
    public void setContactEnabled(long contactID, boolean enable) throws Exception {
        // No dialog refresh follows this call or deleteAddresses; callers reload contact addresses
        // through getContactAddresses if needed.
        getConfiguration().setDicomMailContactEnabled(contactID, enable);
    }

    @Override
    public void deleteAddresses(Collection<DicomMailAddress> addresses) throws Exception {
        getConfiguration().deleteDicomMailAddresses(addresses);
    }

    public List<DicomMailNetwork> getNetworks() throws Exception {
        return getConfiguration().getAllDicomMailNetworks();
    }

    @Override
    public DicomMailNetwork updateNetwork(
        DicomMailNetwork network,
        Collection<DicomMailNetworkCertificateAssignment> certificateAssignments
    ) throws Exception
    {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        // The update source is passed to the configuration instead of being stamped on the pojo,
        // and the stored network it returns is given back to the caller.
        final DicomMailNetwork pojo = conf.updateDicomMailNetwork(getUpdateSource(), network, certificateAssignments);
        if (d != null) {
            // Certificates are reloaded along with networks, since the call also stores the
            // network's certificate assignments. The certificate configuration is only queried
            // when dialogs exist. Certificates are set before networks.
            List<DicomMailCertificate> certificates = getCertificateConfiguration().getAllDicomMailCertificates();
            List<DicomMailNetwork> networks = conf.getAllDicomMailNetworks();
            d.setCertificates(certificates);
            d.setNetworks(networks);
        }
        return pojo;
    }

    @Override
    public void deleteNetworks(Collection<DicomMailNetwork> networks) throws Exception {
        final DicomMailConfigurationInterface conf = getConfiguration();
        final DicomMailDialogs d = getDialogs();
        // The delete also receives the update source. The refresh reloads certificates and
        // networks in the same order as updateNetwork.
        conf.deleteDicomMailNetworks(getUpdateSource(), networks);
        if (d != null) {
            List<DicomMailCertificate> certificates = getCertificateConfiguration().getAllDicomMailCertificates();
            List<DicomMailNetwork> updatedNetworks = conf.getAllDicomMailNetworks();
            d.setCertificates(certificates);
            d.setNetworks(updatedNetworks);
        }
    }

    @Override
    public List<DicomMailNetworkCertificateAssignment> getNetworkCertificateAssignments(long networkID) throws Exception {
        return getConfiguration().getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(networkID);
    }

    @Override
    public DicomMailServerAssignment updateServerAssignment(DicomMailServerAssignment assignment) throws Exception {
        // The server assignment methods write through without refreshing any dialog list.
        return getConfiguration().updateDicomMailServerAssignment(assignment);
    }

    @Override
    public void updateServerAssignmentSortOrder(List<DicomMailServerAssignment> sorted) throws Exception {
        getConfiguration().updateDicomMailServerAssignmentSortOrder(sorted);
    }

    @Override
    public List<DicomMailServerAssignment> getServerAssignments(long networkId) throws Exception {
        return getConfiguration().getDicomMailServerAssignmentByJiveNetworkID(networkId);
    }

    /**
     * Returns the given exception as is, so the catch blocks that call it rethrow the original
     * exception unchanged.
     */
    private static Exception unwrap(Exception originalException) {
        return originalException;
    }
}
