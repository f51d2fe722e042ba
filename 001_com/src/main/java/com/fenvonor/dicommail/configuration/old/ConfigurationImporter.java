package com.fenvonor.dicommail.configuration.old;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailUnit;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads the older settings file and participants file and writes them into the configuration
 * manager. One instance keeps per-run state (imported accounts, known servers, assignments by
 * network), so use it for a single import.
 */
public class ConfigurationImporter {
    /**
     * Written into the general settings on every import, because the old settings carry no grace
     * period.
     */
    public static final int MAX_GRACE_PERIOD_DAYS = 3;

    private static final String SOURCE_NAME = "ConfigurationImport";

    private final CertificateManager certificateManager;
    private final DicomMailConfigurationManager dicomMailConfiguration;
    private final Logger logger;
    private final File configFile;
    private final File participantsFile;

    /**
     * Filled by importAccount and keyed by the old account ID. Contacts are matched against it
     * later, so it must be complete before participants are imported.
     */
    private final Map<String, DicomMailAccount> accounts;
    private final List<DicomMailServer> servers;
    /**
     * Maps a network ID to (server ID to assignment). It lets assignServer register each network
     * and server pair only once per run.
     */
    private final Map<Long, Map<Long, DicomMailServerAssignment>> assignmentsByNetwork;

    public ConfigurationImporter(CertificateManager certificateManager, DicomMailConfigurationManager dicomMailConfiguration,
            File configFile, File participantsFile) {
        this.certificateManager = certificateManager;
        this.dicomMailConfiguration = dicomMailConfiguration;
        this.configFile = configFile;
        this.participantsFile = participantsFile;
        this.logger = LoggerFactory.getInstance("DicomMailConfigurationImport");
        this.accounts = new HashMap<String, DicomMailAccount>();
        this.servers = new ArrayList<DicomMailServer>(5);
        this.assignmentsByNetwork = new HashMap<Long, Map<Long, DicomMailServerAssignment>>();
    }

    /**
     * Converts the old configuration
     */
    public void importConfiguration() throws Exception {
        // Order matters. Participants are read against the old accounts. Contacts can only be
        // attached once importAccounts has filled the accounts map.
        DicomMailSettings2 config = loadConfiguration();
        Map<String, ImportedParticipant> participants = loadParticipants(config);
        // The same running interval is given to every imported account.
        String interval = "5m"; // 5 minutes

        //****************************
        // Now do the import
        //**************************
        importGeneralSettings(config);
        importAccounts(config, interval);
        importParticipants(participants);
    }

    private DicomMailSettings2 loadConfiguration() throws ConfigurationException, IllegalArgumentException {
        DicomMailSettings2 config;

        // Load the old configuration
        if (this.configFile.exists()) {
            // A missing settings file is not an error. An empty settings object is imported
            // instead, so no accounts are created.
            config = DicomMailSettings.load(this.configFile.getAbsolutePath(), false);
        } else {
            config = new DicomMailSettings2();
        }
        return config;
    }

    /**
     * Load the participants from the configuration
     * @param config
     * @return The participants
     */
    private Map<String, ImportedParticipant> loadParticipants(DicomMailSettings2 config) throws ConfigurationException, IllegalArgumentException {
        Map<String, ImportedParticipant> participants;

        // Without a participants file the map is empty, and no participants or contacts are
        // imported.
        if (this.participantsFile.exists()) {
            participants = ParticipantsReader.read(this.participantsFile.getAbsolutePath(), true, config.getAccounts());
        } else {
            participants = Collections.emptyMap();
        }
        return participants;
    }

    /**
     * Convert the general settings to the new settings
     * @param config
     * @throws DicomMailConfigurationException
     */
    private void importGeneralSettings(DicomMailSettings2 config) throws DicomMailConfigurationException {
        DicomMailGeneralSettings settings = new DicomMailGeneralSettings();

        settings.setAeTitle(config.getApplicationTitle());
        settings.setDirectoryMessages(config.getMessagesDirectory());
        settings.setDirectoryNonDicom(config.getReceivedDirectory());
        settings.setDirectoryTemporary(config.getTempDirectory());
        settings.setMaxMessageGracePeriodDays(MAX_GRACE_PERIOD_DAYS);
        settings.setMaxMessageSize(config.getMaxFileSize());
        settings.setMaxRetryCount(config.getRetryCount());
        settings.setOverwriteResults(config.isDirty());
        settings.setStoreSCPServiceName(config.getKeystorePassword());
        settings.setSubject(config.getApplicationName());
        settings.setUaHostName(config.getKeyPassword());

        // Register
        this.dicomMailConfiguration.updateDicomMailGeneralSettings(settings);
    }

