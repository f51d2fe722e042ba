/*
 * Binds a connection and logger to the inherited participant data access code and adds nothing of
 * its own.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseMailParticipantDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class MailParticipantDao
	extends BaseMailParticipantDao
{

	public MailParticipantDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
