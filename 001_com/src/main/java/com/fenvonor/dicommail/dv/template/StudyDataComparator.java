/*
 * Orders DVStudyData by patient ID, patient name, study date, study time, time first received, and
 * study instance UID, each key checked only on a tie. Null entries sort before all others. The
 * comparator holds no state, so the one shared instance is used everywhere.
 */
package com.fenvonor.dicommail.dv.template;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.text.StringComparator;

import java.util.Comparator;

public class StudyDataComparator implements Comparator<DVStudyData>
{
	private static final StudyDataComparator INSTANCE = new StudyDataComparator();

	public static final StudyDataComparator getInstance()
	{
		return INSTANCE;
	}

	@Override
	public final int compare(DVStudyData o1, DVStudyData o2)
	{
		int retVal;
		// Two nulls are equal, and a single null comes first.
		if (o1 == null && o2 == null)
			retVal = 0;
		else if (o1 == null)
			retVal = -1;
		else if (o2 == null)
			retVal = 1;
		else
		{
			retVal = StringComparator.compareCaseSensitive(o1.getPatientID(), o2.getPatientID());
			if (retVal == 0)
			{
				retVal = StringComparator.compareCaseSensitive(o1.getPatientName(), o2.getPatientName());
				if (retVal == 0)
				{
					retVal = StringComparator.compareCaseSensitive(o1.getStudyDate(), o2.getStudyDate());
					if (retVal == 0)
					{
						retVal = StringComparator.compareCaseSensitive(o1.getStudyTime(), o2.getStudyTime());
						if (retVal == 0)
						{
							// Compares the received times as long values, not as strings.
							retVal = Long.valueOf(o1.getDateReceivedFirst()).compareTo(Long.valueOf(o2.getDateReceivedFirst()));
							if (retVal == 0)
							{
								retVal = StringComparator.compareCaseSensitive(o1.getStudyInstanceUID(), o2.getStudyInstanceUID());
							}
						}
					}
				}
			}
		}
		return retVal;
	}
}
