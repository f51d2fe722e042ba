package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailTestDataSet;
import com.fenvonor.jiveX.server.dicommail.dao.base.TestDataSetBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is the DAO for {@link DicomMailTestDataSet} objects.
 */
public class TestDataSetDao extends TestDataSetBaseDao
{
	public TestDataSetDao(Connection conn, Logger logger) {
		super(conn, logger);
	}
		
    /**
     * Find the object instance that exactly matches the given selector value.
     * @param setID the value of the column <code>setID</code>
     * @return the object instance - or {@code null}, if the element is missing--for
     * we will not generate an exception in this case.
     * @throws SQLException in all cases of failure.
     * @see DicomMailTestDataSet
     */
    public final DicomMailTestDataSet findBySetID(final String setID) throws SQLException {
        // The setID is bound as a parameter rather than written into the SQL text.
        final StringBuilder qb = selectQueryBuilder();
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            if (false) {
                throw (SQLException) null;
            }
            qb.append(" WHERE ");
            qb.append("setID");
            qb.append(" = ?");
            if(logger.debugIsEnabled()) logger.debug(qb);
        } catch(SQLException sqle) {
            throw toSqlException(sqle);
        }
        try {
            stat = this.conn.prepareStatement(qb.toString());
            stat.setString(1, setID);
            rs = stat.executeQuery();
            // No match returns null; with several matches only the first row is mapped and the
            // rest are ignored.
            if(!rs.next()) return null;
            return mapRow(rs);
        } finally {
            // The result set is closed before its statement, and both are closed even when the
            // query or mapping throws.
            closeResultSet(rs);
            closeStatement(stat);
        }
    }

    /**
     * Returns the exception unchanged.
     */
    private static SQLException toSqlException(SQLException sqle) {
        return sqle;
    }
}
