package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.events.ComponentControllingEvent;

/**
 * Event that contains the information to open the series matrix and so on.
 */
public class SeriesMatrixEvent extends ComponentControllingEvent
{

	/**
	 * @param type
	 */
	public SeriesMatrixEvent(final ComponentControllingEventListener.TOGGLE_STATUS type)
	{
		super(ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_SERIES_MATRIX, type);
	}
}
