/*
 * Passes the connection and logger to its base class and gives the general settings table access
 * defined there, adding nothing.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailGeneralSettingsDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class DicomMailGeneralSettingsDao
	extends BaseDicomMailGeneralSettingsDao
{


	public DicomMailGeneralSettingsDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
