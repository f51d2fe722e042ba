/*
 * Supplies the pool manager with accessors built by DbAccessor.getAccessor from the given URL and
 * properties, leaving pooling, reconnecting and counting to the base class.
 */
package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessor;
import com.fenvonor.tools.control.log.Logger;

import java.util.Properties;

public class DefaultDBPoolManager extends DBPoolManager<DbAccessor> {

	public DefaultDBPoolManager(Logger logger, String url, Properties properties, boolean usePool) {
		super(logger, url, properties, usePool);
	}

	@Override
	public DbAccessor newDBAccessor(String url, Properties properties) throws Exception {
		return DbAccessor.getAccessor(url, properties);
	}
}
