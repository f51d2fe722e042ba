/*
 * Concrete ActionListSplitButton that adds no behaviour of its own; all three arguments go
 * straight to the superclass constructor.
 */
package com.fenvonor.jiveX.tools.swing.custom.splitbutton;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

import java.util.List;

import javax.swing.Action;

public class FirstActionSplitButton extends ActionListSplitButton {

    public FirstActionSplitButton(ResourceActionRegistry actionManager, List<String> actionCommands, Action action) {
        super(actionManager, actionCommands, action);
    }
}
