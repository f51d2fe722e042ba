/*
 * Orders MirrorSecondaryDestination objects by ascending integer priority.
 */
package com.fenvonor.jiveX.general.data.storagepool.utils;

import com.fenvonor.jiveX.general.data.storagepool.MirrorSecondaryDestination;

import java.util.Comparator;

/**
 * MirrorSecondaryDestination comparator based on the Integer value of the priority.
 */
public class SecondaryDestinationPriorityComparator implements Comparator<MirrorSecondaryDestination>
{
	@Override
	public int compare(MirrorSecondaryDestination destination1, MirrorSecondaryDestination destination2)
	{
		// A null destination keeps 0, so it ties with a priority-0 destination.
		int priority1 = 0;
		int priority2 = 0;

		if ( destination1 != null )
		{
			priority1 = destination1.getPriority();
		}
		
		if ( destination2 != null )
		{
			priority2 = destination2.getPriority();
		}
		
		// Priorities 2 and 5 give -3, so the lower priority sorts first.
		return priority1 - priority2;
	}
}
