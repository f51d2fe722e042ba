package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.events.ComponentControllingEvent;

/**
 * Event that contains the information to open the image matrix and so on.
 */
public class ImageMatrixEvent extends ComponentControllingEvent
{

	/**
	 * @param type
	 */
	public ImageMatrixEvent(final ComponentControllingEventListener.TOGGLE_STATUS type)
	{
		// The event type is always TOGGLE_IMAGE_MATRIX; only the toggle status differs between
		// instances.
		super(ComponentControllingEventListener.ComponentControllingEventType.TOGGLE_IMAGE_MATRIX, type);
	}
}
