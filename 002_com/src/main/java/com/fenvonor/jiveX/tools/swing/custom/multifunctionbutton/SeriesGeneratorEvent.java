package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.events.ComponentControllingEvent;

/**
 * Event that contains the information to open the series generator and so on.
 */
public class SeriesGeneratorEvent extends ComponentControllingEvent
{

	public SeriesGeneratorEvent(final ComponentControllingEventListener.TOGGLE_STATUS vis)
	{
		super(ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_SERIES_GENERATOR, vis);
	}
}
