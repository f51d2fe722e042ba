/*
 * Counts the DVInstanceData rows that belong to one series data ID, using a plain JDBC statement
 * built from a string.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.jdbc.DaoBase;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DicomInstanceDataDao extends DaoBase
{
	public DicomInstanceDataDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}


	public long countBySeriesDataId ( final long seriesDataID ) throws SQLException
	{
		final StringBuilder b = new StringBuilder (512);

		Statement stmt = null;
		ResultSet seriesDataRS = null;

		b.append ( "SELECT COUNT (*) FROM " );
		b.append ( "DVInstanceData" );
		b.append ( " WHERE ");
		b.append ( "DVInstanceData" );
		b.append ( "." );
		b.append ( "jiveSeriesDataID" );
		b.append ( " = " );
		// The ID is a long, so it is appended as digits without quotes; for 42 the query ends in
		// jiveSeriesDataID = 42.
		b.append ( seriesDataID );
		
		if ( log.debugIsEnabled () )
		{
			log.debug ( b );
		}
		
		try
		{
			stmt = conn.createStatement ();
			seriesDataRS = stmt.executeQuery ( b.toString () );

			// If no row comes back, the method reports 0.
			if ( seriesDataRS.next () == false )
			{
				return 0L;
			}
			else
			{
				return seriesDataRS.getLong ( 1 );
			}
		}
		finally
		{
			// The result set is closed before its statement, and this happens even when the query
			// throws.
			closeResultSet ( seriesDataRS );
			closeStatement ( stmt );
		}
	}
}
