/*
 * Passes the connection and logger to its base class and uses its network table access unchanged.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailNetworkDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class DicomMailNetworkDao
	extends BaseDicomMailNetworkDao
{


	public DicomMailNetworkDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
