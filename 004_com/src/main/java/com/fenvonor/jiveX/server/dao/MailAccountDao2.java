/*
 * Gives the mail-account base DAO a public constructor that takes a JDBC connection and logger,
 * and adds nothing else.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.dicommail.dao.base.MailAccountBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class MailAccountDao2 extends MailAccountBaseDao
{
	public MailAccountDao2(Connection conn, Logger logger) {
		super(conn, logger);
	}
}
