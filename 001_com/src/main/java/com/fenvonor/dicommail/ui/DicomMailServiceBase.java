/*
 * Provides shared logic for the mail configuration service: each edit is delegated to a
 * configuration interface supplied by a subclass. After a successful write, the fresh state is
 * read back and pushed into the configuration dialog when one exists. Subclasses supply four
 * hooks: the configuration store, the optional dialog, the certificate store, and a string that
 * identifies where updates come from. Every operation calls the hooks again rather than caching
 * their results. The class also owns a ready flag and a single dialog-action helper per instance.
 */
package com.fenvonor.dicommail.ui;

import com.fenvonor.dicommail.configuration.DicomMailCertificateConfigurationInterface;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationInterface;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.dialogs.ConfigurationDialog;
import com.fenvonor.dicommail.ui.utils.DicomMailDialogActions;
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
import com.fenvonor.tools.io.ByteFiles;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;

public abstract class DicomMailServiceBase implements DicomMailService {

    protected final ResourceActionRegistry resources;
    protected final Logger logger;

    /**
     * Created once in the constructor and handed this service, so every caller of getActionHelper
     * shares the same helper.
     */
    private final DicomMailDialogActions actionHelper;
    /**
     * Starts false and changes only through setReady. getReady and setReady are final, so
     * subclasses cannot replace this behaviour.
     */
    private boolean ready;

    public DicomMailServiceBase(final ResourceActionRegistry resources, final Logger logger) {
        this.resources = resources;
        this.logger = logger;
        this.actionHelper = new DicomMailDialogActions(this, logger);
        this.ready = false;
    }

    protected abstract DicomMailConfigurationInterface getConfiguration() throws Exception;

    /**
     * May return null. Every method that refreshes the view checks for null first and then skips
     * the refresh, while the storage write still happens.
     */
    protected abstract ConfigurationDialog getConfigurationView() throws Exception;

    protected abstract DicomMailCertificateConfigurationInterface getCertificateConfiguration() throws Exception;

    /**
     * Written into participants and addresses as their last-update origin, and passed to the
     * configuration on network save and delete.
     */
    protected abstract String getUpdateSource();

    @Override
    public final boolean getReady() {
        return ready;
    }

    public final void setReady(final boolean ready) {
        this.ready = ready;
    }

    @Override
    public final DicomMailDialogActions getActionHelper() {
        return actionHelper;
    }

    /**
     * The pattern yields a fixed 14-character string with the year first. Padded fields make
     * lexical order match chronological order for four-digit years.
     */
    protected String formatTimestamp(final long timestamp) {
        return DateUtils.format(timestamp, "yyyyMMddHHmmss");
    }

    public DicomMailGeneralSettings getGeneralSettings() throws Exception {
        return getConfiguration().getDicomMailGeneralSettings();
    }

    @Override
    public final void exportConfiguration(final File file) throws Exception {
        // The dump is produced outside the try, so a failure here propagates directly. A null dump
        // skips writing, so no file is created and no error is raised.
        final byte[] content = getConfiguration().exportConfigurationSQLDump();
        try {
            if (content != null) {
                ByteFiles.writeBytes(content, file);
            }
        } catch (final Exception e) {
            throw asException(e);
        }
    }

    @Override
    public final void importConfiguration(final File file) throws Exception {
        // A null result means the whole import does nothing and returns normally.
        final byte[] content = FileAccess.getFileLocal(file);
        if (content != null) {
            final DicomMailConfigurationInterface dmci = getConfiguration();
            // Both the store and the view are fetched before the import starts, so a failure in
            // either hook leaves the configuration untouched.
            final ConfigurationDialog dialog = getConfigurationView();

            try {
                // After the dump is loaded, five lists are reloaded and pushed to the dialog:
                // general settings, networks, accounts, servers and participants. Certificates are
                // not part of this refresh.
                dmci.inportConfigurationSQLDump(content);
                if (dialog != null) {
                    dialog.setGeneralSettings(dmci.getDicomMailGeneralSettings());
                    dialog.setNetworks(dmci.getAllDicomMailNetworks());
                    dialog.setAccounts(dmci.getAllDicomMailAccounts());
                    dialog.setServers(dmci.getAllDicomMailServers());
                    dialog.setParticipants(dmci.getAllDicomMailParticipants());
                }
            } catch (final Exception e) {
                throw asException(e);
            }
        }
    }

