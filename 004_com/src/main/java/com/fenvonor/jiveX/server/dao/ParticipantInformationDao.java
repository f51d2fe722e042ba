/*
 * Extends the participant-information base DAO and adds a static comparator for sorting loaded
 * rows in memory. The comparator needs no connection, so it can be used without a DAO instance.
 */
package com.fenvonor.jiveX.server.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.server.dicommail.dao.base.ParticipantInformationBaseDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.util.Comparator;

/**
 * DAO that also offers a {@link Comparator} for {@link DicomMailParticipantInformation} objects.
 */
public class ParticipantInformationDao extends ParticipantInformationBaseDao
{
    /**
     * Orders {@link DicomMailParticipantInformation} objects by {@code orderNumber},
     * then by {@code jiveParticipantInformationID}.
     */
    public static class ParticipantOrderComparator implements Comparator<DicomMailParticipantInformation> {

        @Override
        public int compare(DicomMailParticipantInformation o1, DicomMailParticipantInformation o2) {
            // Order numbers decide first. For example, orders 2 and 5 give 2 - 5 = -3, so the
            // first object sorts earlier.
            int myOrder1 = o1.getOrderNumber();
            int myOrder2 = o2.getOrderNumber();
            if(myOrder1 == myOrder2) {
                // On equal order numbers, the difference of the IDs breaks the tie. IDs 7 and 4
                // give 3, so the object with ID 4 comes first.
                return (int)(o1.getJiveParticipantInformationID() - o2.getJiveParticipantInformationID());
            }
            return myOrder1 - myOrder2;
        }
    }

    public ParticipantInformationDao(Connection conn, Logger logger) {
        super(conn, logger);
    }
}
