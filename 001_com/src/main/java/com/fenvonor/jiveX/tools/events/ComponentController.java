/*
 * Switches a single component on or off from events. Each instance holds one control type and a
 * BooleanListener. When it receives a ComponentToggleEvent of that type, it calls changed(true)
 * for ACTIVATE and changed(false) for DEACTIVATE.
 */
package com.fenvonor.jiveX.tools.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.BooleanListener;
import com.fenvonor.jiveX.tools.events.messages.ComponentToggleEvent;

import java.beans.PropertyChangeEvent;

public class ComponentController implements NamedPropertyListener {

	public enum ComponentControlEventType implements RVEventType {
		TOGGLE_IMAGE_MATRIX, TOGGLE_SERIES_MATRIX, TOGGLE_SERIES_GENERATOR, POPUP_CLOSED
	}

	public enum ActivationState {
		ACTIVATE, DEACTIVATE
	}

	private ComponentControlEventType controlType;
	private BooleanListener component;

	public ComponentController(final ComponentControlEventType controlType, final BooleanListener component) {
		this.controlType = controlType;
		this.component = component;
	}

	/**
	 * Handle upcoming events
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// Other event classes and toggle events with a different control type are ignored. A null
		// activation state matches neither branch, so the component is not called.
		if (event instanceof ComponentToggleEvent) {
			final ComponentToggleEvent controlEvent = (ComponentToggleEvent) event;
			if (controlEvent.getType() == controlType) {
				if (controlEvent.getActivationState() == ActivationState.DEACTIVATE) {
					component.changed(false);
				} else if (controlEvent.getActivationState() == ActivationState.ACTIVATE) {
					component.changed(true);
				}
			}
		}
	}

	@Override
	public String getName() {
		return "ComponentControllingEventListener";
	}

}
