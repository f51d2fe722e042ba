/*
 * Action that moves the selected protocol one row up in the owning panel and reassigns priorities.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/*
 * Move selected protocol up
 */
class PriorityUpAction extends ActionBase {

    final HangingProtocolPanel2 owner;

    PriorityUpAction(HangingProtocolPanel2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no selection this does nothing, and on the first row the item stays where it is.
        owner.moveUp();
    }
}
