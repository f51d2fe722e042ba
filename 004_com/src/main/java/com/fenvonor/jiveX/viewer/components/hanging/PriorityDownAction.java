/*
 * Action that moves the selected protocol one row down in the owning panel and reassigns
 * priorities.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class PriorityDownAction extends ActionBase {

    final HangingProtocolPanel2 owner;

    PriorityDownAction(HangingProtocolPanel2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no selection this does nothing, and on the last row the item stays where it is.
        owner.moveDown();
    }

}
