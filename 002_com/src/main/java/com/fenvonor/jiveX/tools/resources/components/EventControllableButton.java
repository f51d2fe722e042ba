package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.EventControllable;
import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

/**
 * Extent {@link VisusButton} by {@link ComponentControllingEventListener} which supports to change the 
 * state of button via {@link RVEventManagerAccess}.
 *
 */
public class EventControllableButton extends VisusButton implements EventControllable {

    /**
     * Kept so that destroy removes the same instance the constructor registered.
     */
    private transient RVEventListener listener;

    /**
     * Constructor for EventControllablebutton.
     *
     * @param aa The VisusAction
     * @param disablingEvents The desired ComponentControllingEventType
     *
     * @see ComponentControllingEventListener.ComponentControllingEventType
     */
    public EventControllableButton(VisusAction aa,
            ComponentControllingEventListener.ComponentControllingEventType disablingEvents) {
        super(aa);
        listener = new ComponentControllingEventListener(disablingEvents, this);
        // Registered for the General group as soon as the button exists.
        RVEventManagerAccess.addListener(RVEventGroup.General, listener);
    }

    /**
     * Call this when the button is discarded; it is the only place the listener is removed from
     * the manager.
     */
    public void destroy() {
        RVEventManagerAccess.removeListener(RVEventGroup.General, listener);
    }

    @Override
    public void toggleComponent(boolean doEnable) {
        // EventControllable hook: true enables the button, false disables it.
        setEnabled(doEnable);
    }
}