    /**
     * Convert all accounts to the new DB
     *
     * In one step an account, network, server, server assignments and also a
     * new certificate for the account is created
     *
     * @param config
     * @param interval
     * @throws IllegalArgumentException
     * @throws CertificateManagerException
     * @throws DicomMailConfigurationException
     */
    private void importAccounts(DicomMailSettings2 config, String interval) throws IllegalArgumentException, CertificateManagerException,
            DicomMailConfigurationException {
        // Exceptions are not caught here, so one failing account stops all the accounts after it.
        for (MailAccount account : config.getAccounts().values()) {
            // Map the account
            importAccount(config, interval, account);
        }
    }

    /**
     * @param config
     * @param interval
     * @param account
     * @throws CertificateManagerException
     * @throws DicomMailConfigurationException
     */
    void importAccount(DicomMailSettings2 config, String interval, MailAccount account) throws CertificateManagerException,
            DicomMailConfigurationException {
        // A missing key does not stop the import. The account is still registered, and only a
        // warning is logged.
        DicomMailAccount dummy;

        //******************************
        // Load the account
        //************************
        CertificateData crt = this.certificateManager.getCertificateWithPassword(
                account.getKeyFormat(),
                account.getKeyId(),
                account.getKeyDescription());

        //***********************************
        // Transform the account
        //*********************************
        // Map and create the network
        DicomMailNetwork network = importNetwork(account);

        // Create the new account
        dummy = buildAccount(config, interval, account, network);
        // The account is pointed again at the network that importNetwork has just registered.
        dummy.setJiveNetworkID(network.getJiveNetworkID());

        // Register the account
        this.dicomMailConfiguration.updateDicomMailAccount(dummy, null, null);

        // Store it for later conversions
        this.accounts.put(account.getId(), dummy);

        // Map the certificates
        if (crt != null) {
            // Built only after the account has been registered, since it takes the account ID from
            // the registered object.
            DicomMailAccountCertficateAssignment certAssignment = buildCertificateAssignment(account, dummy, crt);
            // Save the assignment
            this.dicomMailConfiguration.saveAccountCertificateAssignment(certAssignment);
        } else {
            this.logger.warn("No PGP keys found for account '" + dummy.getDisplayName() + "' key '" + account.getKeyDescription() + "'");
        }
    }

    /**
     * Append the associated network
     * @param account
     * @throws DicomMailConfigurationException
     */
    private DicomMailNetwork importNetwork(MailAccount account) throws DicomMailConfigurationException {
        // The server is located first, then the network is registered, then the two are linked.
        // The assignment needs the IDs of both.
        DicomMailNetwork network;
        DicomMailServer dbServer;

        // Create or locate the server
        dbServer = importServer(account);

        // Register
        network = registerNetwork(account);

        // Append the server
        assignServer(network, dbServer);

        return network;
    }

    /**
     * Find an assign an existing server to the new network
     *
     * The server is matched with the configuration, thus be sure they are up to date
     *
     * @param account
     * @return
     * @throws DicomMailConfigurationException
     */
    private DicomMailServer importServer(MailAccount account) throws DicomMailConfigurationException {
        DicomMailServer dm;

        // Create a server from connection settings
        dm = buildServer(account);

        // Look for any server that matches
        for (DicomMailServer srv : this.servers) {
            // The candidate takes each known server's ID before the check, so in the comparison
            // the two differ only in their connection settings.
            dm.setJiveMailServerID(srv.getJiveMailServerID());
            // Check if the server is the same
            if ( ! srv.isModified(dm)) {
                return srv;
            }
        }

        // No match was found, so create the server
        dm.setJiveMailServerID(0L);
        // The ID borrowed during matching is reset to 0 before the server is registered as a new
        // one.
        this.dicomMailConfiguration.updateDicomMailServer(dm);
        this.servers.add(dm);
        return dm;
    }

