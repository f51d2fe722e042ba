/*
 * Narrows the base DAO's select statement to a single network's assignment rows. The built SQL
 * text goes to the inherited queryList, which runs it and returns the mapped objects.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.server.dicommail.dao.base.MailServerAssignmentBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Lists the server assignments of a network ordered by their order number.
 * @see DicomMailServerAssignment
 */
public class MailServerAssignmentDao extends MailServerAssignmentBaseDao
{
    public MailServerAssignmentDao(Connection conn, Logger logger) {
        super(conn, logger);
    }

    @Override
    public List<DicomMailServerAssignment> findByNetworkID(long networkID) throws SQLException {
        final StringBuilder qb = selectQueryBuilder();
        qb.append(" WHERE ");
        qb.append("DicomMailServerAssignment.");
        qb.append("jiveNetworkID");
        qb.append(" = ");
        // The id is a primitive long, so appending it yields plain digits such as 42 and needs no
        // quoting or parameter binding.
        qb.append(networkID);
        // Rows come back ascending by orderNumber, so callers receive them in their configured
        // sequence.
        qb.append(" ORDER BY ");
        qb.append("DicomMailServerAssignment.");
        qb.append("orderNumber");
        qb.append(", ");
        qb.append("DicomMailServerAssignment.");
        qb.append("jiveNetworkID");
        return queryList(qb.toString());
    }
}
