/*
 * Passes property-change events on to an EventControllable. Each listener is bound to one
 * ComponentControllingEventType and switches its component on or off when a
 * ComponentControllingEvent of that type arrives.
 */
package com.fenvonor.jiveX.tools.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.EventControllable;
import com.fenvonor.jiveX.tools.event.events.ComponentControllingEvent;

import java.beans.PropertyChangeEvent;

public class ComponentControllingEventListener implements RVEventListener
{
	public enum ComponentControllingEventType implements RVEventType
	{
		TOGGLE_IMAGE_MATRIX,
		TOGGLE_SERIES_MATRIX,
		TOGGLE_SERIES_GENERATOR,
		POPUP_CLOSED
	}

	public enum TOGGLE_STATUS
	{
		ACTIVATE,
		DEACTIVATE
	}

	private ComponentControllingEventType eventControllerType;
	private EventControllable             eventControllable;


	public ComponentControllingEventListener(ComponentControllingEventType type, EventControllable eventControllable)
	{
		this.eventControllerType = type;
		this.eventControllable   = eventControllable;
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Events of any other class or type are ignored, so a listener reacts only to the type
		// given in its constructor.
		if (evt instanceof ComponentControllingEvent event && event.getType() == eventControllerType)
		{
			// Any other toggle status, including null, leaves the component unchanged.
			if (event.getToggleStatus() == TOGGLE_STATUS.DEACTIVATE) {
				this.eventControllable.toggleComponent(false);
			}
			else if (event.getToggleStatus() == TOGGLE_STATUS.ACTIVATE) {
				this.eventControllable.toggleComponent(true);
			}
		}
	}

	@Override
	public String getName()
	{
		// The same fixed name for every instance, whatever type it is bound to.
		return "ComponentControllingEventListener";
	}
}
