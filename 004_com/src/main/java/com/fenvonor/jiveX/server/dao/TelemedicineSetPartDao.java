/*
 * Gives the set-part base DAO a public constructor that takes a JDBC connection and logger, and
 * adds nothing else.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.dicommail.dao.base.TelemedicineSetPartBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class TelemedicineSetPartDao extends TelemedicineSetPartBaseDao
{
	public TelemedicineSetPartDao(Connection conn, Logger logger) {
		super(conn, logger);
	}
}
