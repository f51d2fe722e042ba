/*
 * Data access class that passes its connection and logger to NonDicomDataBaseDao and adds nothing
 * more.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.server.jdbc.NonDicomDataBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class StudyDataDao extends NonDicomDataBaseDao
{
	public StudyDataDao ( Connection conn, Logger log )
	{
		super ( conn, log );
	}
}
