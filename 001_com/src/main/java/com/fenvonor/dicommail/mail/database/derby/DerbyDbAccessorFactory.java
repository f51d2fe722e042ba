package com.fenvonor.dicommail.mail.database.derby;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.derby.DbAccessorImpl;
import com.fenvonor.jiveX.tools.database.general.DbConnectionPool;
import com.fenvonor.tools.control.log.Logger;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Factory for DiCOM Mail Database access.
 * 
 * DiCOM Mail uses Apache Derby as database engine. Access to the database
 * is managed by the derby specific database accessor factory.
 * 
 */
public class DerbyDbAccessorFactory extends DbConnectionPool<DbAccessor> {
		
		/** Constructs the class variables */
		public DerbyDbAccessorFactory( 
				Logger logger,
				String url, 
				Properties properties, 
				boolean connectionPool ) 
		{
			super( logger, url, properties, connectionPool );
		}
		
		/** {@inheritDoc} */
		@Override
		public DbAccessor createAccessor( String url, Properties properties ) 
				throws Exception 
		{
			// Each accessor is a new Derby DbAccessorImpl initialized with the pool's url and
			// properties.
			DbAccessorImpl accessor = new DbAccessorImpl();
			accessor.initialize( url, properties );
			
			return accessor;
		}

		/** {@inheritDoc} */
		@Override
		public synchronized void removeAllPools() {
			// The pools are removed first, and only then is the Derby shutdown requested through a
			// separate connection.
			super.removeAllPools();

			try {
				String connectionUrl = this.getUrl();
				// The URL must contain ';'. Without one, indexOf returns -1 and substring throws,
				// and the SQLException handler does not catch that. Example:
				// "jdbc:derby:db;create=true" becomes "jdbc:derby:db;shutdown=true".
				int index = connectionUrl.indexOf( ";" );
				connectionUrl = connectionUrl.substring( 0, index );
				connectionUrl += ";shutdown=true";

				logger.info( "Disposing derby driver URL: " + connectionUrl );
				
				// Shut down
			    DriverManager.getConnection( connectionUrl, properties );

			} catch( SQLException ex ) {
				
				// This exception is expected!! It is used to shut down the 
				// database!
				logger.debug( "Dispose derby driver" , ex );
			}
		}
	}
