/*
 * Checkbox action that switches the owning panel's priority-sorting mode to match the checkbox's
 * state.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/*
 * Priority check box
 */
class PriorityCheckboxAction extends ActionBase {

    final HangingProtocolPanel2 owner;

    PriorityCheckboxAction(HangingProtocolPanel2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The state is read from the registry entry under this checkbox key; setPriorityEnabled
        // still forces it to false when the context is not editable.
        boolean checked = owner.resources5.getAction("HP_CHECKBOX_PRIORITY_SORTING").isSelected();
        ((HangingProtocolPanel2) owner).setPriorityEnabled(checked);
    }
}
