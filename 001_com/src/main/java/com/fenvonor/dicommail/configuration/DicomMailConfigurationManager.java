/*
 * Reads and writes the DICOM mail configuration held in a DicomMailConfigurationStore: general
 * settings, accounts, networks, server assignments, servers, contacts, participants, PGP
 * certificate information and change history, plus a whole-configuration SQL dump export and
 * import. Account, network, server and contact calls are forwarded to four helper services built
 * in the constructor. Those same services are the default configuration listeners, so changes
 * announced through notifyListeners reach them in registration order. The remaining operations
 * each take a fresh DAO session from the store, open it, do one read or write, close it in a
 * finally block and wrap any failure in DicomMailConfigurationException. The general settings row
 * is cached here, and reset drops that cache together with the caches of all four services.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailTestDataSet;
import com.fenvonor.jiveX.server.database.dao.DicomMailGeneralSettingsDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailPGPCertificateInformationDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailParticipantDao;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.utils.ScriptRunner;
import com.fenvonor.jiveX.tools.database.utils.sqldump.SqlDumpWriter;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DicomMailConfigurationManager implements DicomMailConfigurationInterface {

	public static final long VERSION	= 1;
	public static final boolean ENABLED	= true;

	private final DicomMailConfigurationStore configurationStore;
	private final Logger logger;
	/**
	 * Guarded by synchronizing on the collection itself, both for registration and while
	 * notifying; iteration order is the call order of listeners.
	 */
	private final Collection<ConfigurationListener> listeners;
	/**
	 * Cache for the single settings row; null means "not loaded", so a missing row is looked up
	 * again on each call.
	 */
	private DicomMailGeneralSettings generalSettings;

	private final DicomMailAccountConfiguration accountService;
	private final DicomMailConfigurationService networkService;
	private final MailServerManager serverService;
	private final ContactService contactService;

	/**
	 * Builds the four helper services first and only then registers them, so
	 * registerDefaultListeners never adds a null listener.
	 */
	public DicomMailConfigurationManager(final DicomMailConfigurationStore configurationStore) throws Exception {
		super();

		this.configurationStore = configurationStore;
		// Every helper service shares this logger, so their messages go to the same
		// "DicomMailService.Configuration" channel.
		logger = LoggerFactory.getInstance("DicomMailService.Configuration");
		listeners = new ArrayList<ConfigurationListener>(6);

		// Each service receives the store, this manager and the logger; passing this lets the
		// services call back into the manager, for example to notify listeners.
		accountService = new DicomMailAccountConfiguration(configurationStore, this, logger);
		networkService = new DicomMailConfigurationService(configurationStore, this, logger);
		serverService = new MailServerManager(configurationStore, this, logger);
		contactService = new ContactService(configurationStore, this, logger);

		registerDefaultListeners();
	}

	/**
	 * Public and callable at any time: it drops every registered listener, including ones added
	 * via addListener, and restores only the four services.
	 */
	public void registerDefaultListeners() {
		synchronized (listeners) {
			listeners.clear();

			/*
			 * NOTE: We have an implicit order.
			 */
			listeners.add(accountService);
			// Listeners run in list order, so on each event the account service reacts before the
			// network, server and contact services, and any listener added later runs after all
			// four.
			listeners.add(networkService);
			listeners.add(serverService);
			listeners.add(contactService);
		}
	}

	/**
	 * Ignores null, and ignores a listener already present by equals, so a listener is notified at
	 * most once per event.
	 */
	public final void addListener(final ConfigurationListener listener) {
		synchronized (listeners) {
			if (listener != null && ! listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	/**
	 * Removes a single occurrence; an unregistered or null listener leaves the list unchanged.
	 */
	public final void removeListener(ConfigurationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Delivers one event to each listener in order, holding the list lock for the whole pass so
	 * registration changes wait until delivery ends.
	 */
	public final void notifyListeners(final EventObject event)
		throws DicomMailConfigurationException
	{
		synchronized (listeners) {
			// Works on an array snapshot of the list, so a listener callback that changes the
			// collection does not disturb this loop.
			final ConfigurationListener[] array =
				listeners.toArray(new ConfigurationListener[listeners.size()]);

			for (final ConfigurationListener o : array) {
				try {
					o.onEvent(event);
				} catch (DicomMailConfigurationException e) {
					// A configuration exception stops delivery at once: the later listeners do not
					// receive the event and the exception reaches the caller.
					throw e;
				} catch (Exception e) {
					// Any other failure is only logged and delivery continues with the next
					// listener.
					logger.error("Failed to notify listener!", e);
				}
			}
		}
	}

	/**
	 * Returns the store's session as is; every other method here calls open() on such a session
	 * before use and close() in a finally block.
	 */
	public DicomMailDaoSession openSession() {
		return this.configurationStore.getDaoSession();
	}

	/**
	 * After this, the next settings read goes back to the database, and each helper service starts
	 * with an empty cache.
	 */
	public final void reset() {
		generalSettings = null;

		accountService.clearCache();
		networkService.clearCache();
		serverService.clearCache();

		contactService.clearCache();
	}

	@Override
	public final byte[] exportConfigurationSQLDump()
		throws DicomMailConfigurationException
	{
		// Get table filter:
		final StringBuilder sb = createTableFilter();

		if (logger.debugIsEnabled())
			logger.debug("Create DICOM mail configuration dump file. Table filter: " + sb);

		DbAccessorInterface dbAccess = null;

		try
		{
			// The connection comes from the store and is handed back in the finally block on
			// success and failure alike.
			dbAccess = configurationStore.getConnection();
			final Connection connection = dbAccess.getJdbcConnection();

			// Create SQL dump writer:
			final SqlDumpWriter sdw = new SqlDumpWriter(connection);
			final ByteArrayOutputStream os = new ByteArrayOutputStream();

			sdw.setDropEntry(true);
			sdw.setLockTable(false);
			sdw.setMultilineInserts(false);
			sdw.setSkipColumnNames(false);
			sdw.setSkipEntries(0L);
			sdw.setDumpMode(SqlDumpWriter.DEFAULT_DUMP_MODE);

			// The writer receives the filter as one string of three alternatives joined by "|".
			sdw.setTableFilter(sb.toString());

			// Write SQL dump:
			sdw.setIdentifierQuoteCharacter(dbAccess.getIdentifierQuoteCharacter());
			sdw.writeDump(os, false);

			// The whole dump is held in memory and returned as a byte array; the writer gets false
			// for its second writeDump argument.
			return os.toByteArray();
		} catch (Throwable t) {
			logger.error("Failed to create SQL dump!", t);
			throw new DicomMailConfigurationException("Failed to create SQL dump!");
		} finally {
			configurationStore.releaseConnection(dbAccess);
		}
	}

	/**
	 * Create a table filter regular expression fitting for {@link SqlDumpWriter}.
	 *
	 * @return A {@link StringBuilder} object containing the generated table filter regular
	 *         expression with variations in lower case and upper case letters.
	 */
	private StringBuilder createTableFilter()
	{
		// Result holds the mixed-case filter plus its upper- and lower-case copies.
		final StringBuilder result = new StringBuilder(512);
		final StringBuilder sb = new StringBuilder(255);

		// Create the table filter for all DICOM mail tables.
		// Exclude message data tables!

		sb.append("^DicomMail(?!");
		// Exclude from normal table exports!
		sb.append("(XTelemedicineSetMessageContent)");
		// The lookahead alternatives exclude names that continue after "DicomMail" with one of
		// these words; for example "DicomMailAccount" passes, while
		// "DicomMailXTelemedicineSetMessage" and "DicomMailConfigurationChangeHistory" are
		// rejected.
		sb.append("|");
		// Exclude from normal table exports!
		sb.append("(XTelemedicineSetMessage)");
		sb.append("|");
		// Exclude from normal table exports!
		sb.append("(XTelemedicineSet)");
		sb.append("|");
		// Change history is also kept out of the dump, although it is a configuration table
		// written by saveChangeHistory.
		sb.append("(ConfigurationChangeHistory)");
		sb.append(").*");

		final String filter = sb.toString();

		result.append(filter);
		result.append("|");
		// toUpperCase and toLowerCase change only letters, so the regex syntax survives and e.g.
		// "DICOMMAILACCOUNT" and "dicommailaccount" are matched by the second and third
		// alternative; other mixed spellings such as "DicomMAILAccount" match none.
		result.append(filter.toUpperCase());
		result.append("|");
		result.append(filter.toLowerCase());

		return result;
	}

	@Override
	public final void inportConfigurationSQLDump(final byte[] content)
		throws DicomMailConfigurationException
	{
		DbAccessorInterface dbAccess = null;

		try
		{
			dbAccess = configurationStore.getConnection();
			final Connection connection = dbAccess.getJdbcConnection();

			// Runs the dump bytes as an SQL script on the store's connection, for example one
			// produced by exportConfigurationSQLDump.
			final ScriptRunner scriptRunner = new ScriptRunner(connection); 

			// Passes false to the runner's autocommit setting before running the script.
			scriptRunner.setAutoCommit(false);
			// The bytes are decoded with the platform default charset, since the reader is created
			// without an explicit one.
			scriptRunner.runScript(new InputStreamReader(new ByteArrayInputStream(content)));
		} catch (Throwable t) {
			logger.error("Failed to read SQL dump!", t);
			// As in the export, the cause goes only to the log and the caller sees just the
			// message.
			throw new DicomMailConfigurationException("Failed to read SQL dump!");
		} finally {
			configurationStore.releaseConnection(dbAccess);
		}
	}

	@Override
	public DicomMailGeneralSettings getDicomMailGeneralSettings()
		throws DicomMailConfigurationException
	{
		// Returns the cached row without a database call; the cache is filled by
		// loadGeneralSettings or by a successful update.
		if (generalSettings != null) {
			return generalSettings;
		}

		return loadGeneralSettings();
	}

	private DicomMailGeneralSettings loadGeneralSettings()
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = configurationStore.getDaoSession();

		try {
			session.open();

			final DicomMailGeneralSettingsDao dao = session.getDicomMailGeneralSettings();
			// Settings live in a single row with id 1; whatever the DAO returns, including null,
			// becomes the cached value.
			generalSettings = dao.getById(1L);

			return generalSettings;
		} catch (Exception e) {
			// Any DAO failure is wrapped; the finally block still closes the session, so no
			// session is left open on error.
			throw new DicomMailConfigurationException("Failed to get mail settings!", e);
		} finally {
			session.close();
		}
	}

	@Override
	public final void updateDicomMailGeneralSettings(final DicomMailGeneralSettings settings)
		throws DicomMailConfigurationException 
	{
		// A null argument is silently ignored: nothing is saved and no event is sent.
		if(settings!=null){
			boolean settingsChanged = false;
			final DicomMailDaoSession session = configurationStore.getDaoSession();

			try {
				session.open();

				final DicomMailGeneralSettingsDao dao = session.getDicomMailGeneralSettings();
				// The id is forced to 1 on the caller's object, so every update targets the single
				// settings row regardless of what id the object carried.
				settings.setJiveMailSettingsID(1L);

				settingsChanged = dao.save(settings);

			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed to update mail general settings!", e);
			} finally {
				session.close();
			}

			// Caching and notification happen only when the DAO reports a change, and only after
			// the session is closed, so listeners that read settings open their own session.
			if (settingsChanged) {
				// The caller's object becomes the cached instance, so later changes to it by the
				// caller are visible through getDicomMailGeneralSettings.
				this.generalSettings = settings;
				notifyListeners(ConfigurationListener.serviceChangedEvent);
			}
		}
	}

	@Override
	public final List<DicomMailAccount> getAllDicomMailAccounts()
		throws DicomMailConfigurationException
	{
		return this.accountService.getAllAccounts();
	}

	public DicomMailAccount getAccountByID(final long jiveMailAccountID)
		throws DicomMailConfigurationException
	{
		return this.accountService.getAccountById(jiveMailAccountID);
	}

	public final List<DicomMailAccount> getAccountsByMappingID(final long jiveMailAccountUserMappingID)
		throws DicomMailConfigurationException
	{
		return this.accountService.getAccountsByNetworkId(jiveMailAccountUserMappingID);
	}

	public DicomMailAccount getAccountByName(final String name)
		throws DicomMailConfigurationException
	{
		return this.accountService.getAccountByAddress(name);
	}

	@Override
	public final void deleteDicomMailAccounts(final Collection<DicomMailAccount> mailAccounts)
		throws DicomMailConfigurationException
	{
		this.accountService.deleteAccounts(mailAccounts);
	}

	@Override
	public final void updateDicomMailAccount(
			final DicomMailAccount mailAccount, final List<DicomMailAccountCertficateAssignment> mailAccountCertificates,
			final List<DicomMailAccountUserMapping> userMappings)
		throws DicomMailConfigurationException
	{
		this.accountService.saveAccount(mailAccount, mailAccountCertificates, userMappings);
	}

	public final Map<Long, DicomMailAccountSendDetails> getAccountSendDetails(
			final String jiveUserID, final String jiveGroupId)
		throws DicomMailConfigurationException
	{
		final Map<Long, DicomMailAccountSendDetails> sendDetailsMap = new HashMap<Long, DicomMailAccountSendDetails>();

		// Both ids must be defined; otherwise the empty map is returned without opening a session.
		if (! StringTool.isDefined(jiveUserID) || ! StringTool.isDefined(jiveGroupId))
			return sendDetailsMap;

		final DicomMailDaoSession session = configurationStore.getDaoSession();

		try {
			session.open();

			final List<DicomMailAccount> mailAccountList =
				this.accountService.searchAccounts(session, jiveUserID, jiveGroupId);

			final Iterator<DicomMailAccount> mailAccountListIterator;

			// An empty search result leaves the map empty; the isEmpty check only skips the
			// iteration.
			if (! mailAccountList.isEmpty())
			{
				mailAccountListIterator = mailAccountList.iterator();

				while (mailAccountListIterator.hasNext())
				{
					final DicomMailAccount jiveMailAccount = mailAccountListIterator.next();
					final DicomMailAccountSendDetails sendDetails = new DicomMailAccountSendDetails(jiveMailAccount);

					// Keyed by account id; if two entries yield the same id, the later one
					// replaces the earlier.
					sendDetailsMap.put(sendDetails.getJiveAccountID(), sendDetails);
				}
			}
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contacts!", e);
		} finally {
			session.close();
		}

		return sendDetailsMap;
	}

	@Override
	public List<DicomMailAccountCertficateAssignment> getDicomMailAccountCertficateAssignmentByJiveAccountID(
			final long jiveMailAccountID)
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = configurationStore.getDaoSession();

		try {
			session.open();

			// Assignments are looked up by the account id passed in.
			return session.getDicomMailAccountCertificateAssignment().findCertificateAssignments(jiveMailAccountID);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get configuration from database!", e);
		} finally {
			session.close();
		}
	}

	@Override
	public List<DicomMailAccountUserMapping> getDicomMailAccountUserMappingByAccountID(final long jiveMailAccountID)
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = configurationStore.getDaoSession();

		try {
			session.open();

			return session.getDicomMailAccountUserMapping().getByAccountId(jiveMailAccountID);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail server!", e);
		} finally {
			session.close();
		}
	}

	/**
	 * Saves the assignment in its own session without notifying listeners.
	 */
	public final void saveAccountCertificateAssignment(final DicomMailAccountCertficateAssignment assignment)
		throws DicomMailConfigurationException
	{
		DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try {
			session.open();

			session.getDicomMailAccountCertificateAssignment()
				.save(assignment);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to update account certificate assigment!", e);
		} finally {
			session.close();
		}
	}

	// ---------- ---------- ---------- DicomMailNetworks ---------- ---------- ----------

	@Override
	public final List<DicomMailNetwork> getAllDicomMailNetworks()
		throws DicomMailConfigurationException
	{
		return this.networkService.getNetworks();
	}

	@Override
	public final DicomMailNetwork updateDicomMailNetwork(final String oldName,
			final DicomMailNetwork network,
			final Collection<DicomMailNetworkCertificateAssignment> certificateAssignments)
		throws DicomMailConfigurationException
	{
		return this.networkService.updateNetwork(oldName, network, certificateAssignments);
	}

	@Override
	public final void deleteDicomMailNetworks(final String dicomMailNetworkName,
			final Collection<DicomMailNetwork> networks)
		throws DicomMailConfigurationException, DicomMailTranslatableException
	{
		// Null or empty input returns before any deletion and before reset, so caches stay as they
		// are.
		if (networks == null || networks.isEmpty()) {
			return;
		}

		networkService.deleteNetworks(dicomMailNetworkName, networks);
		// After deleting, every cache is dropped, not just the network service's: settings and the
		// account, server and contact services all reload on next use.
		reset();
	}

	// ---------- ---------- ---------- ServerAssignments ---------- ---------- ----------

	@Override
	public final List<DicomMailServerAssignment> getDicomMailServerAssignmentByJiveNetworkID(
			final long jiveMailNetworkID)
		throws DicomMailConfigurationException
	{
		return this.networkService.getServerAssignments(jiveMailNetworkID);
	}

	public final DicomMailServerAssignment getServerAssignmentByID(final long jiveMailServerAssignmentID)
		throws DicomMailConfigurationException
	{
		return networkService.getServerAssignment(jiveMailServerAssignmentID);
	}

	@Override
	public final DicomMailServerAssignment updateDicomMailServerAssignment(
			final DicomMailServerAssignment jiveMailServerAssignment)
		throws DicomMailConfigurationException
	{
		return networkService.updateServerAssignment(jiveMailServerAssignment);
	}

	@Override
	public final void updateDicomMailServerAssignmentSortOrder(
			final List<DicomMailServerAssignment> mailServerAssignments)
		throws DicomMailConfigurationException
	{
		networkService.updateServerAssignmentOrder(mailServerAssignments);
	}

	@Override
	public final List<DicomMailNetworkCertificateAssignment> getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(
			final long jiveAccountId)
		throws DicomMailConfigurationException
	{
		return this.networkService.getNetworkCertificates(jiveAccountId);
	}

	public final boolean updateNetworkField(final long jiveAccountSettingsId,
			final int jiveNetworkSettingsId, final String name)
		throws DicomMailConfigurationException
	{
		// Returns the network service's certificate check for the three arguments; nothing is
		// written by this call.
		return this.networkService.isCertificateValid(jiveAccountSettingsId, jiveNetworkSettingsId, name);
	}

	// ---------- ---------- ---------- DicomMailServers ---------- ---------- ----------

	public DicomMailNetwork getNetworkByID(final long jiveMailNetworkID)
		throws DicomMailConfigurationException
	{
		return networkService.getNetwork(jiveMailNetworkID);
	}

	@Override
	public final List<DicomMailServer> getAllDicomMailServers()
		throws DicomMailConfigurationException
	{
		return this.serverService.getServers();
	}

	public DicomMailServer getServerByID(final long jiveMailServerID)
		throws DicomMailConfigurationException
	{
		return this.serverService.getServer(jiveMailServerID);
	}

	@Override
	public final void deleteDicomMailServers(final Collection<DicomMailServer> mailServers)
		throws DicomMailConfigurationException
	{
		serverService.deleteServers(mailServers);
	}

	@Override
	public final void updateDicomMailServer(final DicomMailServer mailServer)
		throws DicomMailConfigurationException
	{
		this.serverService.updateServer(mailServer);
	}

	// ---------- ---------- ---------- DicomMailContacts ---------- ---------- ----------

	public final String getContactIdentifier(final long jiveContactID)
		throws DicomMailConfigurationException
	{
		return this.contactService.getParticipantName(jiveContactID);
	}

	public String getContactAddress(final long jiveMailContactID)
		throws DicomMailConfigurationException
	{
		return this.contactService.getParticipantDisplayName(jiveMailContactID);
	}

	public final String getContactValue(
			final long jiveMailAccountID, final String mailContactAddressEntryID)
		throws DicomMailConfigurationException
	{
		return this.contactService.findParticipantName(jiveMailAccountID, mailContactAddressEntryID);
	}

	public DicomMailContact getContactByID(final long jiveMailContactID)
		throws DicomMailConfigurationException
	{
		return this.contactService.getContact(jiveMailContactID);
	}

	public final DicomMailContact getContactByAddress(final String mailAddressTo)
		throws DicomMailConfigurationException
	{
		// The address is handed to the contact service's participant lookup; hasContactForAddress
		// builds on this method.
		return this.contactService.findContactByParticipant(mailAddressTo);
	}

	public List<DicomMailContact> getContactsByAccountAndType(
			final long jiveMailAccountID, final String contactType)
		throws DicomMailConfigurationException
	{
		return this.contactService.getContactEntries(jiveMailAccountID, contactType);
	}

	public DicomMailContact getContactByAccountAndType(
			final long jiveMailAccountID, final String label)
		throws DicomMailConfigurationException
	{
		return this.contactService.findContact(jiveMailAccountID, label);
	}

	public final DicomMailContactAddress getContactAddressByID(final long jiveContactID)
		throws DicomMailConfigurationException
	{
		return this.contactService.getContactAddress(jiveContactID);
	}

	public final DicomMailContactAddress getContactAddressByKey(
			final long jiveMailAccountID, final String address)
		throws DicomMailConfigurationException
	{
		return this.contactService.getContactAddressForAccount(jiveMailAccountID, address);
	}

	@Override
	public final List<DicomMailContactAddress> getDicomMailContactAddressesByParticipantID(
		final String participantID)
		throws DicomMailConfigurationException
	{
		return this.contactService.getContactAddresses(participantID);
	}

	@Override
	public final List<DicomMailContact> updateDicomMailContactAddress(
			final long jiveMailAccountID, final long participantDetailsID, final String group,
			final DicomMailAddress contactAddress)
		throws DicomMailConfigurationException
	{
		return this.contactService.updateContacts(
			jiveMailAccountID, participantDetailsID, group, contactAddress);
	}

	@Override
	public void setDicomMailContactEnabled(final long jiveMailContactID, final boolean enable)
		throws DicomMailConfigurationException 
	{
		this.contactService.setContactEnabled(jiveMailContactID, enable);
	}

	public DicomMailAddress getMailAddress(final String address)
		throws DicomMailConfigurationException
	{
		return this.contactService.getAddress(address);
	}

	public void saveMailAddress(final DicomMailAddress mailAddress)
		throws DicomMailConfigurationException
	{
		this.contactService.updateAddress(mailAddress);
	}

	@Override
	public final void deleteDicomMailAddresses(final Collection<DicomMailAddress> mailAddresses)
		throws DicomMailConfigurationException
	{
		this.contactService.deleteAddresses(mailAddresses);
	}

	public DicomMailTestDataSet getTestDataSet(final String certificateHashcode)
		throws DicomMailConfigurationException
	{
		// A null hash returns null without opening a session.
		if (certificateHashcode != null)
		{
			final DicomMailDaoSession session = this.configurationStore.getDaoSession();

			try {
				session.open();

				return session.getDicomMailTestDataSet().findBySetId(certificateHashcode);
			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed to get test data set!", e);
			} finally {
				session.close();
			}
		}

		return null;
	}

	// ---------- ---------- ---------- DicomMailParticipants ---------- ---------- ----------

	@Override
	public final List<DicomMailParticipantDetails> getAllDicomMailParticipants()
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try
		{
			session.open();

			final DicomMailParticipantDao contactDetailsDAO = session.getDicomMailParticipant();

			// Copies the values of the DAO's participant map into a new list, so the order follows
			// that map's iteration order.
			return new ArrayList<DicomMailParticipantDetails>(
				contactDetailsDAO.getAllParticipantDetails().values());
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contacts!", e);
		} finally {
			session.close();
		}
	}

	public final List<DicomMailParticipantDetails> getParticipantsByAccount(
			final String jiveMailAccountID, final String contactType)
		throws DicomMailConfigurationException
	{
		List<DicomMailParticipantDetails> participantDetails = new ArrayList<DicomMailParticipantDetails>(0);

		// Both arguments must be defined; otherwise an empty list returns without a database call.
		if (! StringTool.isDefined(jiveMailAccountID) || ! StringTool.isDefined(contactType))
			return participantDetails;

		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try
		{
			session.open();

			// The two arguments are passed to searchAccounts in the same positions that
			// getAccountSendDetails uses for user and group id.
			final List<DicomMailAccount> mailAccountList =
				this.accountService.searchAccounts(session, jiveMailAccountID, contactType);

			if (! mailAccountList.isEmpty())
			{
				final DicomMailParticipantDao contactDetailsDAO = session.getDicomMailParticipant();
				// Loaded only when at least one account matches, and handed, with the open
				// session, to the account service, which builds the result list.
				final Map<String, DicomMailParticipantDetails> uniqueParticipantsMap =
					contactDetailsDAO.getAllParticipantDetails();

				participantDetails = this.accountService.collectParticipants(
					mailAccountList, uniqueParticipantsMap, session);
			}
		}
		catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contacts!", e);
		}
		finally {
			session.close();
		}

		// Stays the empty list when no account matched.
		return participantDetails;
	}

	public final DicomMailParticipant getParticipantByID(final long jiveContactDetailsID)
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try
		{
			session.open();

			final DicomMailParticipantDao dao = session.getDicomMailParticipant();

			// Looks the participant up by the contact-details id passed in.
			return dao.getParticipantByContactId(jiveContactDetailsID);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail participant!", e);
		} finally {
			session.close();
		}
	}

	public DicomMailParticipant getParticipantByName(final String address)
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try
		{
			session.open();

			final DicomMailParticipantDao dao = session.getDicomMailParticipant();

			return dao.findParticipant(address);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail participant!", e);
		} finally {
			session.close();
		}
	}

	@Override
	public final void updateDicomMailParticipant(final DicomMailParticipantDetails dicomMailParticipantDetails)
		throws DicomMailConfigurationException
	{
		// A null argument is ignored: no session is opened and no event is sent.
		if(dicomMailParticipantDetails!=null){
			final DicomMailDaoSession session = this.configurationStore.getDaoSession();

			try 	
			{
				session.open();

				final DicomMailParticipantDao dao = session.getDicomMailParticipant();

				// As with deletion, a change is announced to all listeners; the contact service
				// clears its cache on it.
				final boolean contactsChanged = dao.saveParticipantDetails(dicomMailParticipantDetails);

				if (contactsChanged) {
					// Unlike the settings update, notification runs while this session is still
					// open, inside the try.
					notifyListeners(ConfigurationListener.contactsChangedEvent);
				}
			} catch (Exception e) {
				// Any failure in saving or in notification, including a listener's
				// DicomMailConfigurationException, is wrapped in a new exception here.
				throw new DicomMailConfigurationException("Failed to update mail server!", e);
			} finally {
				session.close();
			}
		}
	}

	@Override
	public final void deleteDicomMailParticipants(
			final Collection<? extends DicomMailParticipant> dicomMailContacts)
		throws DicomMailConfigurationException
	{
		// Null or empty input returns before opening a session, so no event is sent.
		if (dicomMailContacts == null || dicomMailContacts.isEmpty())
			return;

		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try {
			session.open();

			final DicomMailParticipantDao dao = session.getDicomMailParticipant();

			final boolean contactsChanged = dao.deleteParticipants(dicomMailContacts);

			if (contactsChanged) {
				// Sent only when the DAO reports that something was deleted; a listener failure is
				// wrapped by the catch below.
				notifyListeners(ConfigurationListener.contactsChangedEvent);
			}
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to delete participant!", e);
		} finally {
			session.close();
		}
	}

	public final List<DicomMailPGPCertificateInformation> getAllPGPCertificateInformation()
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try
		{
			session.open();

			final DicomMailPGPCertificateInformationDao dao =
				session.getDicomMailPGPCertificateInformation();

			return dao.loadAll(); 
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail accounts!", e);
		} finally {
			session.close();
		}
	}

	public final DicomMailPGPCertificateInformation getPGPCertificateInformation(
			final String fingerprint)
		throws DicomMailConfigurationException
	{
		if (StringTool.isDefined(fingerprint))
		{
			final DicomMailDaoSession session = this.configurationStore.getDaoSession();

			try {
				session.open();

				final DicomMailPGPCertificateInformationDao dao =
					session.getDicomMailPGPCertificateInformation();

				return dao.findByCertificateId(fingerprint);
			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed to update mail contact!", e);
			} finally {
				session.close();
			}
		}

		return null;
	}

	public final void saveCertificateInformation(
			final Collection<DicomMailPGPCertificateInformation> list)
		throws DicomMailConfigurationException
	{
		
		// Null returns at once; an empty collection still opens and closes a session but saves
		// nothing.
		if (list == null)
			return;

		DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try {
			session.open();

			DicomMailPGPCertificateInformationDao dao =
				session.getDicomMailPGPCertificateInformation();

			// Entries are saved one by one in collection order; a failing save stops the loop, and
			// the rest are not attempted.
			for (final DicomMailPGPCertificateInformation dicomMailPGPCertificateInformation : list) {
				dao.save(dicomMailPGPCertificateInformation);
			}
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to update certificate information!", e);
		} finally {
			session.close();
		}
	}

	public final void deleteCertificateInformations(
			final List<DicomMailPGPCertificateInformation> certificates)
		throws DicomMailConfigurationException
	{
		// Null or empty lists return without a database call.
		if (certificates == null || certificates.isEmpty())
			return;

		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try {
			session.open();

			DicomMailPGPCertificateInformationDao dao = session.getDicomMailPGPCertificateInformation();

			// Deleted in list order; the first failure ends the loop and is wrapped.
			for (final DicomMailPGPCertificateInformation certificate : certificates) {
				dao.delete(certificate);
			}
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to update mail contact!", e);
		} finally {
			session.close();
		}
	}


	public void saveChangeHistory(final DicomMailConfigurationChangeHistory dicomMailConfigurationChangeHistory)
		throws DicomMailConfigurationException
	{
		// A null entry is ignored without opening a session.
		if (dicomMailConfigurationChangeHistory != null)
		{
			DicomMailDaoSession session = this.configurationStore.getDaoSession();

			try {
				session.open();
				session.getDicomMailConfigurationChangeHistory().save(dicomMailConfigurationChangeHistory);
			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed update history!", e);
			} finally {
				session.close();
			}
		}
	}

	/**
	 * Checks, if an address has an {@link DicomMailContact} object in the local database.
	 *
	 * @param mailAddressTo an address
	 * @return <code>true</code> if the address has a contact object, otherwise <code>false</code>
	 */
	public boolean hasContactForAddress(String mailAddressTo) {
		final DicomMailContact contact;

		try {
			// Any lookup failure is logged with the address and reported as false, so false means
			// either "no contact" or "lookup failed".
			contact = getContactByAddress(mailAddressTo);
		} catch (DicomMailConfigurationException e) {
			logger.error("Failed to check mail address! MailAddressTo: " + mailAddressTo, e);
			return false;
		}

		return (contact != null);
	}

	public DicomMailConfigurationChangeHistory getChangeHistory(
			final MessageType messageType,
			final String sentFrom, final String sentFor)
		throws DicomMailConfigurationException
	{
		final DicomMailDaoSession session = this.configurationStore.getDaoSession();

		try {
			session.open();

			// The message type is matched by its toString value; a null type fails inside the try
			// and is wrapped like any DAO error.
			return session.getDicomMailConfigurationChangeHistory()
				.findLatestChangeHistory(messageType.toString(), sentFrom, sentFor);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to read chage history!", e);
		} finally {
			session.close();
		}
	}
}