    /**
     * Convert the account connection settings into a server
     * @param account
     * @return
     */
    private DicomMailServer buildServer(MailAccount account) {
        DicomMailServer dm = new DicomMailServer();
        StringBuilder sb;

        // Now convert the account to a network and server
        sb = new StringBuilder();

        // 30000 ms, which is a 30 second connection timeout, for every imported server.
        dm.setConnectionTimeout(30000);

        // The sleep time is copied only when force sleep is set. Otherwise the new object keeps
        // its own value.
        if (account.isForceSleep()) {
            dm.setForceSleepAfterConnectionClosed(account.getConnectionSleepTimeMs());
        }
        // The name has the form "protocol : host : port : address". Because it includes the
        // account address, each account gets a distinct name.
        sb.append(account.getReceiveProtocol());
        sb.append(" : ");
        sb.append(account.getReceiveHost());
        sb.append(" : ");
        sb.append(account.getReceivePort());
        sb.append(" : ");
        sb.append(account.getAddress());

        dm.setServerName(sb.toString());

        dm.setMessageFolder(account.getMessageFolder());
        dm.setReceiveConnectionMessageCount(account.getConnectionMessageCount());
        dm.setReceiveHost(account.getReceiveHost());
        dm.setReceivePort(account.getReceivePort());
        dm.setReceiveProtocol(account.getReceiveProtocol());

        dm.setSendAuthentication(account.getAuth());
        dm.setSendConnectionMessageCount(account.getConnectionMessageCount());
        dm.setSendHost(account.getSendHost());
        dm.setSendPort(account.getSendPort());
        dm.setSendProtocol(account.getSendProtocol());

        // Use a standard timeout of 5 minutes
        dm.setTransmitTimeout(5 * 60 * 1000);

        return dm;
    }

    /**
     * Create and register a new network instance
     * @param account
     * @return
     * @throws DicomMailConfigurationException
     */
    private DicomMailNetwork registerNetwork(MailAccount account) throws DicomMailConfigurationException {
        DicomMailNetwork dm;

        dm = buildNetwork(account);
        this.dicomMailConfiguration.updateDicomMailNetwork(SOURCE_NAME, dm, null);
        return dm;
    }

    /**
     * Build the network settings from the imported account
     * @param account
     * @return
     */
    private DicomMailNetwork buildNetwork(MailAccount account) {
        DicomMailNetwork dm = new DicomMailNetwork();

        // A fresh random UUID each time, so running the import twice creates new networks instead
        // of reusing the old ones.
        dm.setNetworkUUID(UUID.randomUUID().toString());
        // For example, an account named "Main" gives "Configuration Import Main".
        dm.setDisplayName("Configuration Import " + account.getName());

        DicomMailNetworkType.setNetworkMode(dm, DicomMailNetworkType.CONNECT_ALL);
        dm.setAcceptRemoteUpdate(false);
        dm.setAcceptRemoteUpdateWithSignatureList(false);
        dm.setCheckCASignature(true);
        return dm;
    }

    /**
     * Assign a server to the given network
     *
     * This method checks if a given server is already assigned to the network
     *
     * @param network
     * @param server
     * @return The assignment
     * @throws DicomMailConfigurationException
     */
    private DicomMailServerAssignment assignServer(DicomMailNetwork network, DicomMailServer server) throws DicomMailConfigurationException {
        DicomMailServerAssignment dm = null;
        Map<Long, DicomMailServerAssignment> map;

        // Look for a matching server
        map = this.assignmentsByNetwork.get(network.getJiveNetworkID());
        // The map is null while nothing has been assigned to this network yet.
        if (map != null) {
            dm = map.get(server.getJiveMailServerID());
        }

        // Check if we need to create
        if (dm == null) {
            dm = buildServerAssignment(network, server);
            this.dicomMailConfiguration.updateDicomMailServerAssignment(dm);

            if (map == null) {
                // The inner map is created on the first assignment for the network.
                map = new HashMap<Long, DicomMailServerAssignment>(2);
                this.assignmentsByNetwork.put(network.getJiveNetworkID(), map);
            }
            map.put(server.getJiveMailServerID(), dm);
        }
        return dm;
    }

