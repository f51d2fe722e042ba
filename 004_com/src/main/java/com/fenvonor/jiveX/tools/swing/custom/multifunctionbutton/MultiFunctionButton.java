/*
 * Shares one action among several MultiFunctionButton2 objects. Each one registers through
 * addButton, and actionPerformed passes the current argument to every registered entry whose
 * getButton() is the event source.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.actions.ArgumentAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class MultiFunctionButton extends ArgumentAction {

    private Vector<MultiFunctionButton2> buttons = null;

    public MultiFunctionButton(final String resourceID) {
        super(resourceID);
        buttons = new Vector<MultiFunctionButton2>();
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        for (int i = 0; i < buttons.size(); i++) {
            // Matches by identity, so a button that was added twice has handleAction called twice.
            if (buttons.elementAt(i).getButton() == ev.getSource()) {
                buttons.elementAt(i).handleAction(getArgument());
            }
        }
    }

    public void addButton(final MultiFunctionButton2 button) {
        buttons.add(button);
    }

}
