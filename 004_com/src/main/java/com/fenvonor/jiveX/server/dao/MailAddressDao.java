/*
 * Finds mail addresses by exact address text and deletes addresses together with the contact rows
 * that share their connection ID. A variant keeps the connection while an enabled contact still
 * uses it.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.server.jdbc.UserMappingBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class MailAddressDao extends UserMappingBaseDao
{

	public MailAddressDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}


	/**
	 * A static method that returns the UserMappingBaseDao builder unchanged; unqualified calls
	 * inside this class resolve to it.
	 */
	public static StringBuilder createQueryBuilder (  )
	{
		final StringBuilder b = UserMappingBaseDao.createQueryBuilder ();

		return b;
	}


	/**
	 * Returns every row with the given address after its quotes are doubled, so several results
	 * are possible.
	 */
	public List <DicomMailAddress> findByMailAddress ( final String addr ) throws SQLException
	{
		final StringBuilder b = createQueryBuilder ();

		b.append ( " WHERE " );

		b.append ( "DicomMailAddress" );
		b.append ( "." );
		b.append ( "mailAddress" );
		b.append ( " = '" );
		b.append ( escapeSql ( addr ) );
		b.append ( "'" );

		return query ( b.toString () );
	}


    /**
     * Deletes all given addresses with their connection's contact entries. Returns true if anything was deleted.
     * 
     * @throws SQLException
     */
    public boolean deleteAddresses ( final ConfigurationSession session, final Collection <DicomMailAddress> addresses ) throws SQLException
    {
        boolean ret = false;

        // There is no early exit, so each address is deleted even after an earlier one succeeded.
        for ( final DicomMailAddress address : addresses )
        {
            if ( deleteAddress ( session, address ) )
            {
                ret = true;
            }
        }

        return ret;
    }


    public boolean deleteAddress ( final ConfigurationSession session, final DicomMailAddress address ) throws SQLException
    {
        final ContactDao contactDao = session.getMailContactDao ();
        
        boolean ret = false;

        if ( deleteAddressRow ( address ) )
        {
            ret = true;
        }
        
        // Runs even when no address row was deleted; the result is true if either step removed
        // something.
        if ( contactDao.deleteByConnectionId ( address.getConnectionID () ) )
        {
            ret = true;
        }

        return ret;
    }


    /**
     * Deletes the address's connection and its contacts only if no enabled contact uses the connection.
     * Returns true if they were deleted.
     * 
     * @throws SQLException
     */
    public boolean deleteIfUnused ( final ConfigurationSession session, final DicomMailAddress address ) throws SQLException
    {
        final String connectionID = address.getConnectionID ();
        final ContactDao contactDao = session.getMailContactDao ();
        final List <DicomMailContact> contacts = contactDao.findContactsByConnection ( connectionID );

        boolean isConnectionReferenced = false;
        // A single enabled contact keeps the connection. If all contacts are disabled, or there
        // are none, the connection is deleted.
        for ( DicomMailContact c : contacts )
        {
            if ( c.isEnabled () ) 
            {
                isConnectionReferenced = true;
                break;
            }
        }

        boolean ret = false;
        if ( ! isConnectionReferenced )
        {
            contactDao.deleteByConnectionId ( address.getConnectionID () );
            deleteConnection ( connectionID );
            // Set to true without checking whether the deletes actually removed rows.
            ret = true;
        }

        return ret;
    }


    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql ( final String value )
    {
        // A null value stays null and is appended as the text null inside the quotes.
        return value == null ? null : value.replace ( "'", "''" );
    }


}
