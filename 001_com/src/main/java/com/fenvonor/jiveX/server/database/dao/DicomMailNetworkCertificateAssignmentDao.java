/*
 * Passes the connection and logger to its base class; all access to the network certificate
 * assignment rows is the one defined there.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailNetworkCertificateAssignmentDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class DicomMailNetworkCertificateAssignmentDao
	extends BaseDicomMailNetworkCertificateAssignmentDao
{


	public DicomMailNetworkCertificateAssignmentDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
