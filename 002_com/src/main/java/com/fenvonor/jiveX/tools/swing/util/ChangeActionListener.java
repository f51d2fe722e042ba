/*
 * Bridges Swing change events to actions: each stateChanged builds an ActionEvent carrying the
 * change source and the stored key as its command, looks up the action for that key and runs it.
 */
package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChangeActionListener implements ChangeListener {

    private final ModelViewAccess mva;

    private final String          actionCommandKey;

    public ChangeActionListener(final ModelViewAccess mva, final String actionCommandKey) {
        this.mva = mva;
        this.actionCommandKey = actionCommandKey;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        final ActionEvent event = new ActionEvent(e.getSource(), 0, actionCommandKey);

        // When no action is registered for the key, the lookup yields null and the event is
        // dropped without error.
        Optional.ofNullable(mva.getAction(actionCommandKey))
                .ifPresent(a -> a.actionPerformed(event));

    }
}
