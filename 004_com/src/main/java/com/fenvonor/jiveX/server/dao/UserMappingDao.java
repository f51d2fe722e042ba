package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.server.jdbc.MailBaseDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserMappingDao extends MailBaseDao
{

	public UserMappingDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}
	

	/**
	 * Sets the user group and the new user name on all mappings of oldUserName.
	 * 
	 */
	public int updateUserMapping ( String oldUserName, String newUserName, String userGroup ) throws SQLException
	{
		StringBuilder b = new StringBuilder ( );
		int ret = 0;
		
		b.append ( "UPDATE " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( " SET " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userGroup" );
		b.append ( " = ");
		b.append ( userGroup == null ? "NULL" : "'" + escapeSql ( userGroup ) + "'" );
		b.append ( ", ");
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userName" );
		b.append ( " = '");
		b.append ( escapeSql ( newUserName ) );
		b.append ( "' WHERE ");
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userName" );
		b.append ( " = '");
		b.append ( escapeSql ( oldUserName ) );
		b.append ( "'");
		
		ret = executeUpdate ( b.toString () );
		
		return ret;
	}

	
    public List <DicomMailAccountUserMapping> findUserMappings ( final String userName, final String userGroup ) throws SQLException
    {
		// When StringTool.isDefined rejects the name, an empty mutable list is returned without
		// querying.
		if ( StringTool.isDefined ( userName ) == false )
		{
			return new ArrayList <DicomMailAccountUserMapping> ( 0 );
		}

		
		final StringBuilder b = createQueryBuilder ();

		b.append ( " WHERE " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userName" );
		b.append ( " = '" );
		b.append ( escapeSql ( userName ) );
		// Matches all of the user's own mappings, in any group, plus the group-wide rows (userName
		// NULL) of userGroup. The parentheses keep the NULL test tied to the group test.
		b.append ( "' OR (" );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userName" );
		b.append ( " is NULL AND " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userGroup" );
		b.append ( " = '" );
		b.append ( escapeSql ( userGroup ) );
		b.append ( "')" );
		
		final List <DicomMailAccountUserMapping> mappings = query ( b.toString () );

		return mappings;
    }

	
	/**
	 * Deletes every UserMapping of a certain user.
	 * 
	 * @param userName the user whose mappings are removed
	 * @return the number of removed mappings.
	 * @throws SQLException
	 */
	public int deleteByUserName ( final String userName ) throws SQLException
	{
		StringBuilder b = new StringBuilder ( );
		int ret = 0;
		
		b.append ( "DELETE FROM " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( " WHERE " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userName" );
		b.append ( " = '" );
		b.append ( escapeSql ( userName ) );
		b.append ( "'" );
		
		ret = executeUpdate ( b.toString () );

		return ret;
	}
	
	
	/**
	 * Deletes every UserMapping of a certain user group.
	 * 
	 * @param userGroupName the group whose mappings are removed
	 * @return the number of removed mappings.
	 * @throws SQLException
	 */
	public int deleteByUserGroup ( final String userGroupName ) throws SQLException
	{
		StringBuilder b = new StringBuilder ( );
		int ret = 0;
		
		b.append ( "DELETE FROM " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( " WHERE " );
		b.append ( "DicomMailAccountUserMapping" );
		b.append ( "." );
		b.append ( "userGroup" );
		b.append ( " = '" );
		b.append ( escapeSql ( userGroupName ) );
		b.append ( "'" );
		
		ret = executeUpdate ( b.toString () );

		return ret;
	}


	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql ( final String value )
	{
		return value == null ? null : value.replace ( "'", "''" );
	}
	

}
