/*
 * Reads, renames and deletes account user mappings by user name or group. The SQL is built as
 * text, with each string value passed through escapeSqlValue and wrapped in single quotes. Methods
 * that change rows return the count reported by executeUpdate.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailAccountUserMappingDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DicomMailAccountUserMappingDao extends BaseDicomMailAccountUserMappingDao
{

    public DicomMailAccountUserMappingDao(Connection pConnection, Logger pLogger)
    {
        super(pConnection, pLogger);
    }

    /**
     * Renames every mapping stored under pUserName to pNewUserName and sets its group in the same
     * statement. A null pUserGroup writes SQL NULL rather than a quoted string. Example: old name
     * a, new name b and a null group give userGroup = NULL, userName = 'b' WHERE userName = 'a'.
     */
    public int updateUserMapping(String pUserName, String pNewUserName, String pUserGroup) throws SQLException
    {
        StringBuilder query = new StringBuilder();

        query.append("UPDATE DicomMailAccountUserMapping SET ").append("DicomMailAccountUserMapping.").append("userGroup").append(" = ").append(pUserGroup == null ? "NULL" : "'" + escapeSqlValue(pUserGroup) + "'");
        query.append(", DicomMailAccountUserMapping.").append("userName").append(" = '").append(escapeSqlValue(pNewUserName));
        query.append("' WHERE DicomMailAccountUserMapping.").append("userName").append(" = '").append(escapeSqlValue(pUserName)).append("'");

        return executeUpdate(query.toString());
    }

    /**
     * Returns the mappings made directly for the user, plus the mappings that have no user name
     * and match the given group. When StringTool.isDefined rejects pUserName, no query runs and an
     * empty list is returned even if pGroupName is set.
     */
    public List<DicomMailAccountUserMapping> findUserMappings(String pUserName, String pGroupName) throws SQLException
    {
        if (StringTool.isDefined(pUserName))
        {
            StringBuilder stringBuilder = newSelectBuilder();
            stringBuilder.append(" WHERE DicomMailAccountUserMapping.");
            stringBuilder.append("userName").append(" = '").append(escapeSqlValue(pUserName));
            // The parentheses keep the IS NULL test and the group test together as one alternative
            // to the user name match.
            stringBuilder.append("' OR (").append("DicomMailAccountUserMapping.").append("userName").append(" is NULL AND ").append("DicomMailAccountUserMapping.").append("userGroup").append(" = '").append(escapeSqlValue(pGroupName)).append("')");

            return queryMappings(stringBuilder.toString());
        }

        return new ArrayList<DicomMailAccountUserMapping>(0);
    }

    /**
     * This and the group deletion both return the number of removed rows, which is 0 when nothing
     * matched.
     */
    public int deleteUserMappingsByUserName(String pUserName) throws SQLException
    {
        StringBuilder query = new StringBuilder();

        query.append("DELETE FROM DicomMailAccountUserMapping WHERE ").append("DicomMailAccountUserMapping.").append("userName").append(" = '").append(escapeSqlValue(pUserName)).append("'");
        return executeUpdate(query.toString());

    }

    public int deleteUserMappingsByUserGroup(String pUserGroup) throws SQLException
    {
        StringBuilder query = new StringBuilder();

        query.append("DELETE FROM DicomMailAccountUserMapping WHERE ").append("DicomMailAccountUserMapping.").append("userGroup").append(" = '").append(escapeSqlValue(pUserGroup)).append("'");

        return executeUpdate(query.toString());
    }

    // Doubles single quotes so that the value cannot leave its SQL string literal.
    private static String escapeSqlValue(String pValue)
    {
        return pValue == null ? null : pValue.replace("'", "''");
    }
}
