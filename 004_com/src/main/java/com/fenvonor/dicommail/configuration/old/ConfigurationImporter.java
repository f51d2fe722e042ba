/*
 * Migrates a legacy mail configuration into the database in one pass: it reads the settings file
 * and then the participant file, and treats a missing file as empty. It writes the general
 * settings first. For each legacy account it then stores a server, a new network, their
 * assignment, the account and, if a key is found, a certificate assignment. Participants and their
 * contact addresses come last. The accounts must be imported before the participants because
 * importContacts resolves each contact's account through accountsByKey, which only importAccount
 * fills. The server list and the assignment map likewise only grow during one run.
 */
package com.fenvonor.dicommail.configuration.old;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailUnit;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.dicommail.utils.PasswordFieldUtils;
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
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This class is responsible to read exist configuration objects and information from the old
 * DicomMail application. The information will be merged and permanently stored inside the Jive
 * database.
 */
public class ConfigurationImporter {

	/**
	 * Fixed value written into the general settings; the legacy settings are not consulted for it.
	 */
	public static final int MAX_MESSAGE_GRACE_PERIOD_DAYS = 3;

	/**
	 * Written as the update source for each imported network, participant and contact address.
	 */
	private static final String IMPORT_SOURCE = "ConfigurationImport";

	private final CertificateManager certificateManager;
	private final DicomMailConfigurationImpl dataAccess;
	private final Logger logger;
	private final File configFile;
	private final File participantFile;

	/**
	 * Maps a legacy account id to the account stored from it, so that contacts can later find
	 * their account and, through it, the network.
	 */
	private final Map<String, DicomMailAccount> accountsByKey;
	/**
	 * Servers already stored in this run; importServer reuses an equal one instead of storing a
	 * duplicate.
	 */
	private final List<DicomMailServer> servers;
	/**
	 * Assignments created in this run, keyed first by network id and then by server id.
	 */
	private final Map<Long, Map<Long, DicomMailServerAssignment>> serverAssignments;

	public ConfigurationImporter(CertificateManager certManager, DicomMailConfigurationImpl dataAccess,
			File configFile, File participantFile) {
		this.certificateManager = certManager;
		this.dataAccess = dataAccess;
		this.configFile = configFile;
		this.participantFile = participantFile;
		this.logger = LoggerFactory.getInstance("DicomMailConfigurationImport");
		this.accountsByKey = new HashMap<>();
		this.servers = new ArrayList<>(5);
		this.serverAssignments = new HashMap<>();
	}

	/**
	 * The settings are read before the participants because ParticipantReader receives the legacy
	 * accounts from them.
	 */
	public void importConfiguration() throws Exception {
		ImportSettings importSetting = readConfiguration();
		Map<String, LegacyParticipant> importParticipants = readParticipants(importSetting);

		importGeneralSettings(importSetting);
		// Every imported account gets the same running interval of "5m".
		String runningInterval = "5m";
		importAccounts(importSetting, runningInterval);
		importParticipants(importParticipants);
	}

	private ImportSettings readConfiguration() throws ConfigurationException, IllegalArgumentException {
		ImportSettings importSetting;
		if (configFile.exists()) {
			// The second argument is passed through unchanged; without a file the defaults of a
			// fresh ImportSettings are imported instead.
			importSetting = DicomMailConfiguration.loadConfiguration(configFile.getAbsolutePath(), false);
		} else {
			importSetting = new ImportSettings();
		}
		return importSetting;
	}

	private Map<String, LegacyParticipant> readParticipants(ImportSettings importSetting) throws ConfigurationException,
			IllegalArgumentException {
		Map<String, LegacyParticipant> importParticipants;
		if (participantFile.exists()) {
			importParticipants = ParticipantReader.read(participantFile.getAbsolutePath(), true, importSetting.getAccounts());
		} else {
			// With no participant file, importParticipants iterates an empty map and stores
			// nothing.
			importParticipants = Collections.emptyMap();
		}
		return importParticipants;
	}

