/*
 * Passes the connection and logger to its base class; the PGP certificate information rows are
 * read and written only as defined there.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailPGPCertificateInformationDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class DicomMailPGPCertificateInformationDao
	extends BaseDicomMailPGPCertificateInformationDao
{


	public DicomMailPGPCertificateInformationDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

}
