/*
 * Extends LabeledField with a second way to enable or disable the whole field, a
 * ComponentController built for a given event type and registered in the General event group.
 * changed(boolean), the BooleanListener callback, applies the new state through setEnabled. detach
 * must be called to drop both this registration and the action listener.
 */
package com.fenvonor.jiveX.tools.swing.views.aa;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanListener;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class AbstractLabeledField extends LabeledField implements BooleanListener {

	private NamedPropertyListener listener;

	public AbstractLabeledField(ResourceActionRegistry actionManager, BaseAction action, String modelKey, JLabel label, JComponent component, ComponentController.ComponentControlEventType eventType) {
		super(actionManager, action, modelKey, label, component);
		// The controller receives this object as its listener, so changed is the method it has to
		// reach.
		this.listener = new ComponentController(eventType, this);
		EventRegistry.register(RVEventGroup.General, this.listener);
	}

	@Override
	public void detach() {
		super.detach();
		EventRegistry.unregister(RVEventGroup.General, this.listener);
	}

	@Override
	public void changed(boolean b) {
		setEnabled(b);
	}
}
