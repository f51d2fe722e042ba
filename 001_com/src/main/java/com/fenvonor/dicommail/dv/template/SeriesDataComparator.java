/*
 * Orders series data for sorting. Both nulls compare equal and a null sorts before any series.
 * Each later key is consulted only while all earlier keys tie.
 */
package com.fenvonor.dicommail.dv.template;

import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.tools.text.StringComparator;

import java.util.Comparator;

/**
 * Viewing order of the series of a study: by series number (numerically where both numbers are
 * integers), then series date and time, then series instance UID.
 */
public class SeriesDataComparator implements Comparator<DVSeriesData>
{
	/**
	 * The comparator holds no state, so one shared instance serves all callers of getInstance.
	 */
	private static final SeriesDataComparator INSTANCE = new SeriesDataComparator();

	public static final SeriesDataComparator getInstance()
	{
		return INSTANCE;
	}

	@Override
	public final int compare(DVSeriesData o1, DVSeriesData o2)
	{
		int retVal;
		if (o1 == null && o2 == null)
			retVal = 0;
		else if (o1 == null)
			retVal = -1;
		else if (o2 == null)
			retVal = 1;
		else
		{
			retVal = compareSeriesNumbers(o1.getSeriesNumber(), o2.getSeriesNumber());
			if (retVal == 0)
			{
				retVal = StringComparator.compareCaseSensitive(o1.getSeriesDate(), o2.getSeriesDate());
				if (retVal == 0)
				{
					retVal = StringComparator.compareCaseSensitive(o1.getSeriesTime(), o2.getSeriesTime());
					if (retVal == 0)
					{
						retVal = StringComparator.compareCaseSensitive(o1.getSeriesInstanceUID(), o2.getSeriesInstanceUID());
					}
				}
			}
		}
		return retVal;
	}

	private static int compareSeriesNumbers(String n1, String n2)
	{
		try
		{
			// Each number is trimmed before parsing, so " 3" and "10" compare as 3 < 10.
			return Long.compare(Long.parseLong(n1.trim()), Long.parseLong(n2.trim()));
		}
		catch (NullPointerException | NumberFormatException e)
		{
			// A null or non-integer number, such as "3a", falls back to comparing the untrimmed
			// strings case-sensitively.
			return StringComparator.compareCaseSensitive(n1, n2);
		}
	}
}
