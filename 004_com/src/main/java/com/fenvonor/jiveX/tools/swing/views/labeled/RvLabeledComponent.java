package com.fenvonor.jiveX.tools.swing.views.labeled;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanCallback;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 *
 * Purpose:<br>
 *          Base class for labeled components that get enabled or disabled by series matrix toggle events.<br>
 *          Implementation registers itself as listener at the event dispatcher.<br>
 *
 * Methods: dispose        removes listener from dispatcher.<br>
 *          onToggle       base implementation relays event to the setEnabled method.<br>
 * <br>
 */
public abstract class RvLabeledComponent extends LabeledComponent implements BooleanCallback {
    //<editor-fold defaultstate="collapsed" desc="defs">

    private NamedPropertyListener rvListener;

    //</editor-fold>
    public RvLabeledComponent(ResourceActionRegistry registry, BaseAction action, String actionKey, JLabel label, JComponent textField, SeriesMatrixButtonListener.SeriesMatrixEventType svt) {
        super(registry, action, actionKey, label, textField);

        // The listener calls onToggle for events of the given type. Each instance stays registered
        // at the dispatcher until dispose runs.
        rvListener = new SeriesMatrixButtonListener(svt,  this);
        EventRegistry.register(RVEventGroup.General, rvListener);
    }

    public void dispose() {
        super.dispose();
        // Must use the same group and listener instance as at registration, or the listener stays
        // registered.
        EventRegistry.unregister(RVEventGroup.General, rvListener);
    }

    /**
     * A toggle sets the enabled state directly and replaces whatever the action last set.
     */
    public void onToggle(boolean status) {
        setEnabled(status);
    }

}
