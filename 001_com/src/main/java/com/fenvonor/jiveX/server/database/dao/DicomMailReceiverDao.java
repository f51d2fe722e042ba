/*
 * Adds nothing to its base class; the constructor only passes the connection and logger on to the
 * base receiver DAO.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailReceiverDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;

public class DicomMailReceiverDao extends BaseDicomMailReceiverDao
{
    public DicomMailReceiverDao(Connection pConnection, Logger pLogger)
    {
        super(pConnection, pLogger);
    }
}