    /**
     * Create a server assignment from the given network and server
     * @param network
     * @param server
     * @return The assignment
     */
    private DicomMailServerAssignment buildServerAssignment(DicomMailNetwork network, DicomMailServer server) {
        DicomMailServerAssignment dm = new DicomMailServerAssignment();

        dm.setJiveNetworkID(network.getJiveNetworkID());
        dm.setJiveMailServerID(server.getJiveMailServerID());
        dm.setEnabled(true);
        // Each imported network gets exactly one server, so the order number is always 0.
        dm.setOrderNumber(0);
        return dm;
    }

    /**
     * Build the new account from the old one
     * @param config
     * @param interval
     * @param account
     * @param network
     * @return The new account
     */
    private DicomMailAccount buildAccount(DicomMailSettings2 config, String interval, MailAccount account, DicomMailNetwork network) {
        DicomMailAccount dm = new DicomMailAccount();
        int deleteAfterDays = account.getDeleteAfterDays();

        // Check if we need to convert the leave message on server flag
        if (account.isLeaveMessageOnServer()) {
            // -1 replaces the day count when messages are to stay on the server.
            deleteAfterDays = -1;
        }

        // Convert
        dm.setJiveNetworkID(network.getJiveNetworkID());
        dm.setEnabled(true);
        dm.setDisplayName(account.getName());
        dm.setMessageDeleteDelayDays(deleteAfterDays);
        dm.setAcceptUnknownAddresses(account.isProcessUnknown());
        dm.setRequestNotification(config.isVerifySignatures());
        dm.setRunningInterval(interval);
        dm.setSignatureRequired(config.isCompressAttachments());

        dm.setMailAddress(account.getAddress());
        dm.setReceiveUser(account.getReceiveUserId());
        // A null password stays null. Any other value goes through PasswordUtils.convertPassword.
        dm.setReceivePassword(account.getReceivePassword() != null ? PasswordUtils.convertPassword(account.getReceivePassword()) : null );
        dm.setSendUser(account.getSendUserId());
        dm.setSendPassword(account.getSendUserPassword() != null ? PasswordUtils.convertPassword(account.getSendUserPassword()) : null );

        return dm;
    }

    /**
     * Create an account certificat assignment from the given certificate
     * @param account
     * @param dm
     * @param crt
     * @return The assignment
     */
    private DicomMailAccountCertficateAssignment buildCertificateAssignment(MailAccount account, DicomMailAccount dm, CertificateData crt) {
        DicomMailAccountCertficateAssignment cfg = new DicomMailAccountCertficateAssignment();

        cfg.setJiveAccountID(dm.getJiveAccountID());
        cfg.setCertificateFormat(crt.getFormat());
        cfg.setCertificateID(crt.getId());
        cfg.setPassword(PasswordUtils.convertPassword(account.getKeyPassword()));
        cfg.setSignatureKey(true);
        return cfg;
    }

    /**
     * Convert all participants from the old settings to the new DB
     *
     * On participant ID one ore more mail addresses are associated, each with a certificate
     *
     * @param participants All participants
     * @throws DicomMailConfigurationException
     * @throws CertificateManagerException
     */
    private void importParticipants(Map<String, ImportedParticipant> participants) throws DicomMailConfigurationException,
            CertificateManagerException {
        DicomMailParticipantDetails dp;
        long now;

        // One timestamp is shared by all participants and contacts of a run.
        now = System.currentTimeMillis();
        // Each participant
        for (ImportedParticipant part : participants.values()) {
            dp = buildParticipantDetails(now, part);

            // Register
            this.dicomMailConfiguration.updateDicomMailParticipant(dp);

            // Import the contacts
            importContacts(part, now, dp);
        }
    }

    /**
     * Build the participant details from the imported participant
     * @param now Current time
     * @param part The imported participant information
     * @return The Details
     */
    private DicomMailParticipantDetails buildParticipantDetails(long now, ImportedParticipant part) {
        DicomMailParticipantDetails dp = new DicomMailParticipantDetails();

        // Only the HTML body of the old comment is kept.
        dp.setComment(HtmlEditorPane.extractHtmlBody(part.getComment()));
        dp.setEnabled(true);
        dp.setDeleted(false);

        dp.setName(part.getName());
        // The whole name goes into name, and the given name is left empty.
        dp.setGivenname("");
        dp.setLastUpdateDate(now);
        dp.setLastUpdateFrom(SOURCE_NAME);
        dp.setLastUpdateRevisionSystemID(null);
        dp.setLastUpdateRevisionNumber(0L);
        dp.setSpecialty(null);
        dp.setParentID(null);
        dp.setRoles(null);
        dp.setTitle(null);
        dp.setUnit(DicomMailUnit.HOSPITAL.toString());
        return dp;
    }

