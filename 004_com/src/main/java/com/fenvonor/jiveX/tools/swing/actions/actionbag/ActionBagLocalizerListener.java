/*
 * Reacts to action bag changes for an ActionBagLocalizer: an added action is localized with the
 * owner's current resources, and a removed action loses its LOCALIZED_BY marker only when the
 * marker names this owner, so another localizer's claim stays.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

class ActionBagLocalizerListener implements ActionBagListener {
    final ActionBagLocalizer owner;

    ActionBagLocalizerListener(ActionBagLocalizer owner) {
        this.owner = owner;
    }

    @Override
    public void onActionAdded(ActionBagEvent evt) {
        owner.localizeAction(evt.getAction(), owner.resources);
    }

    @Override
    public void onActionRemoved(ActionBagEvent evt) {
        BaseAction action = evt.getAction();
        if (action != null) {
            Object localizer = action.getValue("LOCALIZED_BY");
            if(localizer == owner){
                action.putValue("LOCALIZED_BY", null);
            }
        }
    }
}
