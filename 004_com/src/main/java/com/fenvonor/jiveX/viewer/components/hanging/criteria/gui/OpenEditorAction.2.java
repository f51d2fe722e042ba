/*
 * Action bound to the open-editor command. Its handler writes a fixed line to standard output and
 * does nothing else.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class OpenEditorAction extends ActionBase
{
	final HangingCriteriaPanel panel;

    OpenEditorAction(final HangingCriteriaPanel pPanel, String actionName) {
	panel = pPanel;
        super(actionName);

    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	System.out.println("Open criterion editor");
    }
}
