/*
 * Persists mail accounts and keeps the per-account contact rows aligned with the account's
 * network, taking the contact, network, user mapping and connection DAOs from the
 * ConfigurationSession passed in. saveAccount inserts a new account or updates a modified one.
 * When the network ID changed, it first moves contacts off the old network and then adds any
 * network contacts the account still lacks. deleteAccount removes connections, user mappings and
 * contacts before the account row. Lookups build SQL text in which string values have their quotes
 * doubled.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.server.jdbc.AccountBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;

public class MailAccountDao extends AccountBaseDao
{
	public MailAccountDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}


	/**
	 * Returns true when a row was inserted or updated, and false when the stored account equals
	 * the given one.
	 */
	public boolean saveAccount ( final ConfigurationSession session, final DicomMailAccount account ) throws SQLException
	{
		boolean ret = false;

		if ( isStored ( account ) == false )
		{
			insertAccount ( account );
			rebuildContacts ( session, account );
			ret = true;
		}
		else
		{
			final DicomMailAccount original = findAccount ( account.getJiveAccountID () );

			// A stored account that findAccount cannot load by its jiveAccountID is inserted as if
			// it were new.
			if ( original == null )
			{
				insertAccount ( account );
				rebuildContacts ( session, account );
				ret = true;
			}
			else
			{
				// An unmodified account causes no writes, and the method returns false.
				if ( account.isModified ( original ) == false )
				{
					// nothing to do
				}
				else
				{
					// Must run before updateAccount, because findAccountsInNetwork is called while
					// the stored row still carries the original network ID.
					updateNetworkContacts ( session, account, original );

					updateAccount ( account );
					// After the update, the account gets contacts for its current network.
					rebuildContacts ( session, account );
					ret = true;
				}
			}
		}

		return ret;
	}

	
	/**
	 * Acts only when the network ID changed. The account's contacts are then either removed or
	 * cleaned up, depending on how many accounts the old network holds.
	 */
	private void updateNetworkContacts ( final ConfigurationSession session, final DicomMailAccount account, final DicomMailAccount original ) throws SQLException
	{
		final long originalNetworkID = original.getJiveNetworkID ();

		if ( originalNetworkID == account.getJiveNetworkID () )
		{
			// no changes
		}
		else
		{
			// the original contacts should be orphan now
			final ContactDao contactDao = session.getMailContactDao ();

			final List <DicomMailAccount> accounts = findAccountsInNetwork ( originalNetworkID );

			final long jiveAccountID = account.getJiveAccountID ();

			// With one account or none left in the old network, each contact of the account goes
			// through cleanupContact. With two or more, for example accounts 5 and 9, only this
			// account's contacts are removed.
			if ( accounts.size () <= 1 )
			{
				// must be the last reference.

				final Collection <DicomMailContact> contacts = contactDao.findAccountContacts ( jiveAccountID );
				for ( final DicomMailContact c : contacts )
				{
					contactDao.cleanupContact ( session, c );
				}
			}
			else
			{
				contactDao.removeAccountContacts ( jiveAccountID );
			}
		}
	}


	/**
	 * For each contact of the network, creates a matching contact for this account when none with
	 * the same participant and connection exists yet.
	 */
	private void rebuildContacts ( final ConfigurationSession session, final DicomMailAccount account ) throws SQLException
	{
		// adds the network's contacts that are still missing for the account

		final ExtendedContactDao extContactDao = session.getNetworkDao ();
		final ContactDao contactDao = session.getMailContactDao ();

		final long jiveAccountID = account.getJiveAccountID ();
		final long jiveNetworkID = account.getJiveNetworkID ();

		// look for the network and the associated entries
		DicomMailNetwork network = extContactDao.findNetworkById ( jiveNetworkID );

		// check whether to set the flag
		boolean newOrderEnabled = false;
		// New contacts start enabled only for connect-to-all networks and are disabled otherwise.
		if ( DicomMailNetworkType.isConnectToAll ( network ) )
		{
			newOrderEnabled = true;
		}

		final List <DicomMailContact> updatedContacts = 
                    contactDao.findContactsByNetwork ( jiveNetworkID );
		// The loop walks a snapshot array because contacts are added to updatedContacts inside it;
		// contacts added during the loop are not revisited.
		final DicomMailContact [] currentContactsArray = 
                    updatedContacts.toArray ( 
                        new DicomMailContact [ updatedContacts.size () ] );
		for ( final DicomMailContact contact : currentContactsArray )
		{
			if ( ! containsContact ( updatedContacts, contact, jiveAccountID ) )
			{
				final String connectionID = contact.getConnectionID ();
				final String participantID = contact.getParticipantID ();

				final DicomMailContact newContact = new DicomMailContact ();
				newContact.setJiveNetworkID ( jiveNetworkID );
                newContact.setJiveAccountID ( jiveAccountID );
				newContact.setParticipantID ( participantID );
				newContact.setConnectionID ( connectionID );
				newContact.setEnabled ( newOrderEnabled );
				// The new contact is numbered one above the highest existing order for the same
				// network, participant and connection, counted across all accounts.
				newContact.setOrderNumber ( nextOrderNumber ( updatedContacts, jiveNetworkID, participantID, connectionID ) );

				contactDao.insertContact ( newContact );

				// Adding the new contact lets later iterations see it, so a second network contact
				// with the same participant and connection is skipped instead of inserted twice.
				updatedContacts.add ( newContact );
			}
		}
	}


	/**
	 * Matches on the given account ID rather than the contact's own, plus network, participant and
	 * connection. List entries need non-null participant and connection IDs, since equals is
	 * called on them.
	 */
	private boolean containsContact ( final List <DicomMailContact> contacts, final DicomMailContact contact, final long jiveAccountID )
	{
		final long jiveNetworkID = contact.getJiveNetworkID ();
		final String connectionID = contact.getConnectionID ();
		final String participantID = contact.getParticipantID ();

		for ( final DicomMailContact c : contacts )
		{
			if ( c.getJiveNetworkID () == jiveNetworkID 
			    && c.getJiveAccountID () == jiveAccountID 
			    && c.getParticipantID ().equals ( participantID )
			    && c.getConnectionID ().equals ( connectionID ) )
			{
				return true;
			}
		}

		return false;
	}


	/**
	 * Ignores account IDs. Orders 1 and 3 for the same network, participant and connection give 4,
	 * and no match gives 1.
	 */
	private int nextOrderNumber ( final List <DicomMailContact> contacts, final long jiveNetworkID, final String participantID, final String connectionID )
	{
		int lastOrder = 0;

		for ( final DicomMailContact c : contacts )
		{
			if ( c.getJiveNetworkID () != jiveNetworkID )
			{
				continue;
			}

			if ( c.getParticipantID ().equals ( participantID ) == false )
			{
				continue;
			}

			if ( c.getConnectionID ().equals ( connectionID ) == false )
			{
				continue;
			}

			final int newerOrder = c.getOrderNumber ();
			if ( newerOrder > lastOrder )
			{
				lastOrder = newerOrder;
			}
		}

		return lastOrder + 1;
	}


	/**
	 * Quotes in the address are doubled, so x'y becomes x''y. Only the first matching row is
	 * mapped, and null means there was no match.
	 */
	public final DicomMailAccount findByMailAddress ( final String accountName ) throws SQLException
	{
		final StringBuilder b = createQueryBuilder ();

		Statement stmt = null;
		ResultSet accountRS = null;

		b.append ( " WHERE " );

		b.append ( "DicomMailAccount" );
		b.append ( "." );
		b.append ( "mailAddress" );
		b.append ( " = '" );
		b.append ( escapeSql ( accountName ) );
		b.append ( "'" );

		if ( log.debugIsEnabled () )
		{
			log.debug ( b );
		}
		
		try
		{
			stmt = conn.createStatement ();
			accountRS = stmt.executeQuery ( b.toString () );
			if ( accountRS.next () == false )
			{
				return null;
			}
			else
			{
				return mapAccount ( accountRS );
			}
		}
		finally
		{
			closeResultSet ( accountRS );
			closeStatement ( stmt );
		}
	}
	
	
	public final boolean deleteAccount ( final ConfigurationSession session, final long accountID ) throws SQLException
	{
		boolean ret = false;

		// The |= operator does not short-circuit, so all four deletions run even after one returns
		// true. The result is true if any of them removed something.
		ret |= deleteConnections ( session, accountID );
		ret |= deleteUserMappings ( session, accountID );

		ret |= deleteContacts ( session, accountID );
		ret |= deleteAccountRow ( accountID );
		
		return ret;
	}


	private boolean deleteContacts ( final ConfigurationSession session, final long accountID ) throws SQLException
	{
                final ContactDao contactDao = session.getMailContactDao ();

                try
		{
                    // The contacts are read before removal only to report whether any existed.
                    final Collection <DicomMailContact> contacts = contactDao.findAccountContacts ( accountID );
                    contactDao.removeAccountContacts ( accountID );
                    return contacts.isEmpty () == false;
		}
		catch ( final SQLException e )
		{
			// asSqlException returns the same exception, so it is rethrown unchanged.
			throw asSqlException ( e );
		}
	}
        

	private boolean deleteUserMappings ( final ConfigurationSession session, final long accountID ) throws SQLException
	{
        final UserMappingDao userMappingDao = session.getAccountUserMappingDao ();
		try
		{
			return userMappingDao.deleteByAccountId ( accountID ) > 0;
		}
		catch ( final SQLException e )
		{
			throw asSqlException ( e );
		}
	}


	private boolean deleteConnections ( final ConfigurationSession session, final long accountID ) throws SQLException
	{
		final ConnectionDao connDao = session.getAccountCertificateAssignmentDao ();
		try
		{
			return connDao.deleteByAccountId ( accountID ) > 0;
		}
		catch ( final SQLException e )
		{
			throw asSqlException ( e );
		}
	}
	

	/**
	 * Selects accounts whose enabledForAllUser flag is exactly 'Y'; any other value is not
	 * matched.
	 */
	public final List <DicomMailAccount> findEnabledForAllUsers () throws SQLException
	{
		final StringBuilder b = createQueryBuilder ();

		b.append ( " WHERE " );

		b.append ( "DicomMailAccount" );
		b.append ( "." );
		b.append ( "enabledForAllUser" );
		b.append ( " = 'Y'" );

		if ( log.debugIsEnabled () )
		{
			log.debug ( b );
		}
		
		return query ( b.toString () );
	}


	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql ( final String value )
	{
		// A null value stays null, and StringBuilder then appends the text null inside the quotes.
		return value == null ? null : value.replace ( "'", "''" );
	}

	
	private static SQLException asSqlException ( final SQLException e )
	{
		return e;
	}
}