	private void importGeneralSettings(ImportSettings importSetting) throws DicomMailConfigurationException {
		// A fresh settings object is filled and handed to the update, so any field not set here is
		// not carried over from the legacy file.
		DicomMailGeneralSettings generalSettings = new DicomMailGeneralSettings();
		generalSettings.setAeTitle(importSetting.getAeTitle());
		generalSettings.setDirectoryMessages(importSetting.getMessageDirectory());
		generalSettings.setDirectoryNonDicom(importSetting.getNonDicomDirectory());
		generalSettings.setDirectoryTemporary(importSetting.getTemporaryDirectory());
		generalSettings.setMaxMessageGracePeriodDays(MAX_MESSAGE_GRACE_PERIOD_DAYS);
		generalSettings.setMaxMessageSize(importSetting.getMaxMessageSize());
		generalSettings.setMaxRetryCount(importSetting.getMaxRetryCount());
		generalSettings.setOverwriteResults(importSetting.getOverwriteResults());
		generalSettings.setStoreSCPServiceName(importSetting.getStoreScpServiceName());
		generalSettings.setSubject(importSetting.getSubject());
		generalSettings.setUaHostName(importSetting.getUaHostName());
		dataAccess.updateDicomMailGeneralSettings(generalSettings);
	}

	private void importAccounts(ImportSettings importSetting, String runningInterval) throws IllegalArgumentException,
			CertificateManagerException, DicomMailConfigurationException {
		for (MailAccount mailAccount : importSetting.getAccounts().values()) {
			importAccount(importSetting, runningInterval, mailAccount);
		}
	}

	/**
	 * Looks up the key first, then builds the network so the account can carry its id. The account
	 * is stored and registered before the certificate assignment is built, which reads the
	 * account's Jive id. A missing key only logs a warning; the account itself is still kept.
	 */
	void importAccount(ImportSettings importSetting, String runningInterval, MailAccount mailAccount)
			throws CertificateManagerException, DicomMailConfigurationException {
		CertificateData data = certificateManager.findCertificate(mailAccount.getKeyFormat(),
				mailAccount.getKeyId(), mailAccount.getKeyDescription());
		DicomMailNetwork dicomMailNetwork = importNetwork(mailAccount);

		DicomMailAccount dicomMailAccount = buildAccount(importSetting, runningInterval, mailAccount, dicomMailNetwork);
		dicomMailAccount.setJiveNetworkID(dicomMailNetwork.getJiveNetworkID());
		dataAccess.updateDicomMailAccount(dicomMailAccount, null, null);
		// If two legacy accounts share an id, the later one replaces the earlier entry.
		accountsByKey.put(mailAccount.getId(), dicomMailAccount); // For later use of participants

		if (data != null) {
			DicomMailAccountCertficateAssignment dicomMailAccountCertificate = buildAccountCertificate(mailAccount,
					dicomMailAccount, data);
			dataAccess.updateAccountCertificateAssignment(dicomMailAccountCertificate);
		} else {
			logger.warn("No PGP keys found for account '" + dicomMailAccount.getDisplayName() + "' key '"
					+ mailAccount.getKeyDescription() + "'");
		}
	}

	/**
	 * The server is stored first and the network second, so assignServer can read both Jive ids.
	 */
	private DicomMailNetwork importNetwork(MailAccount mailAccount) throws DicomMailConfigurationException {
		DicomMailServer server = importServer(mailAccount);
		DicomMailNetwork dicomMailNetwork = persistNetwork(mailAccount);
		assignServer(dicomMailNetwork, server);
		return dicomMailNetwork;
	}

	private DicomMailServer importServer(MailAccount mailAccount) throws DicomMailConfigurationException {
		DicomMailServer importServer = buildServer(mailAccount);

		// The candidate takes each known server's id before the comparison, so both carry the same
		// id when isModified compares them; the first match is reused.
		for (DicomMailServer dicomMailServer : servers) {
			importServer.setJiveMailServerID(dicomMailServer.getJiveMailServerID());
			if (!dicomMailServer.isModified(importServer)) {
				return dicomMailServer;
			}
		}
		// After an unmatched loop the candidate still holds the last server's id, so it is reset
		// to 0 before being stored as a new server and cached.
		importServer.setJiveMailServerID(0L);
		dataAccess.updateDicomMailServer(importServer);
		servers.add(importServer);
		return importServer;
	}

