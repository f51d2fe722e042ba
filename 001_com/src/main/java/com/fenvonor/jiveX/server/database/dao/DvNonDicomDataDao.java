/*
 * Counts the non-DICOM data rows that belong to one study ID.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDvNonDicomDataDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DvNonDicomDataDao extends BaseDvNonDicomDataDao
{
    public DvNonDicomDataDao(Connection connection, Logger logger)
    {
        super(connection, logger);
    }

    /**
     * Appends the numeric study ID directly to the SQL and reads the single count column. The
     * fallback 0 applies only when the query returns no row. The statement and the result set both
     * close through try-with-resources.
     */
    public long countNonDicomDataByStudyID(long studyDataID) throws SQLException
    {
        StringBuilder query = new StringBuilder(512);

        query.append("SELECT COUNT (*) FROM ");
        query.append("DVNonDicomData");
        query.append(" WHERE ").append("DVNonDicomData").append(".").append("jiveStudyDataID").append(" = ").append(studyDataID);

        logger.debug(query);

        try (Statement statement = connection.createStatement())
        {
            try (ResultSet resultSet = statement.executeQuery(query.toString()))
            {
                if (resultSet.next())
                {
                    return readLong(1, resultSet);
                }
            }
        }

        return 0;
    }
}
