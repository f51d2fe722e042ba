/*
 * Builds a component-change event that records the name of the active component. Its constructor
 * takes only the type, so no group is set here, and the event is returned as the generic RVEvent
 * type.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.event.events.RVEventToggleViewerStudyman;
import com.fenvonor.jiveX.tools.event.events.RVEventToggleViewerStudyman.RVEventToogleViewerStudymanType;

public class RVEventFactoryToggleViewerStudyman
{
	public static RVEvent< ?> createEvent(final String activeComponent)
	{
		RVEventToggleViewerStudyman event = new RVEventToggleViewerStudyman(RVEventToogleViewerStudymanType.COMPONENT_CHANGE);
		event.setActiveComponent(activeComponent);
		
		return event;
	}
}
