/*
 * Adds event control to VisusInputField. The constructor creates a
 * ComponentControllingEventListener for the given event type and this field, and registers it in
 * the General RV event group. toggleComponent maps onto setEnabled, so the label, text field and
 * input component change together. destroy must be called once the field is discarded, since it
 * unregisters this listener and the superclass's action listener.
 */
package com.fenvonor.jiveX.tools.swing.views.inputfield;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.EventControllable;
import com.fenvonor.jiveX.tools.event.ComponentControllingEventListener;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * <code>EventControllableInputField</code> is an input field that is enabled
 * or disabled by general RV events.
 */
public abstract class EventControllableInputField extends VisusInputField implements EventControllable {
    private RVEventListener listener;

    public EventControllableInputField( ModelViewAccess modelViewAccess,
                                    VisusAction action,
                                    String resourceKey,
                                    JLabel label,
                                    JComponent inputField,
                                    ComponentControllingEventListener.ComponentControllingEventType type)
    {
        super(modelViewAccess,action,resourceKey,label,inputField);
        this.listener = new ComponentControllingEventListener(type,this);
        RVEventManagerAccess.addListener(RVEventGroup.General,listener);
    }

    /**
     * Runs the superclass cleanup first, then removes the RV listener added in the constructor.
     */
    @Override
    public void destroy()
    {
        super.destroy();
        RVEventManagerAccess.removeListener(RVEventGroup.General,listener);
    }

    @Override
    public void toggleComponent(boolean enable)
    {
        this.setEnabled(enable);
    }
}
