/*
 * An ActionButton whose enabled state follows a ComponentController. The constructor registers
 * that controller in the General event group with this button as its BooleanListener, and each
 * changed(boolean) call sets the button's enabled state to that value.
 */
package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanListener;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

public class RegisteredActionButton extends ActionButton implements BooleanListener {

    private transient NamedPropertyListener subscription;

    public RegisteredActionButton(BaseAction action, ComponentController.ComponentControlEventType eventType) {
        super(action);
        subscription = new ComponentController(eventType, this);
        EventRegistry.register(RVEventGroup.General, subscription);
    }

    /**
     * This removes the same subscription object that was registered. Until it is called, the
     * registry keeps a reference to it.
     */
    public void unregister() {
        EventRegistry.unregister(RVEventGroup.General, subscription);
    }

    @Override
    public void changed(boolean bool) {
        this.setEnabled(bool);
    }
}
