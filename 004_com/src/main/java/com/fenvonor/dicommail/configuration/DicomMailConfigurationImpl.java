/*
 * Provides one entry point to the DICOM mail configuration kept in a ConfigurationStore. Account,
 * network, server and contact calls go to four managers built on the same store, and those
 * managers are also the default change listeners. General settings, participants, PGP certificate
 * information, test data sets, certificate assignments, user mappings and change history are
 * handled here directly. Each session-based method opens a session from the store, calls open()
 * and closes it in finally, and turns any failure into a DicomMailConfigurationException. SQL dump
 * export and import use a raw database accessor instead, which is released in finally. Only the
 * general settings are cached in this class, and clearCaches drops them along with every manager's
 * cache.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.configuration2.ConfigurationStore;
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
import com.fenvonor.jiveX.server.dao.CertificateAssignmentDao;
import com.fenvonor.jiveX.server.dao.ContactDataAccess;
import com.fenvonor.jiveX.server.dao.ParticipantDao;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.utils.SqlScriptRunner;
import com.fenvonor.jiveX.tools.database.utils.sqldump.SqlDumpExporter;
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
import java.util.List;
import java.util.Map;

/**
 * Only the listener collection is guarded by synchronized blocks; the generalSettings field is
 * read and written without a lock.
 */
public class DicomMailConfigurationImpl implements DicomMailConfigurationInterface {

    public static final boolean SETTINGS_ENABLED = true;
    /**
     * Row id of the single general settings record: loading reads this id, and updating stamps it
     * onto whatever settings object is passed in.
     */
    public static final long DEFAULT_SETTINGS_ID = 1L;

    private final ConfigurationStore dbManager;
    private final Logger logger;
    /**
     * Holds the four managers plus any listeners added later; every access synchronizes on this
     * collection itself.
     */
    private final Collection<ConfigurationListener> listeners;
    private final MailServerCache serverManager;
    private final DicomMailAccountManager accountManager;
    private final NetworkConfigurationCache networkManager;
    private final DicomMailContactManager contactManager;
    /**
     * Lazily loaded settings cache. Null means not yet loaded, or dropped by clearCaches, or the
     * DAO returned null; in each case the next getDicomMailGeneralSettings call reads the database
     * again.
     */
    private DicomMailGeneralSettings generalSettings;

    public DicomMailConfigurationImpl( ConfigurationStore dbManager ) throws Exception {
        this.dbManager = dbManager;
        logger = LoggerFactory.getInstance( "DicomMailService.Configuration" );

        // Capacity 6 leaves room for two extra listeners beside the four managers registered by
        // resetListeners.
        listeners = new ArrayList<ConfigurationListener>( 6 );
        // Each manager gets the same store, this facade and the shared logger. They must exist
        // before resetListeners runs, because it registers these fields.
        accountManager = new DicomMailAccountManager( dbManager, this, logger );
        networkManager = new NetworkConfigurationCache( dbManager, this, logger );
        serverManager = new MailServerCache( dbManager, this, logger );
        contactManager = new DicomMailContactManager( dbManager, this, logger );

        // Without this call the managers would receive no change events.
        resetListeners();
    }

    /**
     * Drops every externally added listener and restores exactly the four managers, in the order
     * accounts, networks, servers, contacts. notifyListeners informs them in this same order.
     */
    public void resetListeners() {
        synchronized( listeners ) {
            listeners.clear();

            listeners.add( accountManager );
            listeners.add( networkManager );
            listeners.add( serverManager );
            listeners.add( contactManager );
        }
    }

    public final void addListener( ConfigurationListener listener ) {
        synchronized( listeners ) {
            // Null listeners and listeners already present (by equals) are ignored, so adding the
            // same one twice still yields one notification per event.
            if ( listener != null && !listeners.contains( listener ) ) {
                listeners.add( listener );
            }
        }
    }

    /**
     * Removing one of the managers stops it from receiving events until resetListeners puts it
     * back.
     */
    public final void removeListener( ConfigurationListener listener ) {
        synchronized( listeners ) {
            listeners.remove( listener );
        }
    }

