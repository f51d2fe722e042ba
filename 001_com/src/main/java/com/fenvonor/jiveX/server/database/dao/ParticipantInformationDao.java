/*
 * Adds a comparator to the inherited participant information data access that sorts records by
 * order number, then by id.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.server.database.dao.base.BaseParticipantInformationDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.util.Comparator;

public class ParticipantInformationDao
	extends BaseParticipantInformationDao
{
	public static class ParticipantInformationComparator
		implements Comparator<DicomMailParticipantInformation>
	{

		
		/**
		 * Compares by order number. If same, compares by participant information id.
		 */
		@Override
		public int compare(DicomMailParticipantInformation dpi1, DicomMailParticipantInformation dpi2)
		{
			int ordNumber1 = dpi1.getOrderNumber();
			int ordNumber2 = dpi2.getOrderNumber();
			if (ordNumber1 == ordNumber2)
			{
				long pifId1 = dpi1.getJiveParticipantInformationID();
				long pifId2 = dpi2.getJiveParticipantInformationID();
				// Equal order numbers fall back to the id: ids 7 and 3 give 4, so the record with
				// id 3 sorts first.
				return (int) (pifId1 - pifId2);
			}
			else
			{
				// Different order numbers decide alone: 2 against 5 gives -3, so the record with
				// order number 2 comes first.
				return ordNumber1 - ordNumber2;
			}
		}
	}
	

	public ParticipantInformationDao(Connection connection, Logger log)
	{
		super(connection, log);
	}

}