    @Override
    public void saveGeneralSettings(final DicomMailGeneralSettings settings) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        // Write first, then read back. The dialog receives the stored settings rather than the
        // argument, so it shows whatever the store kept after the update. The same
        // write-then-reload pattern is used for servers, accounts, participants and networks.
        dmci.updateDicomMailGeneralSettings(settings);
        if (dialog != null) {
            dialog.setGeneralSettings(dmci.getDicomMailGeneralSettings());
        }
    }

    public List<DicomMailServer> getServers() throws Exception {
        return getConfiguration().getAllDicomMailServers();
    }

    @Override
    public void saveServer(final DicomMailServer server) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        dmci.updateDicomMailServer(server);
        if (dialog != null) {
            dialog.setServers(dmci.getAllDicomMailServers());
        }
    }

    @Override
    public void deleteServers(final Collection<DicomMailServer> servers) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        // The dialog gets the full server list again, not the old list minus the deleted entries.
        dmci.deleteDicomMailServers(servers);
        if (dialog != null) {
            dialog.setServers(dmci.getAllDicomMailServers());
        }
    }

    public List<DicomMailAccount> getAccounts() throws Exception {
        return getConfiguration().getAllDicomMailAccounts();
    }

    @Override
    public void saveAccount(final DicomMailAccount account, final List<DicomMailAccountCertficateAssignment> certificateAssignments, final List<DicomMailAccountUserMapping> userMappings) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        // Both lists go to the configuration unchanged, alongside the account, in a single update
        // call.
        dmci.updateDicomMailAccount(account, certificateAssignments, userMappings);
        if (dialog != null) {
            dialog.setAccounts(dmci.getAllDicomMailAccounts());
        }
    }

    @Override
    public void deleteAccounts(final Collection<DicomMailAccount> accounts) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        dmci.deleteDicomMailAccounts(accounts);
        if (dialog != null) {
            dialog.setAccounts(dmci.getAllDicomMailAccounts());
        }
    }

    @Override
    public List<DicomMailAccountCertficateAssignment> getAccountCertificateAssignments(final long id) throws Exception {
        return getConfiguration().getDicomMailAccountCertficateAssignmentByJiveAccountID(id);
    }

    @Override
    public List<DicomMailAccountUserMapping> getAccountUserMappings(final long id) throws Exception {
        return getConfiguration().getDicomMailAccountUserMappingByAccountID(id);
    }

    public List<DicomMailParticipantDetails> getParticipants() throws Exception {
        return getConfiguration().getAllDicomMailParticipants();
    }

    @Override
    public void saveParticipant(final DicomMailParticipantDetails details) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        // These stamps overwrite whatever the caller set on details, which is mutated in place.
        // Every save marks the participant enabled and not deleted, clears the revision system id
        // and resets the revision number to 0. Saving a participant that was disabled therefore
        // re-enables it.
        details.setLastUpdateFrom(getUpdateSource());
        details.setLastUpdateDate(System.currentTimeMillis());
        details.setEnabled(true);
        details.setDeleted(false);
        details.setLastUpdateRevisionSystemID(null);
        details.setLastUpdateRevisionNumber(0L);
        dmci.updateDicomMailParticipant(details);
        if (dialog != null) {
            dialog.setParticipants(dmci.getAllDicomMailParticipants());
        }
    }

    @Override
    public void deleteParticipants(final Collection<? extends DicomMailParticipant> participants) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        dmci.deleteDicomMailParticipants(participants);
        if (dialog != null) {
            dialog.setParticipants(dmci.getAllDicomMailParticipants());
        }
    }

    @Override
    public List<DicomMailContactAddress> getContactAddresses(final String participantId) throws Exception {
        return getConfiguration().getDicomMailContactAddressesByParticipantID(participantId);
    }

    @Override
    public List<DicomMailContact> saveContactAddress(final long participantId, final long contactId, final String localAddressId, final DicomMailAddress address) throws Exception {
        // Read once so the stamp on this address is a single instant.
        final long now = System.currentTimeMillis();

        // The caller's address object is mutated with the same origin and revision reset as
        // participants. Unlike saveParticipant, its enabled and deleted state are left as they
        // were.
        address.setLastUpdateFrom(getUpdateSource());
        address.setLastUpdateDate(now);
        address.setLastUpdateRevisionSystemID(null);
        address.setLastUpdateRevisionNumber(0L);

        // No dialog refresh follows here, or in setContactEnabled and deleteAddresses. The caller
        // works with the returned contacts or reloads them itself.
        return getConfiguration().updateDicomMailContactAddress(participantId, contactId, localAddressId, address);
    }

    @Override
    public void setContactEnabled(final long contactId, final boolean enabled) throws Exception {
        getConfiguration().setDicomMailContactEnabled(contactId, enabled);
    }

    @Override
    public void deleteAddresses(final Collection<DicomMailAddress> addresses) throws Exception {
        getConfiguration().deleteDicomMailAddresses(addresses);
    }

    public List<DicomMailNetwork> getNetworks() throws Exception {
        return getConfiguration().getAllDicomMailNetworks();
    }

    @Override
    public DicomMailNetwork saveNetwork(final DicomMailNetwork network, final Collection<DicomMailNetworkCertificateAssignment> assignments) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        // The update source is passed to the store together with the network and its certificate
        // assignments.
        final DicomMailNetwork savedNetwork = dmci.updateDicomMailNetwork(getUpdateSource(), network, assignments);
        if (dialog != null) {
            // Certificates are reloaded along with networks, and both lists are fetched before
            // either is pushed to the dialog. The certificate list is untyped as written.
            final List certificates = getCertificateConfiguration().getAllDicomMailCertificates();
            final List<DicomMailNetwork> networks = dmci.getAllDicomMailNetworks();

            dialog.setCertificates(certificates);
            dialog.setNetworks(networks);
        }

        return savedNetwork;
    }

    @Override
    public void deleteNetworks(final Collection<DicomMailNetwork> networks) throws Exception {
        final DicomMailConfigurationInterface dmci = getConfiguration();
        final ConfigurationDialog dialog = getConfigurationView();

        // Deletion also passes the update source, and the dialog refresh matches saveNetwork:
        // certificates first, then networks.
        dmci.deleteDicomMailNetworks(getUpdateSource(), networks);
        if (dialog != null) {
            final List certificates = getCertificateConfiguration().getAllDicomMailCertificates();
            final List<DicomMailNetwork> updatedNetworks = dmci.getAllDicomMailNetworks();

            dialog.setCertificates(certificates);
            dialog.setNetworks(updatedNetworks);
        }
    }

    @Override
    public List<DicomMailNetworkCertificateAssignment> getNetworkCertificateAssignments(final long id) throws Exception {
        return getConfiguration().getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(id);
    }

    @Override
    public DicomMailServerAssignment saveServerAssignment(final DicomMailServerAssignment assignment) throws Exception {
        // Returns the stored assignment from the configuration. Server-assignment operations do
        // not refresh the dialog.
        return getConfiguration().updateDicomMailServerAssignment(assignment);
    }

    @Override
    public void updateServerAssignmentOrder(final List<DicomMailServerAssignment> assignments) throws Exception {
        getConfiguration().updateDicomMailServerAssignmentSortOrder(assignments);
    }

    @Override
    public List<DicomMailServerAssignment> getServerAssignments(final long id) throws Exception {
        return getConfiguration().getDicomMailServerAssignmentByJiveNetworkID(id);
    }

    /**
     * Returns its argument unchanged, so each catch block rethrows the same exception object it
     * caught.
     */
    private static Exception asException(final Exception e) {
        return e;
    }
}
