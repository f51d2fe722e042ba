/*
 * Adds a query for the message content rows of one part of one telemedicine set.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessageContent;
import com.fenvonor.jiveX.server.database.dao.base.BaseTelemedicineSetMessageContentDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class TelemedicineSetMessageContentDao
	extends BaseTelemedicineSetMessageContentDao
{

	public TelemedicineSetMessageContentDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

	/**
	 * Filters the inherited select on both set id and set part, writing the two long values
	 * straight into the SQL. There is no ORDER BY, so the row order is up to the database.
	 */
	public List <DicomMailXTelemedicineSetMessageContent> findByContentSetAndPart(long setId, long setPart)
		throws SQLException
	{
		StringBuilder sql = createSelectQuery();
		sql.append(" WHERE ");
		sql.append("DicomMailXTelemedicineSetMessageContent");
		sql.append(".");
		sql.append("jiveSetID");
		sql.append(" = ");
		sql.append(setId);
		sql.append(" AND ");
		sql.append("DicomMailXTelemedicineSetMessageContent");
		sql.append(".");
		sql.append("xTelemedicineSetPart");
		sql.append(" = ");
		sql.append(setPart);
		return queryList(sql.toString());

	}
}
