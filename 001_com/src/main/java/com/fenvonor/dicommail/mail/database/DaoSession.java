/*
 * Gives one caller a database connection and the DAOs built on it. open borrows an accessor from
 * DVMailDataStore, each getter lazily creates its DAO on that accessor's JDBC connection and
 * caches it under a fixed key, and close returns the accessor and empties the cache. Calls must
 * run open, then getters, then close; a getter called before open dereferences a null accessor,
 * and after close a reopened session builds new DAOs on its new connection.
 */
package com.fenvonor.dicommail.mail.database;

import com.fenvonor.jiveX.server.database.dao.DicomMailFilterDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailReceiverDao;
import com.fenvonor.jiveX.server.database.dao.DvInstanceDataDao;
import com.fenvonor.jiveX.server.database.dao.DvNonDicomDataDao;
import com.fenvonor.jiveX.server.database.dao.base.BaseDao;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;

import java.util.HashMap;

/**
 * This class is a simple DAO session.
 * It knows the accessor and caches DAOs. It is not thread safe and it doesn't
 * support transactions. 
 */

public class DaoSession {
	
	private final DVMailDataStore store;
	private final Logger logger;
	/**
	 * One key per DAO type; putting another type under an existing key would make the getter's
	 * cast fail with ClassCastException.
	 */
	private final HashMap<String, BaseDao<?>> daoCache;
	/**
	 * Assigned only by open, so it is not final and stays null until then.
	 */
	private DbAccessorInterface dbAccessor;
	
	

	
	public DaoSession( 
			DVMailDataStore store, 
			Logger logger ) 
	{
		this.store = store;
		this.daoCache = new HashMap<String, BaseDao<?>>( 8 );
		this.logger = logger;
	}
	
	public final void open() throws InterruptedException, Exception {
		this.dbAccessor = store.getDbAccessor();
	}

	public final void close() {
		store.releaseDbAccessor( dbAccessor );
		// The cached DAOs were built on the released accessor's connection, so clearing forces new
		// ones after the next open.
		daoCache.clear();
	}

	/** Gets the study dao (cached). */
	public final DicomMailFilterDao getStudyDao() {
		DicomMailFilterDao value = (DicomMailFilterDao) 
				daoCache.get( "DVStudyData" );
		
		// The first call builds the DAO; later calls until close return the same instance.
		if( value == null ) {
			value = new DicomMailFilterDao( 
					dbAccessor.getJdbcConnection(), logger );
			daoCache.put( "DVStudyData", value );
		}
		
		return value;
	}

	/** Gets the Series dao (cached). */
	public final DicomMailReceiverDao getSeriesDao() {
		DicomMailReceiverDao value = (DicomMailReceiverDao) 
				daoCache.get( "DVSeriesData" );
		
		if( value == null ) {
			value = new DicomMailReceiverDao( 
					dbAccessor.getJdbcConnection(), logger );
			daoCache.put( "DVSeriesData", value );
		}
		
		return value;
	}

	/** Gets the non-dicom data dao (cached). */
	public final DvNonDicomDataDao getNonDicomDao() {
		DvNonDicomDataDao value = (DvNonDicomDataDao) 
				daoCache.get( "DVNonDicomData" );
		
		if( value == null ) {
			value = new DvNonDicomDataDao( 
					dbAccessor.getJdbcConnection(), logger );
			daoCache.put( "DVNonDicomData", value );
		}
		
		return value;
	}

	/** Gets the instance data dao (cached). */
	public final DvInstanceDataDao getInstanceDao() {
		DvInstanceDataDao value = (DvInstanceDataDao) 
				daoCache.get( "DVInstanceData" );
		
		if( value == null ) {
			value = new DvInstanceDataDao( 
					dbAccessor.getJdbcConnection(), logger );
			daoCache.put( "DVInstanceData", value );
		}
		
		return value;
	}
}
