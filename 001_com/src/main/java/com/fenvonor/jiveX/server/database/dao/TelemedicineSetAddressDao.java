/*
 * Binds a connection and logger to the inherited telemedicine set address data access code and
 * adds nothing else.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseTelemedicineSetAddressDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class TelemedicineSetAddressDao
	extends BaseTelemedicineSetAddressDao
{

	public TelemedicineSetAddressDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
