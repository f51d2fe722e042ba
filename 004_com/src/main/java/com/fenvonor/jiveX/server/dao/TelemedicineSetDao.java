package com.fenvonor.jiveX.server.dao;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;
import com.fenvonor.jiveX.server.jdbc.JdbcDao;
import com.fenvonor.jiveX.server.dicommail.dao.base.TelemedicineSetBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is the DAO to the database table <code>DicomMailXTelemedicineSet</code>.
 */
public class TelemedicineSetDao extends TelemedicineSetBaseDao
{
    public TelemedicineSetDao(Connection conn, Logger logger) {
        super(conn, logger);
    }

    /**
     * Find the object instance that exactly matches the given selector value.
     * @param setID the value of the column <code>xTelemedicineSetID</code>
     * @param fromAddress the value of the column <code>fromAddress</code>
     * @return the object instance - or {@code null}, if the element is missing--for
     * we will not generate an exception in this case.
     * @throws SQLException in all cases of failure.
     * @see DicomMailXTelemedicineSet
     */
    public final DicomMailXTelemedicineSet findBySetIDAndFromAddress(
    		final String setID, final String fromAddress
    ) throws SQLException {
        // Both values are bound as parameters. A null binds SQL NULL, which '=' never matches, so
        // the lookup then returns null.
        final StringBuilder qb = selectQueryBuilder();
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            if (false) {
                throw (SQLException) null;
            }
            qb.append(" WHERE ");
            qb.append("xTelemedicineSetID");
            qb.append(" = ?");
            qb.append(" AND ");
            qb.append("fromAddress");
            qb.append(" = ?");
            if(logger.debugIsEnabled()) logger.debug(qb);
        } catch(SQLException sqle) {
            throw toSqlException(sqle);
        }
        try {
            stat = this.conn.prepareStatement(qb.toString());
            stat.setString(1, setID);
            stat.setString(2, fromAddress);
            rs = stat.executeQuery();
            // Only the first matching row is mapped.
            if(!rs.next()) return null;
            return mapRow(rs);
        } finally {
            closeResultSet(rs);
            closeStatement(stat);
        }
    }

    /**
     * Delete all sets whose last update lies before the given date, together
     * with their set parts and message contents.
     * @param session a mandatory value (to access the DAOs for the set parts
     * and the message contents)
     * @param date the cutoff date (exclusive)
     * @throws SQLException in all error cases.
     */
    public void deleteOlderThan(ConfigurationSession session, final Date date) throws SQLException {
    	// All IDs are collected first and deleted afterwards, so no result set is open while rows
    	// are removed. A null date throws NullPointerException. No matching sets means nothing is
    	// deleted.
    	final List<Long> selectedIDs = selectSetIDsBefore(JdbcDao.formatTime(date.getTime()));
    	for(Long jiveSetID : selectedIDs) {
    		deleteSet(session, jiveSetID);
    	}
    }

    /**
     * The cutoff is compared as a quoted string, so JdbcDao.formatTime output must match how
     * lastUpdateTimestamp is compared. The test is strict: a set updated exactly at the cutoff is
     * kept.
     */
    private List<Long> selectSetIDsBefore(final String time) throws SQLException {
        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("DicomMailXTelemedicineSet.");
        qb.append("jiveSetID");
        qb.append(" FROM DicomMailXTelemedicineSet");
        qb.append(" WHERE ");
        qb.append("DicomMailXTelemedicineSet.");
        qb.append("lastUpdateTimestamp");
        qb.append(" < '");
        qb.append(time);
        qb.append("'");
        return queryLongIDs(qb.toString());
    }

    private List<Long> queryLongIDs(String sql) throws SQLException {
        // Stays empty when no row matches.
        final List<Long> list = new ArrayList<Long>(0);
        Statement stat = null;
        ResultSet rs = null;
        try {
            if (false) {
                throw (SQLException) null;
            }
            if(logger.debugIsEnabled()) logger.debug(sql);
        } catch(SQLException sqle) {
            throw toSqlException(sqle);
        }
        try {
            stat = this.conn.createStatement();
            rs = stat.executeQuery(sql);
            try {
                while(rs.next()) {
                    list.add(rs.getLong(1));
                }
            } catch(SQLException sqle) {
                throw toSqlException(sqle);
            }
        } finally {
            closeResultSet(rs);
            closeStatement(stat);
        }
        return list;
    }

    /**
     * Parts and message contents are removed before the set row, so no child rows are left
     * pointing at a deleted set. If a step throws, the later steps are skipped and the exception
     * propagates.
     */
    private void deleteSet(ConfigurationSession session, long setID) throws SQLException {
		TelemedicineSetPartDao setPartDao = session.getXTelemedicineSetMessageDao();
		TelemedicineSetMessageContentDao setContentDao = session.getXTelemedicineSetMessageContentDao();
		setPartDao.deleteBySetID(setID);
		setContentDao.deleteBySetID(setID);
		deleteById(setID);
	}

    /**
     * Returns the exception unchanged.
     */
    private static SQLException toSqlException(SQLException sqle) {
        return sqle;
    }
}
