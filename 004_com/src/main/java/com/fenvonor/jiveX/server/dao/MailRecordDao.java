/*
 * Gives the mail-record base DAO a public constructor that takes a JDBC connection and logger, and
 * adds nothing else.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.dicommail.dao.base.MailRecordBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class MailRecordDao extends MailRecordBaseDao
{
	public MailRecordDao(Connection conn, Logger logger) {
		super(conn, logger);
	}
}