	private DicomMailServer buildServer(MailAccount mailAccount) {
		DicomMailServer dicomMailServer = new DicomMailServer();

		StringBuilder builder = new StringBuilder();

		dicomMailServer.setConnectionTimeout(30000);
		// The sleep time is only set when the legacy account forces a sleep; otherwise the server
		// keeps its default.
		if (mailAccount.isForceSleep()) {
			dicomMailServer.setForceSleepAfterConnectionClosed(mailAccount.getConnectionSleepTimeMs());
		}

		builder.append(mailAccount.getReceiveProtocol());
		builder.append(" : ");
		builder.append(mailAccount.getReceiveHost());
		builder.append(" : ");
		builder.append(mailAccount.getReceivePort());
		builder.append(" : ");
		builder.append(mailAccount.getAddress());

		dicomMailServer.setServerName(builder.toString());
		dicomMailServer.setMessageFolder(mailAccount.getMessageFolder());
		dicomMailServer.setReceiveConnectionMessageCount(mailAccount.getConnectionMessageCount());
		dicomMailServer.setReceiveHost(mailAccount.getReceiveHost());
		dicomMailServer.setReceivePort(mailAccount.getReceivePort());
		dicomMailServer.setReceiveProtocol(mailAccount.getReceiveProtocol());
		dicomMailServer.setSendAuthentication(mailAccount.getAuth());
		// The legacy account has a single message count, which is used for both receiving and
		// sending.
		dicomMailServer.setSendConnectionMessageCount(mailAccount.getConnectionMessageCount());
		dicomMailServer.setSendHost(mailAccount.getSendHost());
		dicomMailServer.setSendPort(mailAccount.getSendPort());
		dicomMailServer.setSendProtocol(mailAccount.getSendProtocol());
		dicomMailServer.setTransmitTimeout(300000);

		return dicomMailServer;
	}

	private DicomMailNetwork persistNetwork(MailAccount mailAccount) throws DicomMailConfigurationException {
		DicomMailNetwork dicomMailNetwork = buildNetwork(mailAccount);
		// The network is stored with IMPORT_SOURCE before any server assignment or account refers
		// to its id.
		dataAccess.updateDicomMailNetwork(IMPORT_SOURCE, dicomMailNetwork, null);
		return dicomMailNetwork;
	}

	private DicomMailNetwork buildNetwork(MailAccount mailAccount) {
		DicomMailNetwork dicomMailNetwork = new DicomMailNetwork();
		// Each call creates a new network with a random UUID, so every imported account gets its
		// own network, and running the import again creates further networks.
		dicomMailNetwork.setNetworkUUID(UUID.randomUUID().toString());
		dicomMailNetwork.setDisplayName("Configuration Import " + mailAccount.getName());
		// Imported networks connect all participants, refuse remote updates, with or without a
		// signature list, and check CA signatures.
		DicomMailNetworkType.setNetworkMode(dicomMailNetwork, DicomMailNetworkType.CONNECT_ALL);
		dicomMailNetwork.setAcceptRemoteUpdate(false);
		dicomMailNetwork.setAcceptRemoteUpdateWithSignatureList(false);
		dicomMailNetwork.setCheckCASignature(true);
		return dicomMailNetwork;
	}

	/**
	 * Returns the cached assignment for this network and server pair. Only when there is none is a
	 * new one built, stored and cached, and the inner map is created on the first use of a network
	 * id.
	 */
	private DicomMailServerAssignment assignServer(DicomMailNetwork network, DicomMailServer server)
			throws DicomMailConfigurationException {
		Long networkId = network.getJiveNetworkID();
		Long serverId = server.getJiveMailServerID();

		DicomMailServerAssignment serverAssignment = null;
		Map<Long, DicomMailServerAssignment> assigmentsForNetworkId = serverAssignments.get(networkId);
		if (assigmentsForNetworkId != null) {
			serverAssignment = assigmentsForNetworkId.get(serverId);
		}

		if (serverAssignment == null) {
			serverAssignment = buildServerAssignment(network, server);
			dataAccess.updateDicomMailServerAssignment(serverAssignment);

			if (assigmentsForNetworkId == null) {
				assigmentsForNetworkId = new HashMap<>(2);
				serverAssignments.put(networkId, assigmentsForNetworkId);
			}
			assigmentsForNetworkId.put(serverId, serverAssignment);
		}
		return serverAssignment;
	}

	private DicomMailServerAssignment buildServerAssignment(DicomMailNetwork network, DicomMailServer server) {
		DicomMailServerAssignment dicomMailServerAssignment = new DicomMailServerAssignment();
		dicomMailServerAssignment.setJiveNetworkID(network.getJiveNetworkID());
		dicomMailServerAssignment.setJiveMailServerID(server.getJiveMailServerID());
		// New assignments are enabled and placed first in order.
		dicomMailServerAssignment.setEnabled(true);
		dicomMailServerAssignment.setOrderNumber(0);
		return dicomMailServerAssignment;
	}

