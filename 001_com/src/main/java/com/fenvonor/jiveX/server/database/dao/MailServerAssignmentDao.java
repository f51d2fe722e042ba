/*
 * Overrides the inherited network lookup so that the assignment rows for one network come back
 * sorted by their order number.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.server.database.dao.base.BaseMailServerAssignmentDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class MailServerAssignmentDao
	extends BaseMailServerAssignmentDao
{
	public MailServerAssignmentDao(Connection connection, Logger log)
	{
		super(connection, log);
	}

	/**
	 * Appends a WHERE on the network id and an ORDER BY to the inherited select, writing the long
	 * id straight into the SQL text. Every filtered row shares one jiveNetworkID, so the second
	 * sort key never breaks an orderNumber tie.
	 */
	@Override
	public List<DicomMailServerAssignment> findByNetworkId(long mailNetworkId)
		throws SQLException
	{
		StringBuilder sql = createSelectQuery();
		sql.append(" WHERE ");
		sql.append("DicomMailServerAssignment");
		sql.append(".");
		sql.append("jiveNetworkID");
		sql.append(" = ");
		sql.append(mailNetworkId);
		sql.append(" ORDER BY ");
		sql.append("DicomMailServerAssignment");
		sql.append(".");
		sql.append("orderNumber");
		sql.append(", ");
		sql.append("DicomMailServerAssignment");
		sql.append(".");
		sql.append("jiveNetworkID");
		return queryList(sql.toString());
	}
}
