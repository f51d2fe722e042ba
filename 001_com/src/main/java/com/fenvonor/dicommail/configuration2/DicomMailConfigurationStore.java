/*
 * Hands out pooled database accessors for the DICOM mail configuration and creates DAO sessions
 * that borrow and return them through this store. The constructor registers the pool under the
 * table name, and every later get and release uses that same name.
 */
package com.fenvonor.dicommail.configuration2;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.general.DbConnectionPool;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class DicomMailConfigurationStore
{
	public static final String TABLE_NAME = "DICOMMailConfiguration";
	protected DbConnectionPool<? extends DbAccessorInterface> dbAccessorPool;

	protected final Logger logger;

	public DicomMailConfigurationStore(DbConnectionPool<? extends DbAccessorInterface> dbAccessorPool) throws Exception
	{
		this.dbAccessorPool = dbAccessorPool;
		logger = LoggerFactory.getInstance("DicomMailService.Configuration.db");

		// Registering here means a constructed store is ready for getConnection; any failure
		// throws out of the constructor.
		dbAccessorPool.createPool(TABLE_NAME, 3);
	}

	public DbAccessorInterface getConnection() throws Exception
	{
		return getConnection(logger);
	}

	public DbAccessorInterface getConnection(Logger logger) throws Exception
	{
		return dbAccessorPool.getAccessor(TABLE_NAME, logger);
	}

	public void releaseConnection(DbAccessorInterface dbAccessor)
	{
		dbAccessorPool.releaseAccessor(dbAccessor);
	}

	public DicomMailDaoSession getDaoSession()
	{
		return getDaoSession(logger);
	}

	public final DicomMailDaoSession getDaoSession(Logger logger)
	{
		return new DicomMailDaoSession(this, logger);
	}
}
