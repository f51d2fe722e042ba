/*
 * Binds a connection and logger to the inherited mail server data access code without adding
 * anything.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseMailServerDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class MailServerDao
	extends BaseMailServerDao
{


	public MailServerDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
