/*
 * Base for buttons that follow a series matrix toggle state. The constructor builds a
 * SeriesMatrixButtonListener for the given event type, with this object as its BooleanCallback,
 * and registers it in the General event group. onToggle passes the reported checked state to
 * updateState. Call detach to unregister that listener.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanCallback;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.SeriesMatrixEventType;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.List;

public abstract class ToggleMatrixButtonBase extends MultiFunctionButton2 implements BooleanCallback {

    private NamedPropertyListener matrixListener;

    public ToggleMatrixButtonBase(final BaseAction basicAction,
                                  final List<String> listElements,
                                  final ResourceActionRegistry resources,
                                  final ButtonType buttonType,
                                  final SeriesMatrixEventType type) {
        super(basicAction, listElements, resources, buttonType);

        matrixListener = new SeriesMatrixButtonListener(type, this);
        EventRegistry.register(RVEventGroup.General, matrixListener);

    }

    @Override
    public void detach() {
        super.detach();

        // Unregisters the same listener instance that the constructor registered, after the
        // superclass has detached.
        EventRegistry.unregister(RVEventGroup.General, matrixListener);
    }

    @Override
    public void onToggle(final boolean isChecked) {
        updateState(isChecked);
    }
}
