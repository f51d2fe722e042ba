/*
 * Data access class that passes its connection and logger to AddressBaseDao and adds nothing more.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.jdbc.AddressBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class AddressDao extends AddressBaseDao
{
	public AddressDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}

}
