/*
 * A menu item that also follows its action's visibility. Unlike ActionButton, it queues the
 * standard property update onto the event dispatch thread as well, so all the component changes
 * happen there.
 */
package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ActionMenuItem extends JMenuItem {

    private static final long serialVersionUID = 1L;

    public ActionMenuItem(Action action) {
        super(action);
    }

    @Override
    protected void actionPropertyChanged(final Action action, final String propertyName) {
        // On any other thread, both calls are deferred together, which keeps their order: the
        // standard update first, then visibility.
        if (SwingUtilities.isEventDispatchThread()) {
            super.actionPropertyChanged(action, propertyName);
            ActionBinder.syncVisible(this, action, propertyName);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ActionMenuItem.super.actionPropertyChanged(action, propertyName);
                    ActionBinder.syncVisible(ActionMenuItem.this, action, propertyName);
                }
            });
        }
    }

}
