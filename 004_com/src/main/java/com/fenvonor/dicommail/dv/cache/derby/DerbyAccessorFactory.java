/*
 * Connection pool for Derby: each pooled accessor is a Derby DbAccessorImpl initialized with the
 * database name and properties, and closing all pools also shuts the database down.
 */
package com.fenvonor.dicommail.dv.cache.derby;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.jiveX.tools.database.dbms.derby.DbAccessorImpl;
import com.fenvonor.jiveX.tools.database.general.DbAccessorPool;
import com.fenvonor.tools.control.log.Logger;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DerbyAccessorFactory extends DbAccessorPool<DbAccessor> {

	public DerbyAccessorFactory(Logger logger, String databaseName, Properties properties, boolean recordDirectAccess) {
		super(logger, databaseName, properties, recordDirectAccess);
	}

	@Override
	public DbAccessor createAccessor(String dbName, Properties properties) throws Exception {

		DbAccessorImpl dbAccessor = new DbAccessorImpl();
		dbAccessor.initialize(dbName, properties);
		return dbAccessor;
	}

	/**
	 * A derby driver must receive a shutdown request.
	 */
    @Override
    public synchronized void closeAllPools() {

        super.closeAllPools();

        try {
        	
        	String url = this.getDbName();
        	// The configured name must contain ';' because everything before the first one is kept
        	// and the options are replaced, so db;create=true becomes db;shutdown=true.
        	String databaseName = url.substring(0, url.indexOf(';'));
        	url = databaseName + ";shutdown=true";
        	
        	logger.info("Disposing derby driver URL: " + url);
        	
            DriverManager.getConnection(url, properties);
            
        } catch (SQLException e) {
        	
            // Derby reports a completed shutdown by throwing SQLException, so it is only logged at
            // debug level.
            logger.debug("Dispose derby driver", e);
            
        }
    }

}
