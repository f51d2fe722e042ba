/*
 * Builds RVEventSurface events. Only the clear event takes its group from the caller; the reset,
 * reset-by-data-type-name and display-count events are always in the StudyManager group. Each sets
 * only the one payload its type needs.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.events.RVEventSurface;
import com.fenvonor.jiveX.tools.event.events.RVEventSurface.RVEventSurfaceType;

public class RVEventFactorySurface
{
	public static RVEventSurface createClear( RVEventGroup group)
	{
		return new RVEventSurface( group, RVEventSurfaceType.CLEAR);
	}
	
	public static RVEventSurface createReset()
	{
		RVEventSurface event = new RVEventSurface( RVEventGroup.StudyManager, RVEventSurfaceType.RESET_BROWSER);
		return event;
	}
	
	/**
	 * The overload is chosen by its argument: passing a name yields the by-data-type-name reset
	 * instead of a full browser reset.
	 */
	public static RVEventSurface createReset( String genericDataTypeName)
	{
		RVEventSurface event = new RVEventSurface( RVEventGroup.StudyManager, RVEventSurfaceType.RESET_BROWSER_BY_DATA_TYPE_NAME);
		event.setGenericDataTypeName(genericDataTypeName);
		return event;
	}

	public static RVEventSurface createSetNumberOfDisplays(int numberOfDisplays)
	{
		RVEventSurface event = new RVEventSurface( RVEventGroup.StudyManager, RVEventSurfaceType.SET_NO_OF_DISPLAYS);
		event.setNumberOfDisplays( numberOfDisplays);
		return event;
	}
}
