/*
 * Multi-function button whose actions are enabled or disabled by control events from the general
 * event group. The constructor wraps the button in a ComponentController for one control event
 * type and registers that controller with EventRegistry. The button is handed to the controller as
 * its BooleanListener, and changed(state) passes the state to setActionsEnabled. refresh() drops
 * the registration again.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanListener;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.List;

public abstract class EventAwareToggleButton extends MultiFunctionButton implements BooleanListener {

    /**
     * Registered under RVEventGroup.General in the constructor and unregistered in refresh(); the
     * same instance must be kept so that unregister can find it.
     */
    private NamedPropertyListener eventListener;

    public EventAwareToggleButton(BaseAction action, List<String> list, ResourceActionRegistry actionManager, DisplayMode mode, ComponentController.ComponentControlEventType controlEventType) {
        super(action, list, actionManager, mode);
        eventListener = new ComponentController(controlEventType, this);
        EventRegistry.register(RVEventGroup.General, eventListener);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs after the superclass refresh; from then on this button no longer gets control
        // events through this listener.
        EventRegistry.unregister(RVEventGroup.General, eventListener);
    }

    /**
     * Changes the activation state of the button's actions.
     * @param state is the activation state
     */
    @Override
    public void changed(boolean state) {
        this.setActionsEnabled(state);
    }
}
