/*
 * Finds the most recent change history entry for a change key and recipient whose action starts
 * with a given prefix followed by a hyphen. Values are bound as parameters of a prepared statement
 * rather than embedded in the SQL.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailConfigurationChangeHistoryDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DicomMailConfigurationChangeHistoryDao extends BaseDicomMailConfigurationChangeHistoryDao
{
    public DicomMailConfigurationChangeHistoryDao(Connection pConnection, Logger pLogger)
    {
        super(pConnection, pLogger);
    }

    public DicomMailConfigurationChangeHistory findLatestChangeHistory(String pChangeAction, String pChangeKey, String pRecipient) throws SQLException
    {
        DicomMailConfigurationChangeHistory result = null;

        StringBuilder query = newSelectBuilder();
        query.append(" WHERE ");

        query.append(qualifiedColumn("changeKey")).append(" = ? AND ");
        query.append(qualifiedColumn("recipient")).append(" = ? AND ");
        query.append(qualifiedColumn("changeAction")).append(" like ? ORDER BY ");

        // Sorting by sendDate in descending order and keeping one row yields the newest entry. The
        // result stays null when no row matches.
        query.append("sendDate").append(" DESC LIMIT 1 ");

        try (PreparedStatement statement = connection.prepareStatement(query.toString()))
        {
            // The placeholders are bound in the order they appear in the query: key, recipient,
            // action pattern. A null key or recipient compares as unknown in SQL, so no row
            // matches.
            statement.setString(1, pChangeKey);
            statement.setString(2, pRecipient);
            // Example: ADD binds ADD-%, which matches ADD-1 and ADD-USER but not ADD alone. A % or
            // _ inside pChangeAction also acts as a LIKE wildcard.
            statement.setString(3, pChangeAction + "-%");

            logStatement(statement);

            try (ResultSet resultSet = statement.executeQuery())
            {
                if (resultSet.next())
                {
                    result = mapHistory(resultSet);
                }
            }
        }

        return result;
    }
}
