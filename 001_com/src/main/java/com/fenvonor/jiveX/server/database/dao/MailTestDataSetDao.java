/*
 * Adds a lookup of one test data set by its set id, reusing the inherited select, row mapping and
 * close helpers.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailTestDataSet;
import com.fenvonor.jiveX.server.database.dao.base.BaseMailTestDataSetDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MailTestDataSetDao
	extends BaseMailTestDataSetDao
{

	public MailTestDataSetDao(Connection connection, Logger logger)
	{
		super(connection, logger);
	}

	/**
	 * Binds the id as a parameter and returns the entity from the first matching row, or null when
	 * no row matches; any further matching rows are ignored.
	 */
	public final DicomMailTestDataSet findBySetId(String setId)
		throws SQLException
	{
		StringBuilder sql = createSelectQuery();
		PreparedStatement statement = null;
		ResultSet result = null;
		try
		{
			sql.append(" WHERE ");
			sql.append("setID");
			sql.append(" = ?");
			if (log.debugIsEnabled())
			{
				log.debug(sql);
			}
			statement = connection.prepareStatement(sql.toString());
			statement.setString(1, setId);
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
			// Runs on both return paths and on exceptions, closing the result set before its
			// statement.
			closeResultSet(result);
			closeStatement(statement);
		}
	}
}
