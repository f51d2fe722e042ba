/*
 * Serves contact, contact-address and participant data from the configuration store, with two
 * in-memory caches in front of the most frequent lookups. Every database access opens its own DAO
 * session, closes it in a finally block and wraps any failure in DicomMailConfigurationException.
 * Participant names and parent paths are cached per contact ID, and contact-address lists per
 * lookup string. Both caches are emptied when onEvent receives an accounts or contacts change. The
 * writing methods deleteAddresses, updateContacts and setContactEnabled publish
 * contactsChangedEvent through the configuration manager after their session is closed, and only
 * when something changed.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAddressDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailContactDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailNetworkDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailParticipantDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.ExpiringLruCache;
import com.fenvonor.tools.util.LruCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Package-private. It serves contact lookups and also acts as a listener whose only reaction is
 * cache invalidation.
 */
class ContactService
    implements ConfigurationListener
{
    /**
     * Supplies a fresh DAO session for each database operation; no session is kept between calls.
     */
    private final DicomMailConfigurationStore databaseProvider;
    /**
     * Used only to publish contactsChangedEvent after a write that reported a change.
     */
    private final DicomMailConfigurationManager eventBus;
    private final Logger logger;
    /**
     * Maps contact ID to the resolved participant name and parent path.
     * Collections.synchronizedMap serializes single get and put calls, but a get followed by a put
     * is not atomic.
     */
    private final Map<Long, ParticipantEntry> participantCache;
    /**
     * Keyed by the string passed to getContactAddressesCached, which callers fill with a
     * participant ID. A null DAO result is stored as an empty list.
     */
    private final Map<String, List< DicomMailContactAddress >> contactCache;
    /**
     * Passed to ExpiringLruCache together with TimeUnit.SECONDS for the contact-address cache.
     */
    private static final int CACHE_TTL_SECONDS = 300;

    /**
     * Immutable pair stored in participantCache, so one database load resolves both the name and
     * the parent path.
     */
    private static class ParticipantEntry
    {
        final String name;
        /**
         * Parent chain from the topmost ancestor down to the direct parent, joined with " / ". It
         * is empty when the participant has no parent.
         */
        final String path;


        public ParticipantEntry( final String name, final String path )
        {
            this.name = name;
            this.path = path;
        }
    }


    ContactService( DicomMailConfigurationStore databaseProvider, DicomMailConfigurationManager eventBus, Logger logger )
    {
        super();
        this.databaseProvider = databaseProvider;
        this.eventBus = eventBus;
        this.logger = logger;
        // LruCache receives 50, and ExpiringLruCache receives the TTL, its unit and 20; only the
        // contact-address cache takes a time limit.
        this.participantCache = Collections.synchronizedMap( new LruCache<Long, ParticipantEntry>( 50 ) );
        this.contactCache = Collections.synchronizedMap( new ExpiringLruCache<String, List< DicomMailContactAddress >>(
            CACHE_TTL_SECONDS, TimeUnit.SECONDS, 20 ) );
    }

    @Override
    public void onEvent( final EventObject event ) throws DicomMailConfigurationException
    {
        // Identity comparison works because senders pass the shared constants from
        // ConfigurationListener; a new EventObject with the same source string would not match.
        // Service and server changes leave both caches as they are.
        if( accountsChangedEvent == event || contactsChangedEvent == event )
        {
            clearCache();
        }
    }

    /**
     * Public so callers can force a reload; the next lookups after this go back to the database.
     */
    public void clearCache()
    {
        logger.debug( "Clear contact cache" );
        this.participantCache.clear();
        this.contactCache.clear();
    }

    /**
     * Replacing null with an empty list makes the stored entry non-null, so a later lookup for the
     * same key counts as a hit instead of querying again.
     */
    private void cacheContacts( final String mailAddress, final List< DicomMailContactAddress > entries )
    {
        if( entries != null )
        {
            this.contactCache.put( mailAddress, entries );
        }
        else
        {
            final List< DicomMailContactAddress > emptyEntries = Collections.emptyList();
            this.contactCache.put( mailAddress, emptyEntries );
        }
    }

    /**
     * Returns the cached entry, or loads and caches it. A contact with no participant yields null,
     * which is not cached, so such IDs query the database on every call.
     */
    private ParticipantEntry getCachedParticipant( final long contactId )
        throws DicomMailConfigurationException
    {
        final ParticipantEntry entry = this.participantCache.get( contactId );
        if( entry != null )
        {
            if( logger.debugIsEnabled() )
            {
                logger.debug( "Get contact name cache hit: " + contactId );
            }
            return entry;
        }
        else
        {
            // Not synchronized: a parallel load of the same participant only replaces the cache entry
            final ParticipantEntry newEntry = loadParticipant( contactId );
            if( newEntry != null )
            {
                this.participantCache.put( contactId, newEntry );
            }
            return newEntry;
        }
    }

    /**
     * Opens its own session, so it may run while a caller still holds another session open, as in
     * findParticipantName. Returns null when no participant belongs to the contact. Any failure,
     * including SQLException from the parent walk, is wrapped.
     */
    private ParticipantEntry loadParticipant( final long contactId ) throws DicomMailConfigurationException
    {
        final DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            final DicomMailParticipantDao dao = daoSession.getDicomMailParticipant();
            final DicomMailParticipant participant = dao.getParticipantByContactId( contactId );
            if( participant == null )
            {
                return null;
            }
            // The visited set is new for each load, so loop detection covers this one walk only.
            final StringBuilder participantNamePath = buildParentPath( dao, participant, new HashSet< String >() );
            return new ParticipantEntry( DicomMailParticipantDetails.getDisplayName( participant ),
                                         participantNamePath.toString() );
        }
        catch( final Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail participant!", ex );
        }
        finally
        {
            daoSession.close();
        }
    }

    /**
     * Recurses up to the topmost ancestor first and appends on the way back, so names come out
     * root first and the participant's own name is never included. Example: C's parent is B and
     * B's parent is A. The call for A returns empty, the call for B appends A, and the call for C
     * appends " / B", giving "A / B".
     */
    private StringBuilder buildParentPath(
        final DicomMailParticipantDao dao, final DicomMailParticipant participant, final Set< String > visitedParentIds )
        throws SQLException
    {
        StringBuilder namePath = new StringBuilder();
        if( participant != null )
        {
            final String parentId = participant.getParentID();
            if( StringTool.isDefined( parentId ) )
            {
                // Returning an empty builder cuts off everything above the repeated ID, while the
                // calls below still append their own parents. With P→A→B→A, the walk stops at the
                // second A and yields "B / A".
                if( visitedParentIds.contains( parentId ) )
                {
                    // loop in parents detected!
                    logger.warn( "Loop in participant parent chain detected! Participant ID: " + parentId );
                    return new StringBuilder();
                }
                // Recorded before the recursive call, so a chain that comes back to this ID stops
                // there.
                visitedParentIds.add( parentId );
                final DicomMailParticipant parent = dao.findParticipant( parentId );
                namePath = buildParentPath( dao, parent, visitedParentIds );
                // A parent ID that findParticipant cannot resolve adds no name, and its recursive
                // call received null and returned an empty builder as well.
                if( parent != null )
                {
                    if( namePath.length() > 0 )
                    {
                        namePath.append( " / " );
                    }
                    namePath.append( DicomMailParticipantDetails.getDisplayName( parent ) );
                }
            }
        }
        return namePath;
    }

    /**
     * Uses the same cached lookup as getParticipantDisplayName but without the parent path.
     * Returns null when the contact has no participant.
     */
    public final String getParticipantName( final long contactId ) throws DicomMailConfigurationException
    {
        final ParticipantEntry participantEntry = getCachedParticipant( contactId );
        if( participantEntry != null )
        {
            return participantEntry.name;
        }
        return null;
    }

    /**
     * Only the first contact found for the network and connection is used: the loop returns on its
     * first pass, and an empty list gives null.
     */
    public final String findParticipantName(
        final long networkId, final String connectionId )
        throws DicomMailConfigurationException
    {
        final DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            final DicomMailContactDao dao = daoSession.getDicomMailContact();
            final List< DicomMailContact > contacts = dao.getContactsByAccountAndConnection( networkId,
                                                                                             connectionId );
            for( final DicomMailContact contact : contacts )
            {
                // Called while this method's session is still open, so getParticipantName may open
                // a second session. A DicomMailConfigurationException from it is caught below and
                // wrapped again.
                return getParticipantName( contact.getJiveContactID() );
            }
            return null;
        }
        catch( final Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contacts!", ex );
        }
        finally
        {
            daoSession.close();
        }
    }

    /**
     * Formats the name followed by the parent path in brackets, for example "Radiology (Hospital /
     * Imaging)". The brackets are left out when the path is empty.
     */
    public String getParticipantDisplayName( final long contactId ) throws DicomMailConfigurationException
    {
        final ParticipantEntry participantEntry = getCachedParticipant( contactId );
        if( participantEntry != null )
        {
            final StringBuilder participantNamePath = new StringBuilder( 255 );
            participantNamePath.append( participantEntry.name );
            if( StringTool.isDefined( participantEntry.path ) )
            {
                participantNamePath.append( " (" ).append( participantEntry.path ).append( ")" );
            }
            return participantNamePath.toString();
        }
        return null;
    }

    /**
     * Like getContact, getContactAddress and getContactAddresses below, this reads straight from
     * the database with no caching and wraps every failure.
     */
    public final List< DicomMailContact > getAllContacts() throws DicomMailConfigurationException
    {
        DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            DicomMailContactDao dao = daoSession.getDicomMailContact();
            return dao.loadAll();
        }
        catch( Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contacts!", ex );
        }
        finally
        {
            daoSession.close();
        }
    }

    public final DicomMailContact getContact( final long contactId )
        throws DicomMailConfigurationException
    {
        DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            DicomMailContactDao dao = daoSession.getDicomMailContact();
            return dao.getContactById( contactId );
        }
        catch( Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
        }
        finally
        {
            daoSession.close();
        }
    }

    /**
     * Uses the cached address list for the participant and returns the first contact of the first
     * address that has any. Returns null when none do.
     */
    public final DicomMailContact findContactByParticipant(
        String participantId )
        throws DicomMailConfigurationException
    {
        final List< DicomMailContactAddress > entries = getContactAddressesCached( participantId );
        if( entries != null )
        {
            for( final DicomMailContactAddress entry : entries )
            {
                if( !entry.getDicomMailContacts().isEmpty() )
                {
                    return entry.getDicomMailContacts().get( 0 );
                }
            }
        }
        return null;
    }

    /**
     * Narrows the lookup to one account through getContactAddressForAccount, then takes the first
     * contact of the address it returns.
     */
    public final DicomMailContact findContact(
        long accountId, String participantId )
        throws DicomMailConfigurationException
    {
        final DicomMailContactAddress entry = getContactAddressForAccount( accountId, participantId );
        if( entry != null )
        {
            if( !entry.getDicomMailContacts().isEmpty() )
            {
                return entry.getDicomMailContacts().get( 0 );
            }
        }
        return null;
    }

    public final DicomMailContactAddress getContactAddress(
        long contactId )
        throws DicomMailConfigurationException
    {
        final DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            DicomMailContactDao dao = daoSession.getDicomMailContact();
            return dao.getContactAddressByContactId( contactId );
        }
        catch( Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
        }
        finally
        {
            daoSession.close();
        }
    }

    public final List< DicomMailContactAddress > getContactAddresses( String participantId )
        throws DicomMailConfigurationException
    {
        DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            DicomMailContactDao dao = daoSession.getDicomMailContact();
            return dao.getContactAddresses( participantId );
        }
        catch( Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
        }
        finally
        {
            daoSession.close();
        }
    }

    /**
     * A null or empty collection returns without opening a session. Listeners are told only when
     * the DAO reports that something was deleted, and only after the session is closed.
     */
    public final void deleteAddresses( Collection<DicomMailAddress> addresses )
        throws DicomMailConfigurationException
    {
        if( addresses != null && !addresses.isEmpty() )
        {
            boolean changed = false;
            DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
            try
            {
                daoSession.open();
                DicomMailAddressDao dao = daoSession.getDicomMailAddress();
                changed = dao.deleteAddresses( daoSession, addresses );
            }
            catch( Exception ex )
            {
                throw new DicomMailConfigurationException( "Failed to delete mail contact!", ex );
            }
            finally
            {
                daoSession.close();
            }
            if( changed )
            {
                eventBus.notifyListeners( contactsChangedEvent );
            }
        }
    }

    /**
     * A networkIdOld of 0 treats the address as new, and a different non-zero value moves it, so
     * contacts on the old network are deleted first. In both cases contacts are created or reused
     * for every account of networkId and returned. When the network is unchanged, only the address
     * is saved and the returned list is empty.
     */
    public final List< DicomMailContact > updateContacts(
    	long networkIdOld, long networkId, String participantId, DicomMailAddress contactAddress)
            throws DicomMailConfigurationException
    {
        DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        List< DicomMailContact > result = new ArrayList<>(0);
        boolean changed = false;
        try
        {
            daoSession.open();
            DicomMailAddressDao dao = daoSession.getDicomMailAddress();
            boolean createContacts = false;
            if( networkIdOld == 0 )
            {
            	createContacts = true;
            }
            else if( networkIdOld != networkId )
            {
            	createContacts = true;
                removeStaleContacts( daoSession, networkIdOld, participantId, contactAddress );
            }

            // First save the contact address
            changed = dao.save( contactAddress );
            
            // Create real contacts if connection is to a new account
            if( createContacts )
            {
            	// Overrides the save result: creating contacts always counts as a change, even
            	// when the address itself was unchanged.
            	changed = true;
                result = createContacts( daoSession, networkId, participantId, contactAddress );
            }
        }
        catch( Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
        }
        finally
        {
            daoSession.close();
        }
        // Notification happens after the session is closed; an exception above skips it.
        if( changed )
        {
        	// Notify listeners if something was changed
            eventBus.notifyListeners( contactsChangedEvent );
        }
        return result;
    }

    /**
     * Deletes only this participant's contacts whose connection ID matches the address and whose
     * network is the old one. Contacts on other networks or connections stay.
     */
    private void removeStaleContacts(
    	DicomMailDaoSession daoSession, long networkIdOld, String participantId, DicomMailAddress contactAddress )
            throws SQLException
    {
        DicomMailContactDao dao = daoSession.getDicomMailContact();
        List< DicomMailContact > contacts = dao.getContactsByParticipantID( participantId );
        String connectionID = contactAddress.getConnectionID();
        for( DicomMailContact contact : contacts )
        {
            if( connectionID.equals( contact.getConnectionID() ) )
            {
            	if( networkIdOld == contact.getJiveNetworkID() )
            	{
                    dao.deleteContact( contact.getJiveContactID() );
            	}
            }
        }
    }

    /**
     * Builds one contact per account of the network, reusing an existing contact with the same
     * network, account and connection. Order numbers run 1, 2, 3… in the order the accounts are
     * returned, and reused contacts are renumbered too. Example: with three accounts where the
     * second already has a contact, the result is two new contacts and one updated one, numbered 1
     * to 3.
     */
    private List< DicomMailContact > createContacts(
        DicomMailDaoSession daoSession, long networkId, String participantId, DicomMailAddress contactAddress)
            throws SQLException
    {
        DicomMailContactDao contactDao = daoSession.getDicomMailContact();
        DicomMailAccountDao accountDao = daoSession.getDicomMailAccount();
        DicomMailNetworkDao networkDao = daoSession.getDicomMailNetwork();
        List< DicomMailAccount > accounts = accountDao.findAccountsByNetworkId( networkId );
        List< DicomMailContact > contacts = contactDao.getContactsByParticipantID( participantId );
        List< DicomMailContact > result = new ArrayList< DicomMailContact >( 0 );
        DicomMailContact contact;
        DicomMailNetwork network = networkDao.findById( networkId );
        String connectionID = contactAddress.getConnectionID();
        int orderNumber = 1;
        // New contacts start enabled only for networks whose type connects to all accounts; reused
        // contacts keep their own enabled flag.
        boolean enable = DicomMailNetworkType.isConnectToAll( network );
        for( DicomMailAccount account : accounts )
        {
        	long accountId = account.getJiveAccountID();
        	contact = findMatchingContact( contacts, networkId, accountId, connectionID);
    		if( contact == null )
    		{
    			contact = new DicomMailContact();
    			contact.setJiveAccountID( accountId );
    			contact.setJiveNetworkID( networkId );
    			contact.setParticipantID( participantId );
    			contact.setConnectionID(connectionID);
    			contact.setEnabled( enable );
        	}
    		contact.setOrderNumber( orderNumber++ );
    		// Every contact is saved, new or reused, so the changed order number is stored.
    		contactDao.saveContact( contact );
    		result.add( contact );
       }
        return result;
    }

    /**
     * Linear search that returns the first contact matching network, account and connection ID, or
     * null.
     */
    private DicomMailContact findMatchingContact(
        List< DicomMailContact > contacts, long networkId, long accountId, String connectionID)
    {
        for( DicomMailContact contact1 : contacts )
        {
            if( contact1.getJiveNetworkID() == networkId )
            {
            	if (contact1.getJiveAccountID() == accountId)
            	{
                	if( contact1.getConnectionID().equals(connectionID) )
                	{
                        return contact1;
                	}
            	}
            }
        }
        return null;
    }

    /**
     * Listeners are notified only when the DAO reports that the enabled flag was changed.
     */
    public final void setContactEnabled( final long contactId, final boolean enable )
        throws DicomMailConfigurationException
    {
        boolean changed;
        DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
        try
        {
            daoSession.open();
            DicomMailContactDao dao = daoSession.getDicomMailContact();
            changed = dao.setContactEnabled( contactId, enable );
        }
        catch( Exception ex )
        {
            throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
        }
        finally
        {
            daoSession.close();
        }
        if( changed )
        {
            eventBus.notifyListeners( contactsChangedEvent );
        }
    }
    
    /**
     * A hit returns the cached list itself. A miss returns the DAO result as loaded, which may be
     * null, while a later hit for the same key returns the empty list stored in its place.
     */
    public final List< DicomMailContactAddress > getContactAddressesCached( final String mailAddress )
            throws DicomMailConfigurationException
        {
    		List< DicomMailContactAddress > entries = this.contactCache.get( mailAddress );
            if( entries != null )
            {
                if( logger.debugIsEnabled() )
                {
                    logger.debug( "Get contact cache hit: " + mailAddress );
                }
                return entries;
            }
            else
            {
                return loadContactAddresses( mailAddress );
            }
        }
    /**
     * Caches the result before returning it. A failure leaves the cache without an entry for this
     * key.
     */
    private List< DicomMailContactAddress > loadContactAddresses( final String mailAddress )
    	    throws DicomMailConfigurationException
    	{
	        final DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
    	    try
    	    {
    	        daoSession.open();
    	        final DicomMailContactDao dao = daoSession.getDicomMailContact();
    	        final List< DicomMailContactAddress > entries = dao.getContactAddressesByAccount(mailAddress);
    	        cacheContacts( mailAddress, entries );
    	        return entries;
    	    }
    	    catch( final Exception ex )
    	    {
    	        throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
    	    }
    	    finally
    	    {
    	        daoSession.close();
    	    }
    	}
    
    /**
     * Scans the cached addresses in order and stops at the first contact belonging to the account.
     * The result is a new DicomMailContactAddress built from that address with the matching
     * contact added; null when no contact has that account.
     */
    public final DicomMailContactAddress getContactAddressForAccount(long accountId, String participantId)
            throws DicomMailConfigurationException
    	{
        final List< DicomMailContactAddress > entries = getContactAddressesCached( participantId );
        if( entries != null )
        {
            for( final DicomMailContactAddress entry : entries )
            {
                for( final DicomMailContact contact : entry.getDicomMailContacts() )
                {
                    if( contact.getJiveAccountID() == accountId )
                    {
                    	DicomMailContactAddress entryAccount = new DicomMailContactAddress(entry);
                    	entryAccount.addDicomMailContact(contact);
                        return entryAccount;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * An undefined participant ID returns null without touching the database.
     */
    public final DicomMailAddress getAddress( final String participantId )
        throws DicomMailConfigurationException
    {
    	DicomMailAddress result = null;
        if( StringTool.isDefined( participantId ) )
        {
	        DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
	        try
	        {
	            daoSession.open();
	            DicomMailAddressDao dao = daoSession.getDicomMailAddress();
	            result = dao.findAddress( participantId );
	        }
	        catch( Exception ex )
	        {
	            throw new DicomMailConfigurationException( "Failed to get mail contact!", ex );
	        }
	        finally
	        {
	            daoSession.close();
	        }
        }
        return result;
    }
    
    /**
     * A null address is ignored. Because no event is sent, cached contact-address lists and
     * participant entries stay until a change event clears them or the caches drop them.
     */
    public final void updateAddress( DicomMailAddress contactAddress )
            throws DicomMailConfigurationException
        {
            if( contactAddress != null )
            {
                DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
                try
                {
                    daoSession.open();
                    DicomMailAddressDao dao = daoSession.getDicomMailAddress();
                    dao.save( contactAddress );
                }
                catch( Exception ex )
                {
                    throw new DicomMailConfigurationException( "Failed to update mail contact!", ex );
                }
                finally
                {
                    daoSession.close();
                }
                // no listener notification here
            }
        }

    /**
     * The participant ID is passed as the connection argument of
     * getContactsByAccountAndConnection. An undefined ID gives an empty, immutable list without a
     * database call.
     */
    public final List<DicomMailContact> getContactEntries( final long networkId, final String participantId )
        throws DicomMailConfigurationException
    {
        final List<DicomMailContact> result;
        if( StringTool.isDefined( participantId ) )
        {
            final DicomMailDaoSession daoSession = databaseProvider.getDaoSession();
            try
            {
                daoSession.open();
                final DicomMailContactDao dao = daoSession.getDicomMailContact();
                result = dao.getContactsByAccountAndConnection( networkId, participantId );
            }
            catch( final Exception ex )
            {
                throw new DicomMailConfigurationException( "Failed to get contact entries!", ex );
            }
            finally
            {
                daoSession.close();
            }
        }
        else
        {
            result = Collections.emptyList();
        }
        return result;
    }
}