	private DicomMailAccount buildAccount(ImportSettings importSetting, String runningInterval,
			MailAccount importAccount, DicomMailNetwork network) {
		DicomMailAccount dicomMailAccount = new DicomMailAccount();
		// A legacy account that leaves messages on the server gets -1 instead of its delete days;
		// for example, 7 days with that flag set becomes -1.
		int messageDeleteDelayDays = importAccount.getDeleteAfterDays();
		if (importAccount.isLeaveMessageOnServer()) {
			messageDeleteDelayDays = -1;
		}

		dicomMailAccount.setJiveNetworkID(network.getJiveNetworkID());
		dicomMailAccount.setEnabled(true);
		dicomMailAccount.setDisplayName(importAccount.getName());
		dicomMailAccount.setMessageDeleteDelayDays(messageDeleteDelayDays);
		dicomMailAccount.setAcceptUnknownAddresses(importAccount.isProcessUnknown());
		dicomMailAccount.setRequestNotification(importSetting.getRequestNotification());
		dicomMailAccount.setRunningInterval(runningInterval);
		dicomMailAccount.setSignatureRequired(importSetting.getSignatureRequired());
		dicomMailAccount.setMailAddress(importAccount.getAddress());
		dicomMailAccount.setReceiveUser(importAccount.getReceiveUserId());

		String password = null;
		// The password is converted only when present, so a missing receive password stays null.
		if (importAccount.getReceiveUserPassword() != null) {
			password = PasswordFieldUtils.toPasswordString(importAccount.getReceiveUserPassword());
		}
		dicomMailAccount.setReceivePassword(password);
		dicomMailAccount.setSendUser(importAccount.getSendUserId());

		// Reset so that a receive password is not carried over into the send password when no send
		// password exists.
		password = null;
		if (importAccount.getSendUserPassword() != null) {
			password = PasswordFieldUtils.toPasswordString(importAccount.getSendUserPassword());
		}
		dicomMailAccount.setSendPassword(password);

		return dicomMailAccount;
	}

	private DicomMailAccountCertficateAssignment buildAccountCertificate(MailAccount importAccount,
			DicomMailAccount dicomMailAccount, CertificateData certificateData) {
		DicomMailAccountCertficateAssignment dicomMailAccountCertificate = new DicomMailAccountCertficateAssignment();
		dicomMailAccountCertificate.setJiveAccountID(dicomMailAccount.getJiveAccountID());
		dicomMailAccountCertificate.setCertificateFormat(certificateData.getFormat());
		dicomMailAccountCertificate.setCertificateID(certificateData.getId());
		dicomMailAccountCertificate.setPassword(PasswordFieldUtils.toPasswordString(importAccount.getKeyPassword()));
		dicomMailAccountCertificate.setSignatureKey(true);
		return dicomMailAccountCertificate;
	}

	private void importParticipants(Map<String, LegacyParticipant> importParticipants) throws DicomMailConfigurationException,
	CertificateManagerException {
		Collection<LegacyParticipant> values = importParticipants.values();
		// One timestamp is taken for the whole run and shared by every participant and contact
		// address stored in it.
		long now = System.currentTimeMillis();
		for (LegacyParticipant participant : values) {
			DicomMailParticipantDetails dicomMailParticipant = buildParticipant(now, participant);
			// The participant is stored before its contacts because importContacts reads its
			// participant id for each address.
			dataAccess.updateDicomMailParticipant(dicomMailParticipant);
			importContacts(participant, now, dicomMailParticipant);
		}
	}

	private DicomMailParticipantDetails buildParticipant(long now, LegacyParticipant participant) {
		DicomMailParticipantDetails dicomMailParticipant = new DicomMailParticipantDetails();
		// Only the body of the legacy HTML comment is kept.
		dicomMailParticipant.setComment(HtmlEditorPane.extractBody(participant.getComment()));
		dicomMailParticipant.setEnabled(true);
		dicomMailParticipant.setDeleted(false);
		dicomMailParticipant.setName(participant.getName());
		dicomMailParticipant.setGivenname("");
		dicomMailParticipant.setLastUpdateDate(now);
		dicomMailParticipant.setLastUpdateFrom(IMPORT_SOURCE);
		dicomMailParticipant.setLastUpdateRevisionSystemID(null);
		dicomMailParticipant.setLastUpdateRevisionNumber(0L);
		dicomMailParticipant.setSpecialty(null);
		dicomMailParticipant.setParentID(null);
		dicomMailParticipant.setRoles(null);
		dicomMailParticipant.setTitle(null);
		// Every imported participant is assigned the hospital unit.
		dicomMailParticipant.setUnit(DicomMailUnit.HOSPITAL.toString());
		return dicomMailParticipant;
	}