    /**
     * Iterates over a snapshot array, so a listener that adds or removes listeners during
     * handleEvent does not disturb the loop. The monitor is reentrant, so the same thread can do
     * that without deadlocking. A DicomMailConfigurationException aborts the loop. For example, if
     * the network manager throws one, the server and contact managers never see the event. Any
     * other exception is logged and the remaining listeners are still called.
     */
    public final void notifyListeners( EventObject event ) throws DicomMailConfigurationException {
        synchronized( listeners ) {
            for ( ConfigurationListener listener : listeners.toArray( new ConfigurationListener[ listeners.size() ] ) ) {
                try {
                    listener.handleEvent( event );
                } catch ( DicomMailConfigurationException ex ) {
                    throw ex;
                } catch ( Exception ex ) {
                    logger.error( "Failed to notify listener!", ex );
                }
            }
        }
    }

    /**
     * Returns the session as the store creates it. The methods below call open() before use and
     * close() in finally, and callers of this method must do the same.
     */
    public final ConfigurationSession getSession() {
        return dbManager.openSession();
    }

    /**
     * After this, the next settings read and the next read through any manager go back to the
     * store.
     */
    public final void clearCaches() {
        generalSettings = null;
        accountManager.clearCache();
        networkManager.clearCache();
        serverManager.clearCache();
        contactManager.clearCache();
    }

    @Override
    public final byte[] exportConfigurationSQLDump() throws DicomMailConfigurationException {
        StringBuilder tableFilter = buildTableFilter();

        Connection con = null;
        DbAccessorInterface dbAccess = null;
        if ( logger.debugIsEnabled() ) {
            logger.debug( "Create DICOM mail configuration dump file. Table filter: " + tableFilter );
        }
        try {
            dbAccess = dbManager.getDbAccessor();
            con = dbAccess.getJdbcConnection();
            SqlDumpExporter dumpExporter = new SqlDumpExporter( con );
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            dumpExporter.setDataEnabled( true );
            dumpExporter.setDropTablesEnabled( false );
            dumpExporter.setCreateTablesEnabled( false );
            dumpExporter.setCommentsEnabled( false );
            dumpExporter.setMaxRows( 0L );
            dumpExporter.setDumpMode( SqlDumpExporter.STANDARD_MODE );
            dumpExporter.setTableFilter( tableFilter.toString() );
            // Takes the quote character from the accessor so identifiers in the dump are quoted
            // the way this database expects.
            dumpExporter.setIdentifierQuote( dbAccess.getIdentifierQuoteCharacter() );

            dumpExporter.writeDump( stream, false );
            return stream.toByteArray();
        } catch ( Throwable ex ) {
            logger.error( "Failed to create SQL dump!", ex );
            throw new DicomMailConfigurationException( "Failed to create SQL dump!" );
        } finally {
            // Runs on success and failure alike; if getDbAccessor itself failed, null is passed
            // here.
            dbManager.releaseDbAccessor( dbAccess );
        }
    }

    /**
     * Matches all DicomMail tables except the telemedicine set and change history tables,
     * in original, upper and lower case.
     */
    private StringBuilder buildTableFilter() {
        // Builds a negative lookahead right after the prefix. Traced on three names:
        // DicomMailServer matches; DicomMailXTelemedicineSet is excluded;
        // DicomMailXTelemedicineSetMessage is also excluded. Any name beginning with
        // DicomMailXTelemedicineSet fails the XTelemedicineSet alternative alone.
        StringBuilder builder = new StringBuilder( 512 );
        StringBuilder filter = new StringBuilder( 255 );
        filter.append( "^DicomMail(?!" );
        filter.append( "(" ).append( "XTelemedicineSetMessageContent" ).append( ")" );
        filter.append( "|" );
        filter.append( "(" ).append( "XTelemedicineSetMessage" ).append( ")" );
        filter.append( "|" );
        filter.append( "(" ).append( "XTelemedicineSet" ).append( ")" );
        filter.append( "|" );
        filter.append( "(" ).append( "ConfigurationChangeHistory" ).append( ")" );
        filter.append( ")" ).append( ".*" );
        // The same pattern is joined three times with top-level alternation, as written, in upper
        // case and in lower case. Each alternative carries its own ^ anchor, so DICOMMAILSERVER
        // and dicommailserver are matched while DICOMMAILCONFIGURATIONCHANGEHISTORY is still
        // excluded. Upper-casing leaves the regex symbols unchanged.
        String filterString = filter.toString();
        builder.append( filterString );
        builder.append( "|" );
        builder.append( filterString.toUpperCase() );
        builder.append( "|" );
        builder.append( filterString.toLowerCase() );
        return builder;
    }

