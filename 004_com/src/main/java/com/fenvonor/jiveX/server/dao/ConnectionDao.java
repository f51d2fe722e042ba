/*
 * Data access class that passes its connection and logger to ContactBaseDao and adds nothing more.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.jdbc.ContactBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class ConnectionDao extends ContactBaseDao
{
	public ConnectionDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}
}
