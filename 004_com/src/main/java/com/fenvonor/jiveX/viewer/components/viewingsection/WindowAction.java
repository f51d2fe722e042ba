/*
 * Sets WINDOW as the active left mouse button action through LeftMouseButtonActions whenever
 * triggered; neither the event nor the stored ViewingSectionActions reference is used.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;

import java.awt.event.ActionEvent;

class WindowAction extends ResourceAction {
    final ViewingSectionActions actions;

    WindowAction(ViewingSectionActions actions, String id) {
        super(id);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        LeftMouseButtonActions.setActiveAction(LeftMouseButtonActions.MouseAction.WINDOW);
    }
}