    @Override
    public final void inportConfigurationSQLDump( byte[] data ) throws DicomMailConfigurationException {
        DbAccessorInterface dbAccess = null;
        Connection con = null;
        try {
            dbAccess = dbManager.getDbAccessor();
            con = dbAccess.getJdbcConnection();
            SqlScriptRunner runner = new SqlScriptRunner( con );
            runner.setStopOnError( false );
            runner.runScript( new InputStreamReader( new ByteArrayInputStream( data ) ) );
        } catch ( Throwable ex ) {
            // As with export, the cause is logged only; the thrown exception carries just the
            // message.
            logger.error( "Failed to read SQL dump!", ex );
            throw new DicomMailConfigurationException( "Failed to read SQL dump!" );
        } finally {
            dbManager.releaseDbAccessor( dbAccess );
        }
    }

    @Override
    public final DicomMailGeneralSettings getDicomMailGeneralSettings() throws DicomMailConfigurationException {
        // Serves the cached object when present; otherwise loadGeneralSettings reads the database
        // and fills the cache as a side effect.
        return generalSettings != null
               ? generalSettings
               : loadGeneralSettings();
    }

    private DicomMailGeneralSettings loadGeneralSettings() throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            ContactDataAccess dao = session.getGeneralSettingsDao();
            // Stores the DAO result in the cache before returning it, even when it is null.
            generalSettings = dao.getGeneralSettings( DEFAULT_SETTINGS_ID );
            return generalSettings;
        } catch ( Exception ex ) {
            throw new DicomMailConfigurationException( "Failed to get mail settings!", ex );
        } finally {
            session.close();
        }
    }

    @Override
    public final void updateDicomMailGeneralSettings( DicomMailGeneralSettings settings ) throws DicomMailConfigurationException {
        // A null argument is ignored without error or event.
        if ( settings != null ) {
            boolean updated;
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                ContactDataAccess dao = session.getGeneralSettingsDao();
                // Mutates the caller's object so the update always targets the default row,
                // whatever id it carried.
                settings.setJiveMailSettingsID( DEFAULT_SETTINGS_ID );
                updated = dao.update( settings );
            } catch ( Exception ex ) {
                throw new DicomMailConfigurationException( "Failed to update mail general settings!", ex );
            } finally {
                session.close();
            }

            // Runs only after the session is closed and only when the DAO reports an update. The
            // cache then holds the caller's own object, not a copy, so later changes the caller
            // makes to it show up in the cache. A listener failure is thrown to the caller even
            // though the database write has already happened.
            if ( updated ) {
                generalSettings = settings;
                notifyListeners( ConfigurationListener.SERVICE_CHANGED_EVENT );
            }
        }
    }

    @Override
    public final List<DicomMailAccount> getAllDicomMailAccounts() throws DicomMailConfigurationException {
        return accountManager.getAllAccounts();
    }

    /**
     * Delegates the id lookup to the account manager.
     */
    public final DicomMailAccount getDicomMailAccount( long jiveMailID ) throws DicomMailConfigurationException {
        return accountManager.getAccount( jiveMailID );
    }

    /**
     * Returns the accounts belonging to the given network id, as resolved by the account manager.
     */
    public final List<DicomMailAccount> getDicomMailAccountsByID( long idJiveMailNetwork ) throws DicomMailConfigurationException {
        return accountManager.getAccountsOfNetwork( idJiveMailNetwork );
    }

    public DicomMailAccount getDicomMailAccount( String mailAddress ) throws DicomMailConfigurationException {
        return accountManager.getAccountByAddress( mailAddress );
    }

    @Override
    public final void deleteDicomMailAccounts( Collection<DicomMailAccount> accounts ) throws DicomMailConfigurationException {
        // Deletion and any change events are left entirely to the account manager.
        accountManager.deleteAccounts( accounts );
    }

    @Override
    public final void updateDicomMailAccount( DicomMailAccount account,
                                              List<DicomMailAccountCertficateAssignment> assignments,
                                              List<DicomMailAccountUserMapping> mappings ) throws DicomMailConfigurationException {
        // The account, its certificate assignments and its user mappings are passed together to
        // the account manager in one call.
        accountManager.saveAccount( account, assignments, mappings );
    }

    public final Map<Long, DicomMailAccountSendDetails> getSendDetailsByContacts(String sendAddress, String recipientAddress ) throws DicomMailConfigurationException {
        // Returns an empty map, without touching the database, when StringTool.isDefined rejects
        // either address.
        Map<Long, DicomMailAccountSendDetails> map = new HashMap<Long, DicomMailAccountSendDetails>();
        if ( StringTool.isDefined( sendAddress ) && StringTool.isDefined( recipientAddress ) ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                // The account manager gets this session, so the account search runs inside it
                // rather than in a session of its own.
                List<DicomMailAccount> accounts = accountManager.findEnabledAccounts( session, sendAddress, recipientAddress );
                if ( !accounts.isEmpty() ) {
                    for ( DicomMailAccount account : accounts ) {
                        DicomMailAccountSendDetails deatils = new DicomMailAccountSendDetails( account );
                        // Keyed by the account id taken from the details. If two accounts yield
                        // the same id, the later one replaces the earlier entry.
                        map.put( deatils.getJiveAccountID(), deatils );
                    }
                }
            } catch ( Exception ex ) {
                throw new DicomMailConfigurationException( "Failed to get mail contacts!", ex );
            } finally {
                session.close();
            }
        }
        return map;
    }

    @Override
    public List<DicomMailAccountCertficateAssignment> getDicomMailAccountCertficateAssignmentByJiveAccountID( long jiveMailAccountID ) throws DicomMailConfigurationException {
        // Reads straight from the DAO; no cache is involved.
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            return session.getAccountCertificateAssignmentDao().getByAccountId( jiveMailAccountID );
        } catch ( Exception ex ) {
            throw new DicomMailConfigurationException( "Failed to get configuration from database!", ex );
        } finally {
            session.close();
        }
    }

    @Override
    public List<DicomMailAccountUserMapping> getDicomMailAccountUserMappingByAccountID( long jiveMailAccountID ) throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            return session.getAccountUserMappingDao().getByAccountId( jiveMailAccountID );
        } catch ( Exception ex ) {
            throw new DicomMailConfigurationException( "Failed to get mail server!", ex );
        } finally {
            session.close();
        }
    }

    /**
     * Writes through the DAO without notifying listeners or clearing any cache.
     */
    public final void updateAccountCertificateAssignment( DicomMailAccountCertficateAssignment assignment ) throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            session.getAccountCertificateAssignmentDao().update( assignment );
        } catch ( Exception ex ) {
            throw new DicomMailConfigurationException( "Failed to update account certificate assigment!", ex );
        } finally {
            session.close();
        }
    }

    @Override
    public final List<DicomMailNetwork> getAllDicomMailNetworks() throws DicomMailConfigurationException {
        return networkManager.getAllNetworks();
    }

    @Override
    public final DicomMailNetwork updateDicomMailNetwork(String remoteAddress,
                                                         DicomMailNetwork network,
                                                         Collection<DicomMailNetworkCertificateAssignment> assignments ) throws DicomMailConfigurationException {
        // The manager's result is returned as given, so callers receive whatever object
        // saveNetwork produces for the stored network.
        DicomMailNetwork updatedNetwork = networkManager.saveNetwork( remoteAddress, network, assignments );
        return updatedNetwork;
    }

    @Override
    public final void deleteDicomMailNetworks(String remoteAddress, Collection<DicomMailNetwork> networks )
            throws DicomMailConfigurationException, DicomMailTranslatableException {
        // A null or empty collection is a no-op. If the manager throws, including a
        // DicomMailTranslatableException, clearCaches is skipped.
        if ( networks != null && !networks.isEmpty() ) {
            networkManager.deleteNetworks( remoteAddress, networks);
            // Drops the settings and every manager cache, not only the network cache, so all of
            // them reload from the store on next access.
            clearCaches();
        }
    }

    @Override
    public final List<DicomMailServerAssignment> getDicomMailServerAssignmentByJiveNetworkID( long jiveNetworkID )
            throws DicomMailConfigurationException {
        // Server assignments for one network are read through the network manager.
        return networkManager.getServerLogins( jiveNetworkID );
    }

    public final DicomMailServerAssignment getDicomMailServerAssignment( long jiveMailServerID ) throws DicomMailConfigurationException {
        return networkManager.getServerAssignment( jiveMailServerID );
    }

    @Override
    public final DicomMailServerAssignment updateDicomMailServerAssignment( DicomMailServerAssignment assignment ) throws DicomMailConfigurationException {
        return networkManager.saveServerAssignment( assignment );
    }

    @Override
    public final void updateDicomMailServerAssignmentSortOrder( List<DicomMailServerAssignment> assignments ) throws DicomMailConfigurationException {
        // The new order comes from the list as passed; the manager stores it.
        networkManager.updateServerAssignmentOrder( assignments );
    }

    @Override
    public final List<DicomMailNetworkCertificateAssignment> getDicomMailNetworkCertificateAssignmentsByJiveNetworkID( long jiveNetworkID ) throws DicomMailConfigurationException {
        return networkManager.getNetworkCertificates( jiveNetworkID );
    }

    /**
     * Delegates to the network manager's certificate check with the network id, error type and
     * client name unchanged.
     */
    public final boolean checkNetworkAccess( long jiveMailNetworkID, int errorType, String checkedClient ) throws DicomMailConfigurationException {
        return networkManager.isCertificateValid( jiveMailNetworkID, errorType, checkedClient );
    }

    public final DicomMailNetwork getDicomMailNetwork( long jiveMailNetworkID ) throws DicomMailConfigurationException {
        return networkManager.getNetwork( jiveMailNetworkID );
    }

    @Override
    public final List<DicomMailServer> getAllDicomMailServers() throws DicomMailConfigurationException {
        return serverManager.getAllServers();
    }

    /**
     * Server lookups and changes are all delegated to the server manager.
     */
    public final DicomMailServer getDicomMailServer( long jiveMailServerID ) throws DicomMailConfigurationException {
        return serverManager.getServer( jiveMailServerID );
    }

    @Override
    public final void deleteDicomMailServers( Collection<DicomMailServer> servers ) throws DicomMailConfigurationException {
        serverManager.deleteServers( servers );
    }

    @Override
    public final void updateDicomMailServer( DicomMailServer server ) throws DicomMailConfigurationException {
        serverManager.saveServer( server );
    }

    public final String getParticipantName( long participantID ) throws DicomMailConfigurationException {
        return contactManager.getParticipantName( participantID );
    }

    public String getParticipantEmail( long participantID ) throws DicomMailConfigurationException {
        // Returns the contact manager's participant label for this id.
        return contactManager.getParticipantLabel( participantID );
    }

    public final String getContactValue( long participantID, String contactType ) throws DicomMailConfigurationException {
        // Returns the string found by the contact manager's findContactId for this participant and
        // contact type.
        return contactManager.findContactId( participantID, contactType );
    }

    public final DicomMailContact getDicomMailContact( long id ) throws DicomMailConfigurationException {
        return contactManager.getContact( id );
    }

    public final DicomMailContact getDicomMailContact( String contactAddress ) throws DicomMailConfigurationException {
        // When several contacts share the address, the contact manager decides which one counts as
        // first.
        return contactManager.getFirstContactByAddress( contactAddress );
    }

    public final List<DicomMailContact> getDicomMailContacts( long participantID, String contactType ) throws DicomMailConfigurationException {
        return contactManager.getContactEntries( participantID, contactType );
    }

    public final DicomMailContact getDicomMailContactByAddress( long participantID, String contactAddress ) throws DicomMailConfigurationException {
        return contactManager.getFirstContactForAccount( participantID, contactAddress );
    }

    public final DicomMailContactAddress getDicomMailContactAddress( long participantID ) throws DicomMailConfigurationException {
        return contactManager.getContactAddress( participantID );
    }

    public final DicomMailContactAddress getDicomMailContactAddress( long participantID, String type ) throws DicomMailConfigurationException {
        // Resolves the address of the given type for this participant through the contact manager.
        return contactManager.getAddressForAccount( participantID, type );
    }

    @Override
    public final List<DicomMailContactAddress> getDicomMailContactAddressesByParticipantID( String participantID ) throws DicomMailConfigurationException {
        return contactManager.getContactAddresses( participantID );
    }

    @Override
    public final List<DicomMailContact> updateDicomMailContactAddress( long addressIdentity, long jiveMailAccountID,
                                                                       String participantID,
                                                                       DicomMailAddress contactAddress ) throws DicomMailConfigurationException {
        // The contact manager returns the list of contacts produced by the update, which is passed
        // back unchanged.
        return contactManager.updateContacts( addressIdentity, jiveMailAccountID, participantID, contactAddress );
    }

    @Override
    public final void setDicomMailContactEnabled( long jiveMailContactID, boolean enabled ) throws DicomMailConfigurationException {
        // Enabling or disabling is applied by the contact manager for the given contact id.
        contactManager.setContactsEnabled( jiveMailContactID, enabled );
    }

    public final DicomMailAddress getDicomMailAddress( String mailAddress ) throws DicomMailConfigurationException {
        return contactManager.getAddress( mailAddress );
    }

    public final void updateDicomMailAddress( DicomMailAddress address ) throws DicomMailConfigurationException {
        contactManager.updateAddress( address );
    }

    @Override
    public final void deleteDicomMailAddresses( Collection<DicomMailAddress> addresses ) throws DicomMailConfigurationException {
        // Deletion is delegated in full to the contact manager.
        contactManager.deleteAddresses( addresses );
    }

    public DicomMailTestDataSet getDicomMailTestDataSet( String recipientEmailAddress ) throws DicomMailConfigurationException {
        // A null address returns null without opening a session; the DAO may also return null when
        // no set matches.
        if ( recipientEmailAddress != null ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                return session.getTestDataSetDao().getByRecipientAddress( recipientEmailAddress );
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to get test data set!", exc );
            } finally {
                session.close();
            }
        }
        return null;
    }

    @Override
    public final List<DicomMailParticipantDetails> getAllDicomMailParticipants() throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            ParticipantDao dao = session.getParticipantDao();
            // Copies the values of the participant map built by the DAO into a new list, so the
            // list's order follows the map's iteration order.
            return new ArrayList<DicomMailParticipantDetails>( dao.buildAddressContactQuery().values() );
        } catch ( Exception exc ) {
            throw new DicomMailConfigurationException( "Failed to get mail contacts!", exc );
        } finally {
            session.close();
        }
    }

    public final List<DicomMailParticipantDetails> getDicomMailParticipantsByContact( String sendAddress, String recipientAddress ) throws DicomMailConfigurationException {
        // Stays empty when either address is rejected or no enabled account matches.
        List<DicomMailParticipantDetails> result = new ArrayList<DicomMailParticipantDetails>( 0 );
        if ( StringTool.isDefined( sendAddress ) && StringTool.isDefined( recipientAddress ) ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                List<DicomMailAccount> accounts = accountManager.findEnabledAccounts( session, sendAddress, recipientAddress );
                if ( !accounts.isEmpty() ) {
                    ParticipantDao dao = session.getParticipantDao();
                    // The full contact map is built in the same session as the account search, and
                    // resolveParticipants matches the accounts against it.
                    Map contactMap = dao.buildAddressContactQuery();
                    result = accountManager.resolveParticipants( accounts, contactMap );
                }
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to get mail contacts!", exc );
            } finally {
                session.close();
            }
        }
        return result;
    }

    public final DicomMailParticipant getDicomMailParticipant( long contactID ) throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            ParticipantDao dao = session.getParticipantDao();
            // Returns whatever the DAO finds for the contact id, read in a fresh session.
            return dao.findParticipantByContactId( contactID );
        } catch ( Exception exc ) {
            throw new DicomMailConfigurationException( "Failed to get mail participant!", exc );
        } finally {
            session.close();
        }
    }

    public DicomMailParticipant getDicomMailParticipant( String contactAddress ) throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            ParticipantDao dao = session.getParticipantDao();
            return dao.findParticipantByAddress( contactAddress );
        } catch ( Exception exc ) {
            throw new DicomMailConfigurationException( "Failed to get mail participant!", exc );
        } finally {
            session.close();
        }
    }

    @Override
    public final void updateDicomMailParticipant( DicomMailParticipantDetails details ) throws DicomMailConfigurationException {
        // A null argument is ignored. The event fires while the session is still open, and only
        // when saveDetails reports a change.
        if ( details != null ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                ParticipantDao dao = session.getParticipantDao();
                boolean notify = dao.saveDetails( details );
                if ( notify ) {
                    notifyListeners( ConfigurationListener.CONTACTS_CHANGED_EVENT );
                }
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to update mail server!", exc );
            } finally {
                session.close();
            }
        }
    }

    @Override
    public final void deleteDicomMailParticipants( Collection<? extends DicomMailParticipant> participants ) throws DicomMailConfigurationException {
        // Null or empty input is a no-op. The DAO receives the session itself, and the contacts
        // event fires only when it reports a deletion.
        if ( participants != null && !participants.isEmpty() ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                ParticipantDao dao = session.getParticipantDao();
                boolean notify = dao.deleteParticipants( session, participants );
                if ( notify ) {
                    notifyListeners( ConfigurationListener.CONTACTS_CHANGED_EVENT );
                }
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to delete participant!", exc );
            } finally {
                session.close();
            }
        }
    }

    public final List<DicomMailPGPCertificateInformation> getAllPgpCertificateInformation() throws DicomMailConfigurationException {
        ConfigurationSession session = dbManager.openSession();
        try {
            session.open();
            CertificateAssignmentDao dao = session.getPgpCertificateInformationDao();
            // Returns the DAO's full list as is.
            return dao.getAll();
        } catch ( Exception ex ) {
            throw new DicomMailConfigurationException( "Failed to get mail accounts!", ex );
        } finally {
            session.close();
        }
    }

    public final DicomMailPGPCertificateInformation getPgpCertificateInformation( String emailAddress ) throws DicomMailConfigurationException {
        // An address rejected by StringTool.isDefined returns null without opening a session.
        if ( StringTool.isDefined( emailAddress ) ) {
            DicomMailPGPCertificateInformation result;

            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                CertificateAssignmentDao dao = session.getPgpCertificateInformationDao();
                result = dao.getByEmailAddress( emailAddress );
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to update mail contact!", exc );
            } finally {
                session.close();
            }

            return result;
        }
        return null;
    }

    /**
     * Updates each entry. Null is ignored, but an empty collection still opens and closes a
     * session. Overload resolution matters here: an argument whose static type is a List selects
     * the List overload below, which inserts instead of updating. Only an argument typed as
     * Collection, or as a Set, reaches this method.
     */
    public final void updatePgpCertificateInformation( Collection<DicomMailPGPCertificateInformation> infos ) throws DicomMailConfigurationException {
        if ( infos != null ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                CertificateAssignmentDao dao = session.getPgpCertificateInformationDao();
                for ( DicomMailPGPCertificateInformation info : infos ) {
                    dao.update( info );
                }
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to update certificate information!", exc );
            } finally {
                session.close();
            }
        }
    }

    /**
     * Inserts each entry through the DAO; null or empty input is ignored. If one insert fails, the
     * rest of the loop is skipped and the failure is rethrown.
     */
    public final void updatePgpCertificateInformation( List<DicomMailPGPCertificateInformation> infos ) throws DicomMailConfigurationException {
        if ( infos != null && !infos.isEmpty() ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                CertificateAssignmentDao dao = session.getPgpCertificateInformationDao();
                for ( DicomMailPGPCertificateInformation info : infos ) {
                    dao.insert( info );
                }
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed to update mail contact!", exc );
            } finally {
                session.close();
            }
        }
    }

    /**
     * Writes the history entry through the DAO's update; null is ignored and no event is sent.
     */
    public final void addConfigurationChangeHistory( DicomMailConfigurationChangeHistory history ) throws DicomMailConfigurationException {
        if ( history != null ) {
            ConfigurationSession session = dbManager.openSession();
            try {
                session.open();
                session.getConfigurationChangeHistoryDao().update( history );
            } catch ( Exception exc ) {
                throw new DicomMailConfigurationException( "Failed update history!", exc );
            } finally {
                session.close();
            }
        }
    }

    /**
     * True only when a contact exists for the address. A lookup failure is logged and reported as
     * false, so this method never throws a configuration exception.
     */
    public boolean isValidMailAddress( String mailAddressTo ) {
        try {
            DicomMailContact contact = getDicomMailContact( mailAddressTo );
            return contact != null;
        } catch ( DicomMailConfigurationException ex ) {
            logger.error( "Failed to check mail address! MailAddressTo: " + mailAddressTo, ex );
        }
        return false;
    }
}
