/*
 * Keeps a component's InputMap and ActionMap in step with the accelerator and enabled properties
 * of BaseActions, using the component and input map condition held by the owning ActionKeyBinder.
 * A bound action has two entries: the keystroke maps to the action command key in the InputMap,
 * and that key maps to an ActionProxy in the ActionMap. Events arriving while the owner has no
 * component are dropped.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Listener that listens for changes on the ActionBag elements and updates the Component Maps
 */
class AcceleratorPropertyListener implements PropertyChangeListener {
    final ActionKeyBinder owner;

    AcceleratorPropertyListener(ActionKeyBinder owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Without a component there are no maps to update; setComponent on the owner rebinds every
        // action from its current state.
        if (owner.component == null) {
            return;
        }
        String propHdl = pce.getPropertyName();
        if ("AcceleratorKey".equals(propHdl)) {
            onAcceleratorChanged(pce);
        } else if ("enabled".equals(propHdl)) {
            onEnabledChanged(pce);
        } else {
            // Only the two property names above are handled; any other name is just logged.
            ActionKeyBinder.logger.warn("unhandled property:" + propHdl);
        }
    }

    /**
     * event handler for the case when the AcceleratorKey of an actionBase was changed
     * @param pce PropertyChangeEvent
     */
    void onAcceleratorChanged(PropertyChangeEvent pce) {
        InputMap iMap = owner.component.getInputMap(owner.inputMapCondition);
        ActionMap aMap = owner.component.getActionMap();

        BaseAction source = (BaseAction) pce.getSource();
        // A disabled action holds no binding, so its accelerator change is skipped;
        // onEnabledChanged later binds whatever accelerator the action has then.
        if (!source.isEnabled()) {
            return;
        }

        // remove old Accelerator
        KeyStroke oldKey = toKeyStroke(pce.getOldValue());
        String actnId = source.getActionCommandKey();
        // The old keystroke is removed first so that, for example, a change from ctrl A to ctrl B
        // leaves no stale ctrl A entry; a change to null thus only unbinds.
        if (oldKey != null) {
            iMap.remove(oldKey);
            aMap.remove(actnId);
        }
        // register new Accelerator:
        KeyStroke newKey = toKeyStroke(pce.getNewValue());
        if (newKey != null) {
            // The action's current isState value decides whether the proxy toggles the selection
            // or performs the action.
            aMap.put(actnId, new ActionProxy(source, source.isState()));
            iMap.put(newKey, actnId);
        }
    }

    /**
     * Event handler for the case when the enabled property of the BaseAction item changes
     * @param pce PropertyChangeEvent
     */
    void onEnabledChanged(PropertyChangeEvent pce) {
        BaseAction source = (BaseAction) pce.getSource();
        KeyStroke key = source.getAcceleratorKey();
        String actnId = source.getActionCommandKey();
        // Without both a keystroke and a command key there is no entry to add or remove.
        if (key == null || actnId == null) {
            return;
        }

        InputMap iMap = owner.component.getInputMap(owner.inputMapCondition);
        ActionMap aMap = owner.component.getActionMap();

        // The new value is expected to be a Boolean; true binds, false removes both entries.
        Boolean enabl = (Boolean) pce.getNewValue();

        if (enabl.booleanValue()) {
            aMap.put(actnId, new ActionProxy(source, source.isState()));
            iMap.put(key, actnId);
        } else {
            iMap.remove(key);
            aMap.remove(actnId);
        }
    }

    /**
     * A KeyStroke is returned as is, a String is parsed (an unparseable one yields null), and any
     * other non-null type is logged and yields null.
     */
    private KeyStroke toKeyStroke(Object oldValue) {
        KeyStroke oldKey = null;
        if (oldValue instanceof KeyStroke) {
            oldKey = (KeyStroke) oldValue;
        } else if (oldValue instanceof String) {
            oldKey = KeyStroke.getKeyStroke((String) oldValue);
        } else if (oldValue != null) {
            ActionKeyBinder.logger.error("unsupported class for getKeyStroke:" + oldValue.getClass());
        }
        return oldKey;
    }
}