    /**
     * Import all contacts
     * @param part
     * @param now
     * @param dp
     * @throws CertificateManagerException
     * @throws DicomMailConfigurationException
     */
    private void importContacts(ImportedParticipant part, long now, DicomMailParticipant dp) throws CertificateManagerException,
            DicomMailConfigurationException {
        String id;
        List<MailContact> contacts;
        DicomMailContactAddress dcs;
        DicomMailAccount account;
        CertificateData crt, crtParticipant;

        // ID
        id = dp.getParticipantID();
        // Get the contacts
        contacts = part.getContacts();

        // Load the participant certificate
        crtParticipant = loadParticipantCertificate(part);
        // Each mail contact
        for (MailContact contact : contacts) {
            // Each contact may have its own certificate. The participant certificate loaded above
            // is shared by all contacts.
            crt = loadContactCertificate(contact);

            // Lookup the account
            account = this.accounts.get(contact.getAccountName());
            // Check if no match and only accounts
            if (contact.getAccountName() == null && this.accounts.size() == 1) {
                account = this.accounts.values().iterator().next();
            }

            // Contacts that cannot be mapped are logged and skipped instead of failing the import.
            // A contact needs an account and at least one certificate.
            if (account == null) {
                this.logger.error("Found mail contact without new mail account! The contact can't be convertet. "
                        + DicomMailParticipantDetails.getDisplayName(dp) + " : " + contact.getMailAddress());
                continue;
            }

            // Check if we have an valid certificate
            if ( (crt == null) && (crtParticipant == null)) {
                this.logger.error("Found mail contact without encryption settings! The contact can't be convertet. "
                        + dp.getName() + " : " + contact.getMailAddress());
                continue;
            }

            // The network
            long netId = account.getJiveNetworkID();

            // Create the contact
            dcs = new DicomMailContactAddress();
            // The address is registered in the network that belongs to its account.
            dcs.setMailAddress(contact.getMailAddress());
            dcs.setDeleted(false);
            dcs.setEnabled(true);
            dcs.setLastUpdateDate(now);
            dcs.setLastUpdateFrom(SOURCE_NAME);
            dcs.setLastUpdateRevisionSystemID(null);
            dcs.setLastUpdateRevisionNumber(0L);

            // A contact certificate takes precedence. The participant certificate cannot be null
            // in the else branch, because of the check above.
            if (crt != null) {
                // Set the contact specific certificate
                dcs.setCertificateFormat(crt.getFormat());
                dcs.setCertificateID(crt.getId());
            } else {
                // Set the participant certificate
                dcs.setCertificateFormat(crtParticipant.getFormat());
                dcs.setCertificateID(crtParticipant.getId());
            }

            // Register the address
            this.dicomMailConfiguration.updateDicomMailContactAddress(0L, netId, id, dcs);
        }
    }

    /**
     * Load the participants certificate
     * @param part
     * @return
     * @throws IllegalArgumentException
     * @throws CertificateManagerException
     */
    private CertificateData loadParticipantCertificate(ImportedParticipant part) throws IllegalArgumentException,
            CertificateManagerException {
        // A type of -1 means unset and falls back to type 0.
        int crtType = part.getCertificateType();
        String crtFormat = part.getCertificateFormat();
        String crtId = part.getCertificateId();

        // Fall back to the default type
        if (crtType == -1) {
            crtType = 0;
        }

        // Get the certificate
        return this.certificateManager.getCertificateWithPassword(crtType, crtFormat, crtId);
    }

    private CertificateData loadContactCertificate(MailContact contact) throws IllegalArgumentException, CertificateManagerException {
        CertificateData crt = null;
        String crtId;
        int crtType;

        // A null contact or a missing certificate ID gives null without calling the certificate
        // manager. Unlike the participant certificate, this lookup passes no password.
        if (contact != null) {
            crtId = contact.getCertificateId();
            if (crtId != null) {
                crtType = contact.getCertificateFormat();
                if (crtType == -1) {
                    crtType = 0;
                }

                // Load
                crt = this.certificateManager.getCertificate(crtType, crtId);
            }
        }
        return crt;
    }
}
