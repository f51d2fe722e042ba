/*
 * Counts the DVNonDicomData rows of one study data ID through a string-built JDBC query, closing
 * the result set and statement in a finally block.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.jdbc.DicomInstanceBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Data access of the table "DVNonDicomData".
 * 
 */
public class NonDicomDataDao extends DicomInstanceBaseDao
{
	public NonDicomDataDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}
	

	public long countByStudyDataId ( final long studyDataID ) throws SQLException
	{
		final StringBuilder b = new StringBuilder (512);

		Statement stmt = null;
		ResultSet nonDicomDataRS = null;

		b.append ( "SELECT COUNT (*) FROM " );
		b.append ( "DVNonDicomData" );
		b.append ( " WHERE ");
		b.append ( "DVNonDicomData" );
		b.append ( "." );
		b.append ( "jiveStudyDataID" );
		b.append ( " = " );
		// Appended as a plain number, so study data ID 7 gives jiveStudyDataID = 7 with no quotes.
		b.append ( studyDataID );

		if ( log.debugIsEnabled () )
		{
			log.debug ( b );
		}
		
		try
		{
			stmt = conn.createStatement ();
			
			nonDicomDataRS = stmt.executeQuery ( b.toString () );
			// If no row is returned, the method reports 0 instead of raising an error.
			if ( nonDicomDataRS.next () == false )
			{
				return 0L;
			}
			else
			{
				return nonDicomDataRS.getLong ( 1 );
			}
		}
		finally
		{
			// Runs on both return paths and on exceptions, closing the result set first.
			closeResultSet ( nonDicomDataRS );
			closeStatement ( stmt );
		}
	}
}
