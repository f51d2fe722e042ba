/*
 * Action listener on a drop-down menu item that copies the item's BaseAction onto the owning split
 * button when the two differ, and then selects that action with setSelected3(true). Items whose
 * action is not a BaseAction are ignored.
 */
package com.fenvonor.jiveX.tools.swing.custom.splitbutton;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class SyncActionListener implements ActionListener {

    private AbstractButton source;
    private AbstractButton target;

    public SyncActionListener(AbstractButton target, AbstractButton source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (this.source.getAction() instanceof BaseAction) {
            BaseAction action = (BaseAction)this.source.getAction();

            if (!action.equals(target.getAction())) {
                this.target.setAction(action);
            }
            action.setSelected3(true);
        }
    }
}