	private void importContacts(LegacyParticipant participant, long now, DicomMailParticipant dicomMailParticipant)
			throws CertificateManagerException, DicomMailConfigurationException {
		String participantID = dicomMailParticipant.getParticipantID();

		List<LegacyMailContact> legacyContacts = participant.getContacts();

		// The participant-level certificate is looked up once and serves as the fallback for any
		// contact that has no certificate of its own.
		CertificateData participantCertificate = participantCertificate(participant);
		for (LegacyMailContact legacyContact : legacyContacts) {
			CertificateData contactCertificate = contactCertificate(legacyContact);

			String accountKey = legacyContact.getAccountKey();
			DicomMailAccount dicomMailAccount = accountsByKey.get(accountKey);

			// A contact without an account key falls back to the only imported account when
			// exactly one exists. For example, with one legacy account a keyless contact is
			// attached to it, but with two accounts the contact is logged and skipped.
			if (accountKey == null && accountsByKey.size() == 1) {
				dicomMailAccount = accountsByKey.values().iterator().next();
			}

			if (dicomMailAccount == null) {
				logger.error("Found mail contact without new mail account! The contact can't be convertet. "
						+ DicomMailParticipantDetails.getDisplayName(dicomMailParticipant) + " : "
						+ legacyContact.getMailAddress());
				continue;
			}

			// A contact is stored only if some certificate is found; its own certificate takes
			// precedence over the participant's.
			if (contactCertificate == null && participantCertificate == null) {
				// no certificate available, it makes no sense to create this mail address.
				logger.error("Found mail contact without encryption settings! The contact can't be convertet. "
						+ dicomMailParticipant.getName() + " : " + legacyContact.getMailAddress());
				continue;
			}

			// The contact address is filed under the network of the account that serves it.
			long jiveNetworkID = dicomMailAccount.getJiveNetworkID();
			DicomMailContactAddress dicomMailContactAddress = new DicomMailContactAddress();
			dicomMailContactAddress.setMailAddress(legacyContact.getMailAddress());
			dicomMailContactAddress.setDeleted(false);
			dicomMailContactAddress.setEnabled(true);
			dicomMailContactAddress.setLastUpdateDate(now);
			dicomMailContactAddress.setLastUpdateFrom(IMPORT_SOURCE);
			dicomMailContactAddress.setLastUpdateRevisionSystemID(null);
			dicomMailContactAddress.setLastUpdateRevisionNumber(0L);
			if (contactCertificate != null) {
				dicomMailContactAddress.setCertificateFormat(contactCertificate.getFormat());
				dicomMailContactAddress.setCertificateID(contactCertificate.getId());
			} else {
				dicomMailContactAddress.setCertificateFormat(participantCertificate.getFormat());
				dicomMailContactAddress.setCertificateID(participantCertificate.getId());
			}

			dataAccess.updateDicomMailContactAddress(0L, jiveNetworkID, participantID, dicomMailContactAddress);
		}
	}

	/**
	 * Searches by type, specialty and given name; an unset type of -1 is searched as type 0.
	 */
	private CertificateData participantCertificate(LegacyParticipant participant) throws IllegalArgumentException,
	CertificateManagerException {
		int certificateType = participant.getCertificateType();
		String specialty = participant.getSpecialty();
		String givenName = participant.getGivenName();
		// an unset type (-1) falls back to type 0
		if (certificateType == -1) {
			certificateType = 0;
		}
		return certificateManager.findCertificate(certificateType, specialty, givenName);
	}

	/**
	 * Returns null without asking the certificate manager when the contact is null or has no
	 * certificate id; otherwise it fetches the certificate directly by id.
	 */
	private CertificateData contactCertificate(LegacyMailContact contact) throws IllegalArgumentException,
	CertificateManagerException {
		CertificateData certificateData = null;
		if (contact != null) {
			String certificateId = contact.getCertificateId();
			if (certificateId != null) {
				int type = contact.getCertificateType();
				// an unset type (-1) falls back to type 0
				if (type == -1) {
					type = 0;
				}

				certificateData = certificateManager.getCertificate(type, certificateId);
			}
		}
		return certificateData;
	}
}
