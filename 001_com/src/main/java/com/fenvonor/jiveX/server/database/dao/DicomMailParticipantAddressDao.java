/*
 * Passes the connection and logger to its base class and offers its participant address table
 * access without changes.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailParticipantAddressDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class DicomMailParticipantAddressDao
	extends BaseDicomMailParticipantAddressDao
{


	public DicomMailParticipantAddressDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
