/*
 * Passes add and remove events of an ActionBag to the owning ActionKeyBinder, which binds or
 * unbinds the action's keystroke in the component's maps for the current input map condition and
 * attaches or detaches its property listeners.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import javax.swing.ActionMap;
import javax.swing.InputMap;

class ActionBagBindingListener implements ActionBagListener {
    final ActionKeyBinder owner;

    ActionBagBindingListener(ActionKeyBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onActionAdded(ActionBagEvent evt) {
        // With no component or bag yet, nothing is bound here; the binder's bindAll covers these
        // actions once both are set.
        if (owner.component == null || owner.actionBag == null) {
            return;
        }
        InputMap iMap = owner.component.getInputMap(owner.inputMapCondition);
        ActionMap aMap = owner.component.getActionMap();
        owner.bindAction(iMap, aMap, evt.getAction());
    }

    @Override
    public void onActionRemoved(ActionBagEvent evt) {
        if (owner.component == null || owner.actionBag == null) {
            return;
        }
        InputMap iMap = owner.component.getInputMap(owner.inputMapCondition);
        ActionMap aMap = owner.component.getActionMap();
        owner.unbindAction(iMap, aMap, evt.getAction());
    }
}
