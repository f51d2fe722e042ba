/*
 * Adds two operations to the inherited telemedicine set access: a lookup by set id and sender, and
 * a cleanup of sets last updated before a cutoff. The cleanup collects matching ids with a plain
 * statement. For each id it then deletes the rows held by the address and message content DAOs the
 * session supplies, and finally the set row.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;
import com.fenvonor.jiveX.server.database.dao.base.BaseDao;
import com.fenvonor.jiveX.server.database.dao.base.BaseTelemedicineSetDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TelemedicineSetDao
	extends BaseTelemedicineSetDao

{

	public TelemedicineSetDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

	/**
	 * Finds a telemedicine set by set id and sender address.
	 * 
	 * @param setId
	 * @return the set found or null
	 * @throws SQLException if DB has issues
	 */
	public DicomMailXTelemedicineSet findBySetIdAndSender(String setId, String sender)
		throws SQLException
	{
		StringBuilder sql = createSelectQuery();
		PreparedStatement statement = null;
		ResultSet result = null;
		try
		{
			// Both the set id and the sender must match; they are bound as parameters, and only
			// the first matching row is read.
			sql.append(" WHERE ");
			sql.append("xTelemedicineSetID");
			sql.append(" = ?");
			sql.append(" AND ");
			sql.append("fromAddress");
			sql.append(" = ?");
			if (log.debugIsEnabled())
			{
				log.debug(sql);
			}
			statement = connection.prepareStatement(sql.toString());
			statement.setString(1, setId);
			statement.setString(2, sender);
			result = statement.executeQuery();
			if (result.next())
			{
				return readEntity(result);
			}
			else
			{
				return null;
			}
		}
		finally
		{
			closeResultSet(result);
			closeStatement(statement);
		}
	}

	/**
	 * Formats the cutoff with the shared time formatter, then deletes the selected sets one at a
	 * time; an exception ends the loop after the sets already handled.
	 */
	public void deleteUpdatedBefore(DicomMailDaoSession daoSession, Date date)
		throws SQLException
	{
		List<Long> telemedicineIds = selectIdsUpdatedBefore(BaseDao.formatTime(date.getTime()));

		for (Long telemedicineId : telemedicineIds)
		{
			deleteSetById(daoSession, telemedicineId);
		}
	}

	private List<Long> selectIdsUpdatedBefore(String date)
		throws SQLException
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("DicomMailXTelemedicineSet").append(".").append("jiveSetID");
		sql.append(" FROM ").append("DicomMailXTelemedicineSet");
		sql.append(" WHERE ");
		sql
			.append("DicomMailXTelemedicineSet")
			.append(".")
			.append("lastUpdateTimestamp");
		// Selects rows whose timestamp is strictly earlier than the cutoff, with the formatted
		// cutoff compared as a quoted literal.
		sql.append(" < '").append(date).append("'");
		return queryLongIds(sql.toString());
	}

	private List<Long> queryLongIds(String sql)
		throws SQLException
	{
		// Reads the first column of every row as a long; try-with-resources closes the statement
		// and result set, and a query with no rows gives an empty list.
		List<Long> ids = new ArrayList<>(0);
		log.debug(sql);
		try (Statement statement = connection.createStatement();
			ResultSet result = statement.executeQuery(sql))
		{
			while (result.next())
			{
				ids.add(Long.valueOf(readLong(1, result)));
			}
		}
		return ids;
	}

	private void deleteSetById(DicomMailDaoSession daoSession, long setId)
		throws SQLException
	{
		TelemedicineSetAddressDao addressDao = daoSession.getDicomMailXTelemedicineSetMessage();
		TelemedicineSetMessageContentDao contentDao = daoSession.getDicomMailXTelemedicineSetMessageContent();

		// Rows keyed by the set id in the address and content tables are deleted before the set
		// row itself.
		addressDao.deleteBySetId(setId);
		contentDao.deleteContentBySetId(setId);
		deleteById(setId);
	}

}
