/*
 * Data access class that passes its connection and logger to StudyBaseDao and adds nothing more.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.jdbc.StudyBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class SeriesDataDao extends StudyBaseDao
{
	public SeriesDataDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}

}
