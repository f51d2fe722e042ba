/*
 * Asks one component to switch on or off. It holds a ComponentControlEventType, which
 * ComponentController matches against its own type, and an ActivationState. It is marked for
 * immediate sending to the General group, which EventRegistry routes to its synchronous
 * dispatcher.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.ComponentController.ActivationState;
import com.fenvonor.jiveX.tools.events.ComponentController.ComponentControlEventType;

public class ComponentToggleEvent extends RVEvent<ComponentControlEventType> {

	private ActivationState activationState;

	public ComponentToggleEvent(final ComponentControlEventType type, final ActivationState activationState) {
		super(RVEventGroup.General, type);
		setActivationState(activationState);
		this.sendImmediately();
	}

	public ActivationState getActivationState() {
		return activationState;
	}

	public void setActivationState(final ActivationState activationState) {
		this.activationState = activationState;
	}

}
