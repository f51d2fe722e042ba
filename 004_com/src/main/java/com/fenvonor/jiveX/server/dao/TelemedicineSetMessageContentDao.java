/*
 * Extends the message-content base DAO with a lookup by set and part. It builds a WHERE clause on
 * the inherited select and lets the inherited queryList run it and map each row.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessageContent;
import com.fenvonor.jiveX.server.dicommail.dao.base.TelemedicineSetMessageContentBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * This is the DAO to the database table <code>DicomMailXTelemedicineSetMessageContent</code>.
 */
public class TelemedicineSetMessageContentDao extends TelemedicineSetMessageContentBaseDao
{
    public TelemedicineSetMessageContentDao(Connection conn, Logger logger) {
        super(conn, logger);
    }

    /**
     * Both ids are primitive longs appended directly into the SQL text. With setID 10 and partID
     * 3, the clause reads jiveSetID = 10 AND xTelemedicineSetPart = 3. The result may be an empty
     * list when no row matches.
     */
    public List<DicomMailXTelemedicineSetMessageContent> findMessageContents(final long setID, final long partID) throws SQLException {
        final StringBuilder qb = selectQueryBuilder();
        qb.append(" WHERE ");
        qb.append("DicomMailXTelemedicineSetMessageContent.");
        qb.append("jiveSetID");
        qb.append(" = ");
        qb.append(setID);
        qb.append(" AND ");
        qb.append("DicomMailXTelemedicineSetMessageContent.");
        qb.append("xTelemedicineSetPart");
        qb.append(" = ");
        qb.append(partID);
        return queryList(qb.toString());
    }
}
